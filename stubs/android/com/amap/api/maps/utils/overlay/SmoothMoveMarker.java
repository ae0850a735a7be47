// Stand-in for AMap's SmoothMoveMarker: a marker on the in-memory map that follows a list of points;
// nothing is animated, so startSmoothMove puts it straight on the last point.
package com.amap.api.maps.utils.overlay;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class SmoothMoveMarker
{
    private final AMap map;
    private BitmapDescriptor descriptor;
    private List<LatLng> points = new ArrayList<>();
    private Marker marker;

    public SmoothMoveMarker(AMap map)
    {
        this.map = map;
    }

    public void setDescriptor(BitmapDescriptor descriptor)
    {
        this.descriptor = descriptor;
    }

    /** The marker is placed on the first point. */
    public void setPoints(List<LatLng> points)
    {
        this.points = new ArrayList<>(points);
        if (!this.points.isEmpty())
        {
            moveTo(this.points.get(0));
        }
    }

    public void setTotalDuration(int seconds)
    {
    }

    public void startSmoothMove()
    {
        if (!points.isEmpty())
        {
            moveTo(points.get(points.size() - 1));
        }
    }

    private void moveTo(LatLng position)
    {
        if (marker == null)
        {
            marker = map.addMarker(new MarkerOptions().icon(descriptor).position(position));
        }
        else
        {
            marker.setPosition(position);
        }
    }
}
