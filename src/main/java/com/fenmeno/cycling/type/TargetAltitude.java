/*
 * Holds an on/off flag and an integer altitude, and copies them through a Parcel, serialization or
 * clone. writeToParcel writes the flag and then the altitude as boxed Serializables, and the
 * private constructor behind CREATOR reads them back in that order. Both fields are primitives, so
 * clone gives an independent copy.
 */
package com.fenmeno.cycling.type;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class TargetAltitude implements Parcelable, Serializable, Cloneable {
	public boolean enabled;
	public int altitude;

	public TargetAltitude() {
		
	}

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}

	private TargetAltitude(Parcel source) {
		this.enabled = (Boolean) source.readSerializable();
		this.altitude = (Integer) source.readSerializable();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeSerializable(this.enabled);
		dest.writeSerializable(this.altitude);
	}

	public static final Creator<TargetAltitude> CREATOR = new Creator<TargetAltitude>() {
		@Override
		public TargetAltitude createFromParcel(Parcel source) {
			return new TargetAltitude(source);
		}

		@Override
		public TargetAltitude[] newArray(int size) {
			return new TargetAltitude[size];
		}
	};
}
