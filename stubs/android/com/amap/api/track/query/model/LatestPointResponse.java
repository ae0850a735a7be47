// Stand-in for AMap track's LatestPointResponse.
package com.amap.api.track.query.model;

import com.amap.api.track.query.entity.LatestPoint;

public class LatestPointResponse extends BaseResponse
{
    private final LatestPoint latestPoint;

    public LatestPointResponse(boolean success, LatestPoint latestPoint)
    {
        super(success);
        this.latestPoint = latestPoint;
    }

    public LatestPoint getLatestPoint()
    {
        return latestPoint;
    }
}
