/*
 * Parcelable holder for a 48-byte little-endian settings buffer, nine short settings and seven
 * boolean flags. Only the byte array and the seven flags are written to a parcel. The short fields
 * are not written, so a copy rebuilt from a parcel has them all at zero.
 */
package com.fenmeno.cycling.cc;

import android.os.Parcel;
import android.os.Parcelable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class GEVSettingInfo implements Parcelable {

	private static final String TAG = GEVSettingInfo.class.getSimpleName();
	/**
	 * 6 * 8 = 48 bytes, which is the length of the array created for a new instance.
	 */
	private static int DATA_SIZE = 6 * 8;

	byte[] data = new byte[DATA_SIZE];
	ByteBuffer buffer = ByteBuffer.wrap(data);
	public short setting1;
	public short setting2;
	public short setting3;
	public short setting4;
	public short setting5;
	public short setting6;
	public short setting7;
	public short setting8;
	public short setting9;
	public boolean flag1 = false;
	public boolean flag2 = false;
	public boolean flag3 = false;
	public boolean flag4 = false;
	public boolean flag5 = false;
	public boolean flag6 = false;
	public boolean flag7 = false;

	public GEVSettingInfo() {
		// The field initializer wraps the array in big-endian order, so this call is needed to
		// make the buffer read and write shorts low byte first.
		buffer.order(ByteOrder.LITTLE_ENDIAN);
	}

	/**
	 * Reads must follow the exact order of writeToParcel: the byte array first, then flag1 to
	 * flag7, each stored as one byte where any non-zero value means true.
	 */
	protected GEVSettingInfo(Parcel in) {
		data = in.createByteArray();
		// The array has just been replaced by the parcel's copy, so the buffer is wrapped again
		// around that array and set back to little-endian.
		buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
		flag1 = in.readByte() != 0;
		flag2 = in.readByte() != 0;
		flag3 = in.readByte() != 0;
		flag4 = in.readByte() != 0;
		flag5 = in.readByte() != 0;
		flag6 = in.readByte() != 0;
		flag7 = in.readByte() != 0;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeByteArray(data);
		parcel.writeByte((byte) (flag1 ? 1 : 0));
		parcel.writeByte((byte) (flag2 ? 1 : 0));
		parcel.writeByte((byte) (flag3 ? 1 : 0));
		parcel.writeByte((byte) (flag4 ? 1 : 0));
		parcel.writeByte((byte) (flag5 ? 1 : 0));
		parcel.writeByte((byte) (flag6 ? 1 : 0));
		parcel.writeByte((byte) (flag7 ? 1 : 0));
	}

	public static final Creator<GEVSettingInfo> CREATOR = new Creator<GEVSettingInfo>() {
		@Override
		public GEVSettingInfo createFromParcel(Parcel in) {
			return new GEVSettingInfo(in);
		}

		@Override
		public GEVSettingInfo[] newArray(int size) {
			return new GEVSettingInfo[size];
		}
	};
}
