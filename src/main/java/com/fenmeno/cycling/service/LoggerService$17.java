/*
 * Listener that turns a result intent for the device characteristic into a status of 0 or -1 on
 * the status notifier and then wakes the notifier's waiter.
 */
package com.fenmeno.cycling.service;

import android.content.Context;
import android.content.Intent;

import com.fenmeno.cycling.common.GattUuids;
import com.fenmeno.cycling.util.BroadcastHub;

import java.util.UUID;

final class LoggerService$17 implements BroadcastHub.IntentListener {
	final LoggerService service;
	final LoggerService.StatusNotifier statusNotifier;

	LoggerService$17(final LoggerService service, final LoggerService.StatusNotifier statusNotifier) {
		this.service = service;
		this.statusNotifier = statusNotifier;
	}

	@Override
	public final void onReceive(final Context context, final Intent intent) {
		intent.getStringExtra("address");
		UUID uuid = (UUID) intent.getSerializableExtra("uuid");
		// A missing status extra defaults to -1 and so counts as a failure.
		int status = intent.getIntExtra("status", -1);
		if (uuid.equals(GattUuids.Services.Device.characteristic)) {
			// Zero reports 0 and any other value, e.g. 133, reports -1; both branches wake the
			// waiter, so a waiting thread resumes either way.
			if (status == 0) {
				this.statusNotifier.sendStatus(0);
				this.statusNotifier.waiter.wake();
			} else {
				this.statusNotifier.sendStatus(-1);
				this.statusNotifier.waiter.wake();
			}
		}

	}
}
