/*
 * Runnable that renames its current thread on each run and calls the BLE manager's scan only on
 * every tenth run.
 */
package com.fenmeno.cycling.service;

final class LoggerService$16 implements Runnable {
	final LoggerService service;
	int count = 0;

	LoggerService$16(final LoggerService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		Thread.currentThread().setName("LoggerService.Scan");
		if (this.count == 0) {
			this.service.bleManager.scan();
		}

		// The counter cycles through 0 to 9, so runs 1, 11 and 21 scan.
		this.count = (this.count + 1) % 10;
	}
}
