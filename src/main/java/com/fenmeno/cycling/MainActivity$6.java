/*
 * Runnable set as the uploader connection's onConnected callback in $4. When the connection has a
 * service, it sends UPLOADER_CONNECTED as a local broadcast; if the service is null, nothing is
 * sent.
 */
package com.fenmeno.cycling;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.fenmeno.cycling.constants.BroadcastActions;

final class MainActivity$6 implements Runnable {
    final MainActivity activity;

    MainActivity$6(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // アップローダーサービスと接続できたら通知
        if (activity.uploaderService.getService() != null) {
            Intent intent = new Intent(BroadcastActions.UPLOADER_CONNECTED);
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        }
    }
}
