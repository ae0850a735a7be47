/*
 * Once the service connection reports in, the bound GiantService is kept in a static field and its
 * refresh timer is started. On disconnect the field goes back to null, so every user of mService
 * must null-check it.
 */
package com.fenmeno.cycling.giant;

import android.app.Application;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.amap.api.location.AMapLocationClient;
import com.fenmeno.cycling.giant.service.GiantService;

public class GiantApplication extends Application
{
    public static GiantService mService;
    public static boolean needRevive;
    public static AMapLocationClient aMapLocationClient;

    public ServiceConnection conn = new ServiceConnection()
    {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service)
        {
            mService = ((GiantService.LocalBinder) service).getService();
            // The refresh schedule only begins after binding. startTimer removes any pending run
            // first, so a reconnect does not double the schedule.
            mService.startTimer();
        }

        @Override
        public void onServiceDisconnected(ComponentName name)
        {
            mService = null;
        }
    };
}
