/*
 * Describes a sensor by name, several int settings and a nested holder of four option bytes, and
 * copies it through a Parcel, serialization or clone. clone delegates to copy, which also clones
 * the options, so a copy can change its limits without touching the original. writeToParcel writes
 * the eight top-level fields and then the four option bytes. The private constructor behind
 * CREATOR reads them in that order into the options object made by the field initializer.
 */
package com.fenmeno.cycling.type;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Sensor implements Parcelable, Serializable, Cloneable {
	public String name;
	public int sensorType;
	public int sensorId;
	public int sensorChannel;
	public int transmitPeriod;
	public int searchTimeout;
	public int calibrationValue;
	public int sensorStatus;
	/**
	 * The options object is created with every Sensor, including on the Parcel path, so the
	 * constructor can assign the option bytes directly.
	 */
	public SensorOptions options = new SensorOptions();
	
	public Sensor() {
	}
	
	public static final class SensorOptions implements Cloneable, Serializable {
		public byte highLimit;
    public byte lowLimit;
    public byte alertMode;
    public byte alertInterval;
		
		/**
		 * If cloning fails, the exception is printed and null is returned instead of thrown.
		 */
		public final SensorOptions copy() {
			SensorOptions newOptions = null;
			try {
				newOptions = (SensorOptions) super.clone();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return newOptions;
		}
		
		@Override
		public final Object clone() {
			return copy();
		}
	}
	
	// Deep copy: the options holder is cloned as well
	private Sensor copy() {
		// If super.clone fails, sensor stays null, the stack trace is printed and copy returns
		// null.
		Sensor sensor = null;
		try {
			sensor = (Sensor) super.clone();
			sensor.options = options.copy();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return sensor;
	}
	
	@Override
	public Object clone() {
		return copy();
	}
	
	private Sensor(Parcel source) {
		this.name = (String) source.readSerializable();
		this.sensorType = (Integer) source.readSerializable();
		this.sensorId = (Integer) source.readSerializable();
		this.sensorChannel = (Integer) source.readSerializable();
		this.transmitPeriod = (Integer) source.readSerializable();
		this.searchTimeout = (Integer) source.readSerializable();
		this.calibrationValue = (Integer) source.readSerializable();
		this.sensorStatus = (Integer) source.readSerializable();
		
		// The option bytes follow the eight top-level values, and their order must match the four
		// option writes at the end of writeToParcel.
		this.options.highLimit = (Byte) source.readSerializable();
		this.options.lowLimit = (Byte) source.readSerializable();
		this.options.alertMode = (Byte) source.readSerializable();
		this.options.alertInterval = (Byte) source.readSerializable();
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
  public void writeToParcel(Parcel dest, int flags) {
	  dest.writeSerializable(this.name);
	  dest.writeSerializable(this.sensorType);
	  dest.writeSerializable(this.sensorId);
	  dest.writeSerializable(this.sensorChannel);
	  dest.writeSerializable(this.transmitPeriod);
	  dest.writeSerializable(this.searchTimeout);
	  dest.writeSerializable(this.calibrationValue);
	  dest.writeSerializable(this.sensorStatus);
	  
	  dest.writeSerializable(options.highLimit);
	  dest.writeSerializable(options.lowLimit);
	  dest.writeSerializable(options.alertMode);
	  dest.writeSerializable(options.alertInterval);
  }
	
	public static final Creator<Sensor> CREATOR = new Creator<Sensor>() {
		@Override
		public Sensor createFromParcel(Parcel source) {
			return new Sensor(source);
		}
		
		@Override
		public Sensor[] newArray(int size) {
			return new Sensor[size];
		}
	};
}
