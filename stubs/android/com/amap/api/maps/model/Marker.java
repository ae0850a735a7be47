// Stand-in for AMap's Marker: a marker held by the in-memory map until removed.
package com.amap.api.maps.model;

import java.util.List;

public final class Marker
{
    private final List<Marker> owner;
    private final MarkerOptions options;

    /** Made by AMap.addMarker; owner is the map's marker list. */
    public Marker(List<Marker> owner, MarkerOptions options)
    {
        this.owner = owner;
        this.options = options;
    }

    public MarkerOptions getOptions()
    {
        return options;
    }

    public LatLng getPosition()
    {
        return options.getPosition();
    }

    public void setPosition(LatLng position)
    {
        options.position(position);
    }

    public void remove()
    {
        owner.remove(this);
    }
}
