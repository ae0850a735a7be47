// Stand-in for AMap track's HistoryTrack: one page of a terminal's points in a time window, with the
// window's point count and distance in metres.
package com.amap.api.track.query.entity;

import java.util.List;

public class HistoryTrack
{
    private final int count;
    private final double distance;
    private final List<Point> points;

    public HistoryTrack(int count, double distance, List<Point> points)
    {
        this.count = count;
        this.distance = distance;
        this.points = points;
    }

    public int getCount()
    {
        return count;
    }

    public double getDistance()
    {
        return distance;
    }

    public List<Point> getPoints()
    {
        return points;
    }
}
