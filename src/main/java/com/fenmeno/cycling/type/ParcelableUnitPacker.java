/*
 * Holds a raw float value, an int unit code and three float parameters named scale factor, offset
 * and precision, and copies them through a Parcel, serialization or clone. The fields are written
 * as boxed Serializables in declaration order and read back in that order by the private
 * constructor behind CREATOR. No conversion happens here; the values are only stored and carried.
 */
package com.fenmeno.cycling.type;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ParcelableUnitPacker implements Parcelable, Serializable, Cloneable {
  public float rawValue;
  public int unitCode;
  
  public float scaleFactor;
  public float offsetValue;
  public float precision;
  
  public ParcelableUnitPacker() {
    
  }
  
  @Override
  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new InternalError(e.toString());
    }
  }
  
  private ParcelableUnitPacker(Parcel source) {
    this.rawValue = (Float) source.readSerializable();
    // unitCode sits between Float values and must be cast to Integer, matching its position in the
    // writeSerializable sequence.
    this.unitCode = (Integer) source.readSerializable();
    
    this.scaleFactor = (Float) source.readSerializable();
    this.offsetValue = (Float) source.readSerializable();
    this.precision = (Float) source.readSerializable();
  }
  
  @Override
  public int describeContents() {
    return 0;
  }
  
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeSerializable(this.rawValue);
    dest.writeSerializable(this.unitCode);
    
    dest.writeSerializable(this.scaleFactor);
    dest.writeSerializable(this.offsetValue);
    dest.writeSerializable(this.precision);
  }
  
  public static final Creator<ParcelableUnitPacker> CREATOR = new Creator<ParcelableUnitPacker>() {
    
    @Override
    public ParcelableUnitPacker createFromParcel(Parcel source) {
      return new ParcelableUnitPacker(source);
    }

    @Override
    public ParcelableUnitPacker[] newArray(int size) {
      return new ParcelableUnitPacker[size];
    }
  };
}
