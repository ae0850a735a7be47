// Stand-in for AMap track's LatestPoint: a terminal's most recent point.
package com.amap.api.track.query.entity;

public class LatestPoint
{
    private final Point point;

    public LatestPoint(Point point)
    {
        this.point = point;
    }

    public Point getPoint()
    {
        return point;
    }
}
