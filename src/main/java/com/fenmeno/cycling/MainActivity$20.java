/*
 * Logger-service task that onDeviceConnected queues when an auto-paused ride has a recording that
 * is not paused. It only calls refresh on the bound service.
 */
package com.fenmeno.cycling;

import android.os.RemoteException;

import com.fenmeno.cycling.service.ILoggerService;
import com.fenmeno.cycling.service.LoggerConnection;

final class MainActivity$20 implements LoggerConnection.Task {
    final MainActivity activity;

    MainActivity$20(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run(ILoggerService service) throws RemoteException {
        service.refresh();
    }
}
