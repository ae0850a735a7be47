/*
 * File filter that accepts only names ending in ".trk"; the test is case-sensitive, so "ride.TRK"
 * is rejected.
 */
package com.fenmeno.cycling.service;

import java.io.File;
import java.io.FilenameFilter;

final class LoggerService$15 implements FilenameFilter {
	final LoggerService service;

	LoggerService$15(final LoggerService service) {
		this.service = service;
	}

	@Override
	public final boolean accept(final File dir, final String name) {
		return name.endsWith(".trk");
	}
}
