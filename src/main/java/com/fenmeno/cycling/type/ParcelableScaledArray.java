/*
 * Pairs a float array with three int scale values and moves them through a Parcel, serialization
 * or clone. The array is written first with writeFloatArray, which also stores its length. The
 * three ints follow as boxed Serializables, and the private constructor behind CREATOR reads
 * everything in that order.
 */
package com.fenmeno.cycling.type;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ParcelableScaledArray implements Parcelable, Serializable, Cloneable {
  public float[] scaledValues;
  
  public int scaleOffset;
  public int scaleMin;
  public int scaleMax;
  
  public ParcelableScaledArray() {
    
  }
  
  @Override
  public Object clone() {
    // The shallow copy shares the scaledValues array with the original, so a write into either
    // array is seen through both objects.
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new InternalError(e.toString());
    }
  }
  
  private ParcelableScaledArray(Parcel source) {
    // createFloatArray allocates a new array of the length recorded in the parcel.
    this.scaledValues = source.createFloatArray();
    
    this.scaleOffset = (Integer) source.readSerializable();
    this.scaleMin = (Integer) source.readSerializable();
    this.scaleMax = (Integer) source.readSerializable();
  }
  
  @Override
  public int describeContents() {
    return 0;
  }
  
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeFloatArray(this.scaledValues);
    
    dest.writeSerializable(this.scaleOffset);
    dest.writeSerializable(this.scaleMin);
    dest.writeSerializable(this.scaleMax);
  }
  
  public static final Creator<ParcelableScaledArray> CREATOR = new Creator<ParcelableScaledArray>() {
    
    @Override
    public ParcelableScaledArray createFromParcel(Parcel source) {
      return new ParcelableScaledArray(source);
    }

    @Override
    public ParcelableScaledArray[] newArray(int size) {
      return new ParcelableScaledArray[size];
    }
  };
}
