/*
 * Forwards a system SMS broadcast as an app-local ACTION_SMS_RECEIVED broadcast, but only when the
 * SMS alarm setting is on and the ride is not paused.
 */
package com.fenmeno.cycling.cc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.fenmeno.cycling.common.BroadcastActions;
import com.fenmeno.cycling.core.AppSettings;
import com.fenmeno.cycling.core.RideController;

public class SMSReceiver extends BroadcastReceiver {

	RideController controller = RideController.getInstance();
	/**
	 * The ride state is copied once, when the receiver is constructed, so onReceive tests that
	 * state and not the controller's state at delivery time.
	 */
	RideController.RideState state = controller.rideState;
	final AppSettings settings = AppSettings.getInstance();

	@Override
	public void onReceive(Context context, Intent intent) {
		boolean smsAlarm = settings.isSmsAlarmEnabled();
		if (smsAlarm && state != RideController.RideState.Pause) {
			//送信もろもろ
			Intent broadcast = new Intent( BroadcastActions.ACTION_SMS_RECEIVED);
			LocalBroadcastManager bmanager = LocalBroadcastManager.getInstance(context);
			bmanager.sendBroadcast(broadcast);
		}
	}
}
