// Stand-in for AMap's PolylineOptions: a line's points, width, colour and texture.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions
{
    private final List<LatLng> points = new ArrayList<>();
    private float width = 10f;
    private int color = 0xff000000;
    private BitmapDescriptor customTexture;

    public PolylineOptions addAll(Iterable<LatLng> latLngs)
    {
        for (LatLng latLng : latLngs)
        {
            points.add(latLng);
        }
        return this;
    }

    public List<LatLng> getPoints()
    {
        return points;
    }

    public PolylineOptions width(float width)
    {
        this.width = width;
        return this;
    }

    public PolylineOptions color(int color)
    {
        this.color = color;
        return this;
    }

    public int getColor()
    {
        return color;
    }

    public float getWidth()
    {
        return width;
    }

    /**
     * The flag is dropped in this stub, while the SDK's PolylineOptions keeps it.
     */
    public PolylineOptions setUseTexture(boolean useTexture)
    {
        return this;
    }

    public PolylineOptions setCustomTexture(BitmapDescriptor texture)
    {
        customTexture = texture;
        return this;
    }
}
