// Stand-in for AMap track's DistanceResponse: a distance in metres.
package com.amap.api.track.query.model;

public class DistanceResponse extends BaseResponse
{
    private final double distance;

    public DistanceResponse(boolean success, double distance)
    {
        super(success);
        this.distance = distance;
    }

    public double getDistance()
    {
        return distance;
    }
}
