/*
 * Configures the Nordic DFU library's base service so that its notification opens
 * DfuNotificationActivity and debug mode is always on.
 */
package com.fenmeno.cycling.ble.dfu;

import android.app.Activity;

import no.nordicsemi.android.dfu.DfuBaseService;

public class DfuService extends DfuBaseService {

    @Override
    protected Class<? extends Activity> getNotificationTarget() {
        return DfuNotificationActivity.class;
    }

    @Override
    protected boolean isDebug() {
        return true;
    }
}
