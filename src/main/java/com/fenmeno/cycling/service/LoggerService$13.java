/*
 * Runnable that posts an INTENT event to the shared scheduler and then passes the captured intent
 * to the service's handleIntent, but only when the timing check passes.
 */
package com.fenmeno.cycling.service;

import android.content.Intent;

import com.fenmeno.cycling.common.LogEvents;

final class LoggerService$13 implements Runnable {
	final LoggerService service;
	final Intent intent;

	LoggerService$13(final LoggerService service, final Intent intent) {
		this.service = service;
		this.intent = intent;
	}

	@Override
	public final void run() {
		long lastTime = this.service.lastBroadcastTime;
		boolean isValidTimestamp = lastTime > 0L && System.currentTimeMillis() - lastTime > 2000L;
		// Runs when a stop is pending; otherwise it runs only when a broadcast time was recorded
		// and more than 2000 ms have passed, so last 10000 and now 11500 gives 1500 and skips.
		if (!this.service.stopPending ? isValidTimestamp : true) {
			LoggerService.scheduler.post(LogEvents.Type.INTENT);
			this.service.handleIntent(this.intent);
		}
	}
}
