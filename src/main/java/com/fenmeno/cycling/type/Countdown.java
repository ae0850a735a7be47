/*
 * Countdown settings of an on/off flag, hours, minutes, seconds and a target value, parceled as
 * boxed values and restored in the same order by the private constructor.
 */
package com.fenmeno.cycling.type;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Countdown implements Parcelable, Serializable, Cloneable {
	public boolean enabled;
	public int hours;
	public int minutes;
	public int seconds;
	public int targetValue;

	public static final Creator<Countdown> CREATOR = new Creator<Countdown>() {
		@Override
		public final Countdown createFromParcel(final Parcel source) {
			return new Countdown(source, (byte) 0);
		}

		@Override
		public final Countdown[] newArray(final int size) {
			return new Countdown[size];
		}
	};

	public Countdown() {
	}

	/**
	 * The casts match the boxed types written, a Boolean first and then four Integers; no range is
	 * checked, so a value such as 90 minutes passes through unchanged.
	 */
	private Countdown(final Parcel source) {
		this.enabled = (Boolean) source.readSerializable();
		this.hours = (Integer) source.readSerializable();
		this.minutes = (Integer) source.readSerializable();
		this.seconds = (Integer) source.readSerializable();
		this.targetValue = (Integer) source.readSerializable();
	}

	Countdown(final Parcel source, final byte marker) {
		this(source);
	}

	@Override
	public Object clone() {
		try {
			// Shallow copy; all fields are primitives, so the clone shares no state.
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeSerializable(this.enabled);
		dest.writeSerializable(this.hours);
		dest.writeSerializable(this.minutes);
		dest.writeSerializable(this.seconds);
		dest.writeSerializable(this.targetValue);
	}
}
