/*
 * Broadcast receiver for alarm intents whose onReceive builds a message text from the class-wide
 * repeating flag.
 */
package com.fenmeno.cycling.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver {
	private static final String TAG = AlarmReceiver.class.getSimpleName();
	/**
	 * Volatile, so a read in onReceive sees the latest value written by any thread.
	 */
	private static volatile boolean repeating = false;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		new StringBuilder("AlarmReceiver#onReceive: ######################### repeating ").append(repeating);
	}
}
