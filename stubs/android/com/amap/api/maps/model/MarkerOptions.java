// Stand-in for AMap's MarkerOptions: a marker's position and icon.
package com.amap.api.maps.model;

public final class MarkerOptions
{
    private LatLng position;
    private BitmapDescriptor icon;

    public MarkerOptions position(LatLng position)
    {
        this.position = position;
        return this;
    }

    public LatLng getPosition()
    {
        return position;
    }

    public MarkerOptions icon(BitmapDescriptor icon)
    {
        this.icon = icon;
        return this;
    }

    // Anchor, dragging and info windows only matter to a renderer.
    public MarkerOptions anchor(float u, float v)
    {
        return this;
    }

    public MarkerOptions draggable(boolean draggable)
    {
        return this;
    }

    public MarkerOptions infoWindowEnable(boolean enable)
    {
        return this;
    }
}
