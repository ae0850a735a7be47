// Stand-in for AMap track's Track: the points of one track (one page of them).
package com.amap.api.track.query.entity;

import java.util.List;

public class Track
{
    private final List<Point> points;

    public Track(List<Point> points)
    {
        this.points = points;
    }

    public List<Point> getPoints()
    {
        return points;
    }
}
