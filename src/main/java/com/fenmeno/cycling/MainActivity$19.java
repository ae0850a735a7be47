/*
 * Logger-service task that onDeviceConnected queues when an auto-paused ride has a paused
 * recording. It calls setPaused with flag, which the constructor always sets to false.
 */
package com.fenmeno.cycling;

import android.os.RemoteException;

import com.fenmeno.cycling.service.ILoggerService;
import com.fenmeno.cycling.service.LoggerConnection;

final class MainActivity$19 implements LoggerConnection.Task {
    final MainActivity activity;
    final boolean flag;

    MainActivity$19(MainActivity activity) {
        this.activity = activity;
        flag = false;
    }

    @Override
    public final void run(ILoggerService service) throws RemoteException {
        service.setPaused(flag);
    }
}
