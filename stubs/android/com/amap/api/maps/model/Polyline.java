// Stand-in for AMap's Polyline: a line held by the in-memory map.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline
{
    private final PolylineOptions options;

    /** Made by AMap.addPolyline. */
    public Polyline(PolylineOptions options)
    {
        this.options = options;
    }

    public List<LatLng> getPoints()
    {
        return new ArrayList<>(options.getPoints());
    }

    public int getColor()
    {
        return options.getColor();
    }
}
