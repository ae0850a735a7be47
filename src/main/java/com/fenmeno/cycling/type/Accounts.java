/*
 * Holder for nineteen nullable account strings that can be parceled, serialized and cloned. Each
 * field is written to a Parcel with writeSerializable and read back in the same order by the
 * private constructor. CREATOR reaches that constructor through the package-private constructor,
 * which takes a marker byte and ignores it.
 */
package com.fenmeno.cycling.type;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Accounts implements Parcelable, Serializable, Cloneable {
	public String userName;
	public String password;
	public String accessToken;
	public String refreshToken;
	public String tokenSecret;
	public String userId;
	public String email;
	public String displayName;
	public String authCode;
	public String sessionId;
	public String expiry;
	public String scope;
	public String apiKey;
	public String serviceName;
	public String serverUrl;
	public String clientId;
	public String deviceId;
	public String nickname;
	public String note;

	public static final Creator<Accounts> CREATOR = new Creator () {
		@Override
		public final Accounts createFromParcel(final Parcel source) {
			return new Accounts(source, (byte) 0);
		}

		@Override
		public final Accounts[] newArray(final int size) {
			return new Accounts[size];
		}
	};

	public Accounts() {
	}

	/**
	 * Reads must mirror writeToParcel exactly: adding or moving a field on one side only shifts
	 * every later field, e.g. swapping email and userId here would load each value into the other
	 * field.
	 */
	private Accounts(final Parcel parcel) {
		this.userName = (String) parcel.readSerializable();
		this.password = (String) parcel.readSerializable();
		this.accessToken = (String) parcel.readSerializable();
		this.refreshToken = (String) parcel.readSerializable();
		this.tokenSecret = (String) parcel.readSerializable();
		this.userId = (String) parcel.readSerializable();
		this.email = (String) parcel.readSerializable();
		this.displayName = (String) parcel.readSerializable();
		this.authCode = (String) parcel.readSerializable();
		this.sessionId = (String) parcel.readSerializable();
		this.expiry = (String) parcel.readSerializable();
		this.scope = (String) parcel.readSerializable();
		this.apiKey = (String) parcel.readSerializable();
		this.serviceName = (String) parcel.readSerializable();
		this.serverUrl = (String) parcel.readSerializable();
		this.clientId = (String) parcel.readSerializable();
		this.deviceId = (String) parcel.readSerializable();
		this.nickname = (String) parcel.readSerializable();
		this.note = (String) parcel.readSerializable();
	}

	/**
	 * The marker byte is ignored and only gives this constructor a signature distinct from the
	 * private one.
	 */
	Accounts(final Parcel parcel, final byte marker) {
		this(parcel);
	}

	@Override
	public Object clone() {
		try {
			// Object.clone makes a shallow copy that shares the same String objects; String is
			// immutable, so changing either object's fields never affects the other.
			return super.clone();
		} catch (CloneNotSupportedException e) {
			// The catch only satisfies the checked exception; the class implements Cloneable, so
			// Object.clone does not throw it here.
			throw new InternalError(e.toString());
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		// writeSerializable accepts null, so unset fields come back as null.
		dest.writeSerializable(this.userName);
		dest.writeSerializable(this.password);
		dest.writeSerializable(this.accessToken);
		dest.writeSerializable(this.refreshToken);
		dest.writeSerializable(this.tokenSecret);
		dest.writeSerializable(this.userId);
		dest.writeSerializable(this.email);
		dest.writeSerializable(this.displayName);
		dest.writeSerializable(this.authCode);
		dest.writeSerializable(this.sessionId);
		dest.writeSerializable(this.expiry);
		dest.writeSerializable(this.scope);
		dest.writeSerializable(this.apiKey);
		dest.writeSerializable(this.serviceName);
		dest.writeSerializable(this.serverUrl);
		dest.writeSerializable(this.clientId);
		dest.writeSerializable(this.deviceId);
		dest.writeSerializable(this.nickname);
		dest.writeSerializable(this.note);
	}
}
