/*
 * Runnable set as the logger connection's onConnected callback in $4. When the connection has a
 * service, it sends LOGGER_CONNECTED as a local broadcast; if the service is null, nothing is
 * sent.
 */
package com.fenmeno.cycling;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.fenmeno.cycling.constants.BroadcastActions;

final class MainActivity$5 implements Runnable {
    final MainActivity activity;

    MainActivity$5(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // ロガーサービスと接続できたら通知
        if (activity.loggerService.getService() != null) {
            Intent intent = new Intent(BroadcastActions.LOGGER_CONNECTED);
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        }
    }
}
