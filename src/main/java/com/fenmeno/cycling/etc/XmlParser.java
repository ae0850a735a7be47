/*
 * Static entry points into a native library, plus one Java helper. getArray turns a timestamp into
 * two day-based reference times in seconds and passes them, with the position, to the native
 * overload of the same name.
 */
package com.fenmeno.cycling.etc;

import java.util.Calendar;
import java.util.TimeZone;

public class XmlParser {
	private static final String TAG = XmlParser.class.getSimpleName();

	private XmlParser() {}

	public static native int test(); // for test
	public static native void setup(byte[] bytes, int size);
	public static native void setTag(int key, byte[] bytes);
	public static native String getTag(int key);
	public static native String convertToText(String fileName);
	public static native String convertToBin(String fileName);
	public static native int convertToImage(byte[] imageName);

	/**
	 * These calendars are static and shared by every call, so concurrent calls to getArray
	 * overwrite each other's fields.
	 */
	private static Calendar sCalendar = Calendar.getInstance();
	private static Calendar sCalendarUTC = Calendar.getInstance(TimeZone.getTimeZone("UTC"));

	public static long[] getArray(final long timeMillis, final double latitude, final double longitude, final double altitude) {
		TimeZone ltz = TimeZone.getDefault();
		sCalendar.setTimeZone(ltz);
		sCalendar.setTimeInMillis(timeMillis);
		int year = sCalendar.get(Calendar.YEAR);
		int month = sCalendar.get(Calendar.MONTH);
		int day = sCalendar.get(Calendar.DAY_OF_MONTH);
		// The time becomes local noon on the same calendar date. Setting the time this way does
		// not clear the milliseconds, but the later division by 1000 drops them.
		sCalendar.set(year, month, day, 12, 0, 0);
		// Only the raw offset is added, so daylight saving time is ignored. For example, in a zone
		// at UTC+9 the value is local noon plus 32,400,000 ms.
		long lts = sCalendar.getTimeInMillis() + ltz.getRawOffset();

		// This is UTC midnight of the local calendar date, which is not the UTC date of timeMillis
		// when the two differ.
		sCalendarUTC.set(year, month, day, 0, 0, 0);
		long tts = sCalendarUTC.getTimeInMillis();

		return getArray(lts / 1000, tts / 1000, latitude, longitude, altitude);
	}

	public static native long[] getArray(long lts, long tts, double latitude, double longitude, double altitude);
}
