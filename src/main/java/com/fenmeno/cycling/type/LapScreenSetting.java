/*
 * Holds a mode byte and two lap screen items, and passes them through a Parcel, serialization or
 * clone. Each item has an enabled flag, a type, a row, a column and a byte payload. The field
 * initializer sizes lapScreens to two before any constructor body runs. Both the Parcel
 * constructor and writeToParcel loop over that length, so the number of items written and read
 * always matches.
 */
package com.fenmeno.cycling.type;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class LapScreenSetting implements Parcelable, Serializable, Cloneable {
	public byte mode;
	public LapScreenItem[] lapScreens = new LapScreenItem[2];

	/**
	 * The item is only Serializable; the outer class writes its fields into the parcel one by one.
	 */
	public static final class LapScreenItem implements Serializable {
		public boolean enabled;
		public byte itemRow, itemType;
		public byte itemColumn;
		public byte[] itemData;

		public LapScreenItem() {
			// New items start with a six-byte zeroed payload.
			itemData = new byte[6];
		}
	}

	public LapScreenSetting() {
		for (int i = 0; i < lapScreens.length; i++) {
			lapScreens[i] = new LapScreenItem();
		}
	}

	@Override
	public Object clone() {
		// Object.clone copies only the lapScreens reference, so the copy and the original share
		// one array and the same item objects.
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}

	private LapScreenSetting(Parcel source) {
		this.mode = (Byte) source.readSerializable();
		for (int i = 0; i < lapScreens.length; i++) {
			this.lapScreens[i] = new LapScreenItem();
			this.lapScreens[i].enabled = (Boolean) source.readSerializable();
			this.lapScreens[i].itemType = (Byte) source.readSerializable();
			this.lapScreens[i].itemRow = (Byte) source.readSerializable();
			this.lapScreens[i].itemColumn = (Byte) source.readSerializable();
			// createByteArray reads the length that writeByteArray stored, so payloads of any
			// length survive the trip, not only six bytes.
			this.lapScreens[i].itemData = source.createByteArray();
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeSerializable(this.mode);
		for (int i = 0; i < lapScreens.length; i++) {
			dest.writeSerializable(this.lapScreens[i].enabled);
			// itemType is written before itemRow, which is the reverse of their declaration order;
			// the Parcel constructor reads them in this same order.
			dest.writeSerializable(this.lapScreens[i].itemType);
			dest.writeSerializable(this.lapScreens[i].itemRow);
			dest.writeSerializable(this.lapScreens[i].itemColumn);
			dest.writeByteArray(this.lapScreens[i].itemData);
		}
	}

	public static final Creator<LapScreenSetting> CREATOR = new Creator<LapScreenSetting>() {

		@Override
		public LapScreenSetting createFromParcel(Parcel source) {
			return new LapScreenSetting(source);
		}

		@Override
		public LapScreenSetting[] newArray(int size) {
			return new LapScreenSetting[size];
		}
	};
}
