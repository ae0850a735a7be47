/*
 * Holds one trip's summary figures as public fields and carries them across Android parcels.
 * writeToParcel writes every field as a boxed Serializable in a fixed order, and the private
 * Parcel constructor reads them back in that same order, casting each to the matching boxed type.
 * CREATOR is the hook Android calls to rebuild instances and arrays from a parcel. clone returns a
 * field-by-field copy; every field is a primitive, so the copy shares no state with the source.
 */
package com.fenmeno.cycling.type;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class TripCC implements Parcelable, Serializable,	Cloneable{
	
	public long   startTime;
	public int   calorie;
	public int   distance;
	/**
	 * Byte fields hold -128..127, so a value above 127 stored here reads back negative.
	 */
	public byte  cadenceAvr;
	public byte  cadenceMax;
	public byte  heartRateAvr;
	public byte  heartRateMax;
	public byte  powerAvr;
	public byte  powerMax;
	public int   speedAvr;
	public int   speedMax;
	public int   altitude;
	public int   flags;
	public int   elapsedTime;
	public int   endTime;
	public int   movingTime;
	public int   stoppedTime;
	public int   ascent;
	public int   descent;
	public int   climbCount;
	public TripCC() {}
	
    /**
     * Reads must mirror writeToParcel exactly in order and in boxed type; swapping two reads or
     * writing a byte field as an int would throw ClassCastException or put a value into the wrong
     * field.
     */
    private TripCC( Parcel in ) {
		startTime = (Long)in.readSerializable();
		calorie = (Integer)in.readSerializable();
		distance = (Integer)in.readSerializable();
		cadenceAvr = (Byte)in.readSerializable();
		cadenceMax = (Byte)in.readSerializable();
		heartRateAvr  = (Byte)in.readSerializable();
		heartRateMax = (Byte)in.readSerializable();
		powerAvr   = (Byte)in.readSerializable();
		powerMax   = (Byte)in.readSerializable();
		speedAvr  = (Integer)in.readSerializable();
		speedMax  = (Integer)in.readSerializable();
		altitude  = (Integer)in.readSerializable();
		flags  = (Integer)in.readSerializable();
		elapsedTime  = (Integer)in.readSerializable();
		endTime  = (Integer)in.readSerializable();
		movingTime  = (Integer)in.readSerializable();
		stoppedTime  = (Integer)in.readSerializable();
		ascent  = (Integer)in.readSerializable();
		descent  = (Integer)in.readSerializable();
		climbCount  = (Integer)in.readSerializable();
	}
	
	/**
	 * Android finds this through the static field named CREATOR, so the name and public static
	 * final modifiers must stay as they are.
	 */
	public static final Parcelable.Creator<TripCC> CREATOR = new Parcelable.Creator<TripCC>() {
	    public TripCC createFromParcel(Parcel in) { return new TripCC(in); }	    
	    public TripCC[] newArray(int size) { return new TripCC[size]; }
	};


	@Override
	public int describeContents() { return 0; }


	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeSerializable(startTime);
		dest.writeSerializable(calorie);
		dest.writeSerializable(distance);
		dest.writeSerializable(cadenceAvr);
		dest.writeSerializable(cadenceMax);
		dest.writeSerializable(heartRateAvr);
		dest.writeSerializable(heartRateMax);
		dest.writeSerializable(powerAvr);
		dest.writeSerializable(powerMax);
		dest.writeSerializable(speedAvr);
		dest.writeSerializable(speedMax);
		dest.writeSerializable(altitude);
		// The parameter named flags hides the field, so this.flags is required; without it the
		// parcel's write flags would be stored in place of the trip flags.
		dest.writeSerializable(this.flags);
		dest.writeSerializable(elapsedTime);
		dest.writeSerializable(endTime);
		dest.writeSerializable(movingTime);
		dest.writeSerializable(stoppedTime);
		dest.writeSerializable(ascent);
		dest.writeSerializable(descent);
		dest.writeSerializable(climbCount);
	}

	public Object clone() {
	     try {
	         // The class implements Cloneable, so Object.clone cannot throw here; the catch only
	         // exists because the exception is checked.
	         return super.clone();

	     } catch (CloneNotSupportedException e) {
	         throw new InternalError(e.toString());
	     }
	}
	
}
