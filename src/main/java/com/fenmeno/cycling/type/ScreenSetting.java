/*
 * Holds a mode byte and five screen slots, and passes them through a Parcel, serialization or
 * clone. Each slot has an enabled flag, a type, a row and a byte payload. The field initializer
 * creates the five-slot array before the constructors run. writeToParcel and the Parcel
 * constructor both loop over its length, writing and reading the same four values per slot in the
 * same order.
 */
package com.fenmeno.cycling.type;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ScreenSetting implements Parcelable, Serializable, Cloneable {
	public byte mode;
	public ScreenItem[] screenSlots = new ScreenItem[5];

	public static final class ScreenItem implements Serializable {
		public boolean enabled;
		public byte itemType, itemRow;
		public byte[] itemData;

		public ScreenItem() {
			// New slots start with an eight-byte zeroed payload, but a payload read from a parcel
			// may have any length.
			itemData = new byte[8];
		}
	}

	public ScreenSetting() {
		for (int i = 0; i < screenSlots.length; i++) {
			screenSlots[i] = new ScreenItem();
		}
	}

	@Override
	public Object clone() {
		try {
			// The copy shares the screenSlots array and its items with the original.
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}

	private ScreenSetting(Parcel source) {
		this.mode = (Byte) source.readSerializable();
		for (int i = 0; i < screenSlots.length; i++) {
			// Each slot gets a fresh item, whose default payload is then replaced by the array
			// read from the parcel.
			this.screenSlots[i] = new ScreenItem();
			this.screenSlots[i].enabled = (Boolean) source.readSerializable();
			this.screenSlots[i].itemType = (Byte) source.readSerializable();
			this.screenSlots[i].itemRow = (Byte) source.readSerializable();
			this.screenSlots[i].itemData = source.createByteArray();
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeSerializable(this.mode);
		for (int i = 0; i < screenSlots.length; i++) {
			dest.writeSerializable(this.screenSlots[i].enabled);
			dest.writeSerializable(this.screenSlots[i].itemType);
			dest.writeSerializable(this.screenSlots[i].itemRow);
			dest.writeByteArray(this.screenSlots[i].itemData);
		}
	}

	public static final Creator<ScreenSetting> CREATOR = new Creator<ScreenSetting>() {

		@Override
		public ScreenSetting createFromParcel(Parcel source) {
			return new ScreenSetting(source);
		}

		@Override
		public ScreenSetting[] newArray(int size) {
			return new ScreenSetting[size];
		}
	};
}
