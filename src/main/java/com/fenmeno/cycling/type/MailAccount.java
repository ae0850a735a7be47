/*
 * Stores a receiving mail account and copies it through a Parcel, serialization or clone. The
 * account holds names, a password, a server host, addresses, a signature, a port, a security type
 * and an SSL flag. writeToParcel writes the seven strings, then port, securityType and useSsl as
 * Serializables, and the private constructor used by CREATOR reads them back in that order.
 * getMailAddress chooses between emailAddress and loginName.
 */
package com.fenmeno.cycling.type;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class MailAccount implements Parcelable, Serializable, Cloneable {
	/**
	 * The strings start empty rather than null, so getMailAddress works on a newly built account.
	 */
	public String displayName = "";
	public String loginName = "";
	public String password = "";
	public String serverHost = "";
	public String emailAddress = "";
	public String replyAddress = "";
	public String signature = "";

	public int port;
	public int securityType;
	
	public boolean useSsl = false;

	public MailAccount() {
		
	}

	public final String getMailAddress() {
		if (emailAddress.indexOf('.') == -1) {
			return loginName;
		}
		return emailAddress;
	}

	@Override
	public Object clone() {
		// Strings are immutable and the other fields are primitives, so the shallow copy does not
		// share any mutable state.
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}

	private MailAccount(Parcel source) {
		this.displayName = (String) source.readSerializable();
		this.loginName = (String) source.readSerializable();
		this.password = (String) source.readSerializable();
		this.serverHost = (String) source.readSerializable();
		this.emailAddress = (String) source.readSerializable();
		this.replyAddress = (String) source.readSerializable();
		this.signature = (String) source.readSerializable();
		this.port = (Integer) source.readSerializable();
		this.securityType = (Integer) source.readSerializable();
		this.useSsl = (Boolean) source.readSerializable();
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
		dest.writeSerializable(this.serverHost);
		dest.writeSerializable(this.emailAddress);
		dest.writeSerializable(this.replyAddress);
		dest.writeSerializable(this.signature);
		dest.writeSerializable(this.port);
		dest.writeSerializable(this.securityType);
		dest.writeSerializable(this.useSsl);
	}

	public static final Creator<MailAccount> CREATOR = new Creator<MailAccount>() {
		@Override
		public MailAccount createFromParcel(Parcel source) {
			return new MailAccount(source);
		}

		@Override
		public MailAccount[] newArray(int size) {
			return new MailAccount[size];
		}
	};
}
