/*
 * Auto-lap settings record with an on/off flag, three int values and two double speed bounds. It
 * is parceled field by field as boxed values and read back in the same order.
 */
package com.fenmeno.cycling.type;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class AutoLap implements Parcelable, Serializable, Cloneable {
	public boolean enabled;
	public int lapDistance;
	public int lapTime;
	public int lapCount;
	public double minSpeed;
	public double maxSpeed;

	public static final Creator<AutoLap> CREATOR = new Creator() {
		@Override
		public final AutoLap createFromParcel(final Parcel parcel) {
			return new AutoLap(parcel, (byte) 0);
		}

		@Override
		public final AutoLap[] newArray(final int size) {
			return new AutoLap[size];
		}
	};

	public AutoLap() {
	}

	private AutoLap(final Parcel parcel) {
		// The casts mirror the boxed types written: Boolean for enabled, Integer for the three
		// ints and Double for both speeds, so changing a field's type means changing both sides.
		this.enabled = (Boolean) parcel.readSerializable();
		this.lapDistance = (Integer) parcel.readSerializable();
		this.lapTime = (Integer) parcel.readSerializable();
		this.lapCount = (Integer) parcel.readSerializable();
		this.minSpeed = (Double) parcel.readSerializable();
		this.maxSpeed = (Double) parcel.readSerializable();
	}

	AutoLap(final Parcel parcel, final byte marker) {
		this(parcel);
	}

	@Override
	public Object clone() {
		try {
			// Shallow copy; all six fields are primitives, so the clone shares no state.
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
		dest.writeSerializable(this.lapDistance);
		dest.writeSerializable(this.lapTime);
		dest.writeSerializable(this.lapCount);
		dest.writeSerializable(this.minSpeed);
		dest.writeSerializable(this.maxSpeed);
	}
}
