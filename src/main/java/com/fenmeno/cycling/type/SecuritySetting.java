/*
 * Holds a single password-enabled flag and carries it through a Parcel or serialization.
 * writeToParcel writes the flag as a boxed Boolean, and the private constructor behind CREATOR
 * reads it back.
 */
package com.fenmeno.cycling.type;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class SecuritySetting implements Parcelable, Serializable, Cloneable {
	public boolean passwordEnabled;

	public SecuritySetting() {

	}

	private SecuritySetting(Parcel source) {
		// The cast must stay Boolean to match the write in writeToParcel.
		this.passwordEnabled = (Boolean) source.readSerializable();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeSerializable(this.passwordEnabled);
	}

	public static final Creator<SecuritySetting> CREATOR = new Creator<SecuritySetting>() {
		@Override
		public SecuritySetting createFromParcel(Parcel source) {
			return new SecuritySetting(source);
		}

		@Override
		public SecuritySetting[] newArray(int size) {
			return new SecuritySetting[size];
		}
	};
	
}
