/*
 * Holds a display layout as nine short item slots and eight int colours, and moves it through an
 * Android Parcel, Java serialization or a field copy. writeToParcel writes each field as a boxed
 * Serializable in a fixed order. The private Parcel constructor, reached through CREATOR, reads
 * the fields back in that same order and unboxes them. Adding, removing or reordering a field
 * means changing both lists together, or later fields get the wrong value or fail their cast.
 */
package com.fenmeno.cycling.type;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ExternalDisplaySetting implements Parcelable, Serializable, Cloneable {
    /**
     * The nine item fields are shorts, so each travels through the parcel as a Short and the
     * constructor must cast it back to Short.
     */
    public short topLeftItem;
    public short topRightItem;
    public short middleLeftItem;
    public short middleRightItem;
    public short bottomLeftItem;
    public short bottomRightItem;

    public short headerItem;
    public short footerItem;
    public short extraItem;

    /**
     * Colours are plain ints that are copied unchanged; nothing here gives them a format.
     */
    public int topColor;
    public int bottomColor;
    public int backgroundColor;
    public int textColor;
    public int accentColor;
    public int gridColor;
    public int lineColor;
    public int highlightColor;

    public ExternalDisplaySetting() {

    }

    @Override
    public Object clone() {
        // Every field is a primitive, so the shallow Object.clone already gives an independent
        // copy. The class implements Cloneable, so Object.clone does not throw the caught
        // exception.
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }

    private ExternalDisplaySetting(Parcel source) {
        // Each read casts the Serializable back to its wrapper type and unboxes it. If the order
        // differs from writeToParcel, the cast throws ClassCastException, for example when an
        // Integer is read where a Short was written.
        this.topLeftItem = (Short) source.readSerializable();
        this.topRightItem = (Short) source.readSerializable();
        this.middleLeftItem = (Short) source.readSerializable();
        this.middleRightItem = (Short) source.readSerializable();
        this.bottomLeftItem = (Short) source.readSerializable();
        this.bottomRightItem = (Short) source.readSerializable();
        this.headerItem = (Short) source.readSerializable();
        this.footerItem = (Short) source.readSerializable();
        this.extraItem = (Short) source.readSerializable();

        this.topColor = (Integer) source.readSerializable();
        this.bottomColor = (Integer) source.readSerializable();
        this.backgroundColor = (Integer) source.readSerializable();
        this.textColor = (Integer) source.readSerializable();
        this.accentColor = (Integer) source.readSerializable();
        this.gridColor = (Integer) source.readSerializable();
        this.lineColor = (Integer) source.readSerializable();
        this.highlightColor = (Integer) source.readSerializable();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each short is autoboxed to Short and written as a Serializable, which is the counterpart
        // of the casts in the Parcel constructor.
        dest.writeSerializable(this.topLeftItem);
        dest.writeSerializable(this.topRightItem);
        dest.writeSerializable(this.middleLeftItem);
        dest.writeSerializable(this.middleRightItem);
        dest.writeSerializable(this.bottomLeftItem);
        dest.writeSerializable(this.bottomRightItem);
        dest.writeSerializable(this.headerItem);
        dest.writeSerializable(this.footerItem);
        dest.writeSerializable(this.extraItem);

        dest.writeSerializable(this.topColor);
        dest.writeSerializable(this.bottomColor);
        dest.writeSerializable(this.backgroundColor);
        dest.writeSerializable(this.textColor);
        dest.writeSerializable(this.accentColor);
        dest.writeSerializable(this.gridColor);
        dest.writeSerializable(this.lineColor);
        dest.writeSerializable(this.highlightColor);
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances from a Parcel. newArray only
     * allocates the array and leaves every slot null.
     */
    public static final Creator<ExternalDisplaySetting> CREATOR = new Creator<ExternalDisplaySetting>() {

        @Override
        public ExternalDisplaySetting createFromParcel(Parcel source) {
            return new ExternalDisplaySetting(source);
        }

        @Override
        public ExternalDisplaySetting[] newArray(int size) {
            return new ExternalDisplaySetting[size];
        }
    };
}
