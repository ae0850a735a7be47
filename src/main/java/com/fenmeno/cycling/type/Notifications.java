/*
 * Holds on/off flags for call, mail, SMS and calendar notifications, plus vibration values for
 * calls and SMS, and copies them through a Parcel, serialization or clone. writeToParcel writes
 * the six fields as boxed Serializables in this order: call, mail, call vibration, SMS, calendar,
 * SMS vibration. The private constructor behind CREATOR reads them in that same order.
 */
package com.fenmeno.cycling.type;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Notifications implements Parcelable, Serializable, Cloneable {
  public boolean callEnabled;
  public boolean mailEnabled;
  public int callVibration;

  public boolean smsEnabled;
  public boolean calendarEnabled;
  public int smsVibration;
  
  public Notifications() {
    
  }
  
  @Override
  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new InternalError(e.toString());
    }
  }

  private Notifications(Parcel source) {
    // Each read is cast to Boolean or Integer to match what was written. Reading out of order
    // throws ClassCastException at the first Boolean/Integer mismatch.
    this.callEnabled = (Boolean) source.readSerializable();
    this.mailEnabled = (Boolean) source.readSerializable();
    this.callVibration = (Integer) source.readSerializable();
    
    this.smsEnabled = (Boolean) source.readSerializable();
    this.calendarEnabled = (Boolean) source.readSerializable();
    this.smsVibration = (Integer) source.readSerializable();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeSerializable(this.callEnabled);
    dest.writeSerializable(this.mailEnabled);
    dest.writeSerializable(this.callVibration);
    
    dest.writeSerializable(this.smsEnabled);
    dest.writeSerializable(this.calendarEnabled);
    dest.writeSerializable(this.smsVibration);
  }

  public static final Creator<Notifications> CREATOR = new Creator<Notifications>() {
    @Override
    public Notifications createFromParcel(Parcel source) {
      return new Notifications(source);
    }

    @Override
    public Notifications[] newArray(int size) {
      return new Notifications[size];
    }
  };
}
