/*
 * Settings record of nineteen fields: fifteen single-byte codes, an int id, an int version and two
 * long times. It is parceled by boxing each field with writeSerializable. The private constructor
 * reads the fields back in the same order, casting each value to the wrapper of its declared type.
 */
package com.fenmeno.cycling.type;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ComputerSetting implements Parcelable, Serializable, Cloneable {
	public int id;
	/**
	 * Each byte field holds -128 to 127; a code above 127, such as 200, is stored as -56 after a
	 * narrowing cast.
	 */
	public byte speedUnit;
	public byte clockFormat;
	public byte backlight;
	public byte autoMode;
	public byte soundEnabled;
	public byte language;
	public byte displayMode;
	public byte wheelSelect;
	public byte powerSaving;
	public byte timeZone;
	public long startTime;
	public long endTime;
	public byte dateFormat;
	public byte temperatureUnit;
	public byte altitudeUnit;
	public byte sensorMode;
	public int version;
	public byte status;

	public static final Creator<ComputerSetting> CREATOR = new Creator<ComputerSetting>() {
		@Override
		public final ComputerSetting createFromParcel(final Parcel source) {
			return new ComputerSetting(source, (byte) 0);
		}

		@Override
		public final ComputerSetting[] newArray(final int size) {
			return new ComputerSetting[size];
		}
	};

	public ComputerSetting() {
	}

	/**
	 * Fields are read in the exact order writeToParcel writes them; the byte fields are written as
	 * Byte, so each must be cast to Byte, and casting one to Integer would throw
	 * ClassCastException.
	 */
	private ComputerSetting(final Parcel source) {
		id = (Integer) source.readSerializable();
		speedUnit = (Byte) source.readSerializable();
		clockFormat = (Byte) source.readSerializable();
		backlight = (Byte) source.readSerializable();
		autoMode = (Byte) source.readSerializable();
		soundEnabled = (Byte) source.readSerializable();
		language = (Byte) source.readSerializable();
		displayMode = (Byte) source.readSerializable();
		wheelSelect = (Byte) source.readSerializable();
		powerSaving = (Byte) source.readSerializable();
		timeZone = (Byte) source.readSerializable();
		startTime = (Long) source.readSerializable();
		endTime = (Long) source.readSerializable();
		dateFormat = (Byte) source.readSerializable();
		temperatureUnit = (Byte) source.readSerializable();
		altitudeUnit = (Byte) source.readSerializable();
		sensorMode = (Byte) source.readSerializable();
		version = (Integer) source.readSerializable();
		status = (Byte) source.readSerializable();
	}

	ComputerSetting(final Parcel source, final byte marker) {
		this(source);
	}

	@Override
	public Object clone() {
		try {
			// Shallow copy of primitives only, so the clone is independent of this object.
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
		dest.writeSerializable(this.id);
		dest.writeSerializable(this.speedUnit);
		dest.writeSerializable(this.clockFormat);
		dest.writeSerializable(this.backlight);
		dest.writeSerializable(this.autoMode);
		dest.writeSerializable(this.soundEnabled);
		dest.writeSerializable(this.language);
		dest.writeSerializable(this.displayMode);
		dest.writeSerializable(this.wheelSelect);
		dest.writeSerializable(this.powerSaving);
		dest.writeSerializable(this.timeZone);
		// The two times are written as Long between timeZone and dateFormat, and a reader must
		// take them in that same position.
		dest.writeSerializable(this.startTime);
		dest.writeSerializable(this.endTime);
		dest.writeSerializable(this.dateFormat);
		dest.writeSerializable(this.temperatureUnit);
		dest.writeSerializable(this.altitudeUnit);
		dest.writeSerializable(this.sensorMode);
		dest.writeSerializable(this.version);
		dest.writeSerializable(this.status);
	}
}
