/*
 * Holder of a byte array and a separate size value that can be parceled, serialized and cloned.
 */
package com.fenmeno.cycling.type;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Binary implements Parcelable, Serializable, Cloneable {
	/**
	 * Stored on its own and never derived from data.length, so the two values can differ.
	 */
	public int size;
	public byte[] data;

	public static final Creator<Binary> CREATOR = new Creator() {
		@Override
		public final Binary createFromParcel(final Parcel source) {
			return new Binary(source, (byte) 0);
		}

		@Override
		public final Binary[] newArray(final int length) {
			return new Binary[length];
		}
	};

	public Binary() {
	}

	private Binary(final Parcel source) {
		this.size = (Integer) source.readSerializable();
		// createByteArray returns null when writeByteArray was given null, so a null data array
		// comes back as null.
		this.data = source.createByteArray();
	}

	Binary(final Parcel source, final byte marker) {
		this(source);
	}

	@Override
	public Object clone() {
		try {
			// Shallow copy: the clone shares the same data array, so writing into one object's
			// array changes the other's.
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
		dest.writeSerializable(this.size);
		dest.writeByteArray(this.data);
	}
}
