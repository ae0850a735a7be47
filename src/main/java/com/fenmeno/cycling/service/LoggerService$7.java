/*
 * Runnable that stops the service's debug task first and then, only if the captured flag is set,
 * turns sensor state off through updateSensorState(false).
 */
package com.fenmeno.cycling.service;

final class LoggerService$7 implements Runnable {
	final LoggerService service;
	final boolean enabled;

	LoggerService$7(final LoggerService service, final boolean enabled) {
		this.service = service;
		this.enabled = enabled;
	}

	@Override
	public final void run() {
		this.service.stopDebugTask();
		if (this.enabled) {
			this.service.updateSensorState(false);
		}
	}
}
