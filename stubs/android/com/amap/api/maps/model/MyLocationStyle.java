// Stand-in for AMap's MyLocationStyle: how the my-location layer would be shown.
package com.amap.api.maps.model;

public final class MyLocationStyle
{
    public static final int LOCATION_TYPE_LOCATE = 1;

    private int myLocationType = 4;
    private boolean showMyLocation = true;

    public MyLocationStyle myLocationType(int type)
    {
        myLocationType = type;
        return this;
    }

    public MyLocationStyle showMyLocation(boolean show)
    {
        showMyLocation = show;
        return this;
    }

    // The accuracy circle's colours only matter to a renderer.
    public MyLocationStyle strokeColor(int color)
    {
        return this;
    }

    public MyLocationStyle radiusFillColor(int color)
    {
        return this;
    }
}
