// Stand-in for AMap's AMapLocation: an android.location.Location from the device, always a
// successful fix (error code 0).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location
{
    public AMapLocation(Location location)
    {
        super(location);
    }

    public int getErrorCode()
    {
        return 0;
    }

    public String getErrorInfo()
    {
        return "success";
    }
}
