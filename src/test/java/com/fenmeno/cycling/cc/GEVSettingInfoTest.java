/*
 * Round-trips a GEVSettingInfo through a Parcel and checks its bytes. Little-endian, the short
 * 0x1234 at offset 2 leaves 0x34 in data[2], and the copy's buffer reads 0x1234 back.
 */
package com.fenmeno.cycling.cc;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GEVSettingInfoTest {

	@Test
	public void aParcelledCopyReadsTheSameLittleEndianValues() {
		GEVSettingInfo info = new GEVSettingInfo();
		info.buffer.putShort(2, (short) 0x1234);
		Parcel parcel = Parcel.obtain();
		info.writeToParcel(parcel, 0);
		// Rewinds the parcel so that CREATOR reads from the first byte written.
		parcel.setDataPosition(0);

		GEVSettingInfo copy = GEVSettingInfo.CREATOR.createFromParcel(parcel);
		assertEquals(0x34, copy.data[2]);
		assertEquals(0x1234, copy.buffer.getShort(2));
		parcel.recycle();
	}
}
