/*
 * Runnable that stores a flag at construction and, when run, passes it to the service's
 * deactivateSensors.
 */
package com.fenmeno.cycling.service;

final class LoggerService$12 implements Runnable {
	final LoggerService service;
	final boolean enabled;

	LoggerService$12(final LoggerService service, final boolean enabled) {
		this.service = service;
		this.enabled = enabled;
	}

	@Override
	public final void run() {
		this.service.deactivateSensors(this.enabled);
	}
}
