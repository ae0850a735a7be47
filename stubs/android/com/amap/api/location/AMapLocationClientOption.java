// Stand-in for AMap's AMapLocationClientOption: only the interval and once-location change what the
// stand-in client asks of LocationManager.
package com.amap.api.location;

public class AMapLocationClientOption
{
    public enum AMapLocationMode
    {
        Hight_Accuracy
    }

    public enum AMapLocationPurpose
    {
        Sport
    }

    long interval = 2000L;
    boolean onceLocation;

    public AMapLocationClientOption setInterval(long interval)
    {
        this.interval = interval;
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean onceLocation)
    {
        this.onceLocation = onceLocation;
        return this;
    }

    // GPS is the only provider asked, so mode and purpose change nothing; addresses, sensors and
    // mock locations are not handled either.
    public AMapLocationClientOption setLocationMode(AMapLocationMode mode)
    {
        return this;
    }

    public AMapLocationClientOption setLocationPurpose(AMapLocationPurpose purpose)
    {
        return this;
    }

    public AMapLocationClientOption setNeedAddress(boolean needAddress)
    {
        return this;
    }

    public AMapLocationClientOption setMockEnable(boolean mockEnable)
    {
        return this;
    }

    public AMapLocationClientOption setSensorEnable(boolean sensorEnable)
    {
        return this;
    }
}
