/*
 * Stores an outgoing mail account and copies it through a Parcel, serialization or clone. The
 * account holds names, a password, an address, a server host, an authentication flag, a signature
 * and a port. writeToParcel writes the fields as Serializables in declaration order, and the
 * private constructor behind CREATOR reads them back in that order.
 */
package com.fenmeno.cycling.type;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class SendMailAccount implements Parcelable, Serializable, Cloneable {
	/**
	 * Unlike the string fields of MailAccount, these start as null.
	 */
	public String displayName;
	public String loginName;
	public String password;
	public String emailAddress;
	public String serverHost;
	public boolean authRequired = false;
	public String signature;
	public int port;

	public SendMailAccount() {
		
	}

	public final String getMailAddress() {
		if (emailAddress.indexOf('.') == -1) {
			return loginName;
		}
		return emailAddress;
	}

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}

	private SendMailAccount(Parcel source) {
		this.displayName = (String) source.readSerializable();
		this.loginName = (String) source.readSerializable();
		this.password = (String) source.readSerializable();
		this.emailAddress = (String) source.readSerializable();
		this.serverHost = (String) source.readSerializable();
		this.authRequired = (Boolean) source.readSerializable();
		this.signature = (String) source.readSerializable();
		this.port = (Integer) source.readSerializable();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeSerializable(this.displayName);
		dest.writeSerializable(this.loginName);
		dest.writeSerializable(this.password);
		dest.writeSerializable(this.emailAddress);
		dest.writeSerializable(this.serverHost);
		dest.writeSerializable(this.authRequired);
		dest.writeSerializable(this.signature);
		dest.writeSerializable(this.port);
	}

	public static final Creator<SendMailAccount> CREATOR = new Creator<SendMailAccount>() {
		@Override
		public SendMailAccount createFromParcel(Parcel source) {
			return new SendMailAccount(source);
		}

		@Override
		public SendMailAccount[] newArray(int size) {
			return new SendMailAccount[size];
		}
	};
}
