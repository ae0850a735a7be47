/*
 * Record of a label, a timestamp, eleven float readings and two int codes that can be parceled,
 * serialized and cloned. Each field is boxed and written with writeSerializable, and the private
 * constructor reads the fields back in the same order, casting each one to the matching wrapper
 * type.
 */
package com.fenmeno.cycling.type;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Appendix implements Parcelable, Serializable, Cloneable {
	public String label;
	public long timestamp;
	public float speed;
	public float distance;
	public float altitude;
	public float gradient;
	public float heartRate;
	public float cadence;
	public float power;
	public float temperature;
	public float latitude;
	public float longitude;
	public float calories;
	public int type;
	public int flags;

	public static final Creator<Appendix> CREATOR = new Creator() {
		@Override
		public final Appendix createFromParcel(final Parcel source) {
			return new Appendix(source, (byte) 0);
		}

		@Override
		public final Appendix[] newArray(final int size) {
			return new Appendix[size];
		}
	};

	public Appendix() {
	}

	/**
	 * Each cast must match the boxed type written: timestamp is written as a Long, so reading it
	 * as an Integer would throw ClassCastException, and reordering any line here misassigns every
	 * later field.
	 */
	private Appendix(final Parcel source) {
		this.label = (String) source.readSerializable();
		this.timestamp = (Long) source.readSerializable();
		this.speed = (Float) source.readSerializable();
		this.distance = (Float) source.readSerializable();
		this.altitude = (Float) source.readSerializable();
		this.gradient = (Float) source.readSerializable();
		this.heartRate = (Float) source.readSerializable();
		this.cadence = (Float) source.readSerializable();
		this.power = (Float) source.readSerializable();
		this.temperature = (Float) source.readSerializable();
		this.latitude = (Float) source.readSerializable();
		this.longitude = (Float) source.readSerializable();
		this.calories = (Float) source.readSerializable();
		this.type = (Integer) source.readSerializable();
		this.flags = (Integer) source.readSerializable();
	}

	Appendix(final Parcel source, final byte marker) {
		this(source);
	}

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {

			// Object.clone copies every field shallowly; all fields are primitives or an immutable
			// String, so the copy is independent.
			throw new InternalError(e.toString());
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		// The flags parameter holds the Parcelable write flags; this.flags is the object's own
		// field, which is written last.
		dest.writeSerializable(this.label);
		dest.writeSerializable(this.timestamp);
		dest.writeSerializable(this.speed);
		dest.writeSerializable(this.distance);
		dest.writeSerializable(this.altitude);
		dest.writeSerializable(this.gradient);
		dest.writeSerializable(this.heartRate);
		dest.writeSerializable(this.cadence);
		dest.writeSerializable(this.power);
		dest.writeSerializable(this.temperature);
		dest.writeSerializable(this.latitude);
		dest.writeSerializable(this.longitude);
		dest.writeSerializable(this.calories);
		dest.writeSerializable(this.type);
		dest.writeSerializable(this.flags);
	}
}
