// Stand-in for AMap's UiSettings: the map draws nothing, so the controls and gestures have no effect.
package com.amap.api.maps;

public class UiSettings
{
    UiSettings()
    {
    }

    public void setZoomControlsEnabled(boolean enabled)
    {
    }

    public void setAllGesturesEnabled(boolean enabled)
    {
    }

    public void setRotateGesturesEnabled(boolean enabled)
    {
    }

    public void setLogoBottomMargin(int margin)
    {
    }
}
