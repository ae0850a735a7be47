/*
 * Runnable that restores a recording through the service and broadcasts ACTION_RECORDING_RESTORED
 * with a "pause" extra holding the boolean restoreRecording returned.
 */
package com.fenmeno.cycling.service;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.fenmeno.cycling.common.BroadcastActions;

final class LoggerService$8 implements Runnable {
	final LoggerService service;

	LoggerService$8(final LoggerService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		boolean paused = this.service.restoreRecording();
		Intent intent = new Intent(BroadcastActions.ACTION_RECORDING_RESTORED);
		intent.putExtra("pause", paused);
		// LocalBroadcastManager delivers the intent only to receivers registered in this app
		// process.
		LocalBroadcastManager.getInstance(this.service).sendBroadcast(intent);
	}
}
