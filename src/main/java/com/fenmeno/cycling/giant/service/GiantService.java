/*
 * A bound service that, once startTimer runs, sends a broadcast limited to its own package every
 * REFRESH_PERIOD on the main thread. It stops when stopTimer or onDestroy removes the pending run.
 * blueToothManager is static, so it is shared with any class that reads it.
 */
package com.fenmeno.cycling.giant.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.fenmeno.cycling.giant.utils.BlueToothManager;

/**
 * Holds the Bluetooth manager and, while the main screen shows, asks it every 30 s to refresh the bike card.
 */
public class GiantService extends Service
{
    /**
     * 30 000 ms, used both for the first delay and for every repeat.
     */
    public static final long REFRESH_PERIOD = 30 * 1000;

    public static BlueToothManager blueToothManager;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable refresh = new Runnable()
    {
        @Override
        public void run()
        {
            Intent intent = new Intent("com.fenmeno.cycling.giant.refresh_cycle_info");
            // setPackage restricts delivery to receivers inside this app's package.
            intent.setPackage("com.fenmeno.cycling.giant");
            sendBroadcast(intent);
            // Re-posting from inside run makes the timer repeat. The first broadcast goes out one
            // full period after startTimer, not at once.
            handler.postDelayed(this, REFRESH_PERIOD);
        }
    };

    public class LocalBinder extends Binder
    {
        public GiantService getService()
        {
            return GiantService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        // A new binder is made per bind, and each one returns this same service instance.
        return new LocalBinder();
    }

    public void startTimer()
    {
        // Removing first keeps a second startTimer call from starting a parallel chain of
        // broadcasts.
        handler.removeCallbacks(refresh);
        handler.postDelayed(refresh, REFRESH_PERIOD);
    }

    public void stopTimer()
    {
        handler.removeCallbacks(refresh);
    }

    @Override
    public void onDestroy()
    {
        stopTimer();
        super.onDestroy();
    }
}
