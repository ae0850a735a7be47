/*
 * Carries graph axis ranges, steps, offsets, a line width, a point size and a grid count, and
 * copies them through a Parcel, serialization or clone. writeToParcel writes the ten floats and
 * then gridCount as boxed Serializables. The private constructor used by CREATOR reads them back
 * in the same order, so the two sequences must change together.
 */
package com.fenmeno.cycling.type;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class GraphInfo implements Parcelable, Serializable, Cloneable {
	public float xAxisMin;
	public float xAxisMax;
	public float yAxisMin;
	public float yAxisMax;
	public float xStep;
	public float yStep;
	public float xOffset;
	public float yOffset;
  public float lineWidth;
	public float pointSize;

	public int gridCount;

	public GraphInfo() {
		
	}

	@Override
	public Object clone() {
		// All fields are primitives, so the shallow Object.clone gives an independent copy.
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}

	private GraphInfo(Parcel source) {
		// Each value is cast to Float and unboxed. If the order drifts from writeToParcel, a field
		// gets another field's value, or the cast fails at gridCount, which was written as an
		// Integer.
		this.xAxisMin = (Float) source.readSerializable();
		this.xAxisMax = (Float) source.readSerializable();
		this.yAxisMin = (Float) source.readSerializable();
		this.yAxisMax = (Float) source.readSerializable();
		this.xStep = (Float) source.readSerializable();
		this.yStep = (Float) source.readSerializable();
		this.xOffset = (Float) source.readSerializable();
		this.yOffset = (Float) source.readSerializable();
    this.lineWidth = (Float) source.readSerializable();
		this.pointSize = (Float) source.readSerializable();
		
		this.gridCount = (Integer) source.readSerializable();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeSerializable(this.xAxisMin);
		dest.writeSerializable(this.xAxisMax);
		dest.writeSerializable(this.yAxisMin);
		dest.writeSerializable(this.yAxisMax);
		dest.writeSerializable(this.xStep);
		dest.writeSerializable(this.yStep);
		dest.writeSerializable(this.xOffset);
		dest.writeSerializable(this.yOffset);
		dest.writeSerializable(this.lineWidth);
		dest.writeSerializable(this.pointSize);
		
		dest.writeSerializable(this.gridCount);
	}

	public static final Creator<GraphInfo> CREATOR = new Creator<GraphInfo>() {
		@Override
		public GraphInfo createFromParcel(Parcel source) {
			return new GraphInfo(source);
		}

		@Override
		public GraphInfo[] newArray(int size) {
			return new GraphInfo[size];
		}
	};
}
