// Stand-in for AMap's AMapLocationClient: hands on to LocationManager's GPS provider on the main
// looper and passes each fix on as an AMapLocation.
package com.amap.api.location;

import android.app.Notification;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

public class AMapLocationClient
{
    private final LocationManager manager;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private final LocationListener updates = new LocationListener()
    {
        @Override
        public void onLocationChanged(Location location)
        {
            if (option.onceLocation)
            {
                manager.removeUpdates(this);
            }
            if (listener != null)
            {
                listener.onLocationChanged(new AMapLocation(location));
            }
        }
    };

    public AMapLocationClient(Context context)
    {
        manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener)
    {
        this.listener = listener;
    }

    public void unRegisterLocationListener(AMapLocationListener listener)
    {
        if (this.listener == listener)
        {
            this.listener = null;
        }
    }

    public void setLocationOption(AMapLocationClientOption option)
    {
        this.option = option;
    }

    public void startLocation()
    {
        manager.removeUpdates(updates);
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, option.interval, 0f, updates, Looper.getMainLooper());
    }

    public void stopLocation()
    {
        manager.removeUpdates(updates);
    }

    // The updates already go on while the app is in the background: there is no foreground
    // service to start or stop.
    public void enableBackgroundLocation(int notificationId, Notification notification)
    {
    }

    public void disableBackgroundLocation(boolean removeNotification)
    {
    }
}
