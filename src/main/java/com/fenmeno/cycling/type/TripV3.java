/*
 * A Serializable trip record with a name, a summary marker, float measurements and a bitmask of
 * upload states, copied with a shallow clone.
 */
package com.fenmeno.cycling.type;

import java.io.Serializable;

public class TripV3 implements Serializable,Cloneable {

	/**
	 * A fixed serialVersionUID keeps streams written earlier readable after compatible field
	 * changes; changing it makes those streams fail to deserialize.
	 */
	private static final long serialVersionUID = 4872103320564537946L;
	public boolean mSummary;
	public String mName;
	public long   mStartTime;
	public long   mEndTime;
	public float  mCalorie;
	public float  mDistance;
	public int    mHeartRateAvr;
	public int    mHeartRateMax;
	public int    mCadenceAvr;
	public int    mCadenceMax;
	public int    mPowerAvr;
	public int    mPowerMax;
	public float  mSpeedAvr;
	public float  mSpeedMax;
	public float  mAltitude;
	public long   mElapsedTime;
	public int    mFlags;	
	
	
	/**
	 * Bit values for mFlags: combine with | and test with &, for example mFlags &
	 * FLAGS_UPLOADED_STRAVA is nonzero once bit 1 is set.
	 */
	public static int FLAGS_UPLOADED_ATLAS = 1;
	public static int FLAGS_UPLOADED_STRAVA = 1<<1;
	public static int FLAGS_UPLOADED_TP     = 1<<2;
	
	public Object clone() {
	     try {
	         return super.clone();

	     } catch (CloneNotSupportedException e) {
	         throw new InternalError(e.toString());
	     }
	}
	
}
