/*
 * Holds a named point with latitude, longitude and altitude. The point is parcelled as four boxed
 * Serializables in field order and rebuilt by the private constructor through CREATOR. Equality
 * and hashing use only the name, so two marks with the same name but different coordinates count
 * as equal and land in the same hash bucket.
 */
package com.fenmeno.cycling.type;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class LocationMark implements Parcelable, Serializable, Cloneable {
	public String name;
	public double latitude;
	public double longitude;
	public float altitude;

	public LocationMark() {
		
	}
	
	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}
	
	private LocationMark(Parcel source) {
		this.name = (String) source.readSerializable();
		this.latitude = (Double) source.readSerializable();
		this.longitude = (Double) source.readSerializable();
		this.altitude = (Float) source.readSerializable();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public boolean equals(Object object) {
		boolean isEqual = false;
		if (this == object) {
			isEqual = true;
		} else if (object instanceof LocationMark) {
			LocationMark mark = (LocationMark) object;
			// Coordinates and altitude are ignored. The name must be non-null, because name.equals
			// is called on it.
			isEqual = name.equals(mark.name);
		}
		return isEqual;
	}

	@Override
	public int hashCode() {
		// Uses the name alone so that hashing stays consistent with equals.
		return name.hashCode();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeSerializable(this.name);
		dest.writeSerializable(this.latitude);
		dest.writeSerializable(this.longitude);
		dest.writeSerializable(this.altitude);
	}
	
	public static final Creator<LocationMark> CREATOR = new Creator<LocationMark>() {
		@Override
		public LocationMark createFromParcel(Parcel source) {
			return new LocationMark(source);
		}

		@Override
		public LocationMark[] newArray(int size) {
			return new LocationMark[size];
		}
	};
}
