/*
 * Alert settings holder that loadFromSettings fills from AppSettings and the mail account store,
 * and that can be parceled and serialized. Scalars, strings and the date are written with
 * writeSerializable and the recipient list with writeStringList, and all are read back in the same
 * order.
 */
package com.fenmeno.cycling.type;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenmeno.cycling.settings.AppSettings;
import com.fenmeno.cycling.mail.MailAccountStore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class EmergencyAlert implements Parcelable, Serializable, Cloneable {
	public boolean enabled;
	public int level;
	public int count;
	/**
	 * Starts as an empty list, but reading a parcel that carried a null list leaves it null.
	 */
	public ArrayList<String> recipients = new ArrayList<String>();
	public String message;
	public String subject;
	public Date sentDate;

	public static final Creator<EmergencyAlert> CREATOR = new Creator<EmergencyAlert>() {
		@Override
		public final EmergencyAlert createFromParcel(final Parcel source) {
			return new EmergencyAlert(source, (byte) 0);
		}

		@Override
		public final EmergencyAlert[] newArray(final int size) {
			return new EmergencyAlert[size];
		}
	};

	public EmergencyAlert() {
	}

	private EmergencyAlert(final Parcel source) {
		this.enabled = (Boolean) source.readSerializable();
		this.level = (Integer) source.readSerializable();
		this.count = (Integer) source.readSerializable();
		this.recipients = source.createStringArrayList();
		this.message = (String) source.readSerializable();
		this.subject = (String) source.readSerializable();
		this.sentDate = (Date) source.readSerializable();
	}

	EmergencyAlert(final Parcel source, final byte marker) {
		this(source);
	}

	@SuppressWarnings("rawtypes")
	public final void loadFromSettings() {
		final AppSettings settings = AppSettings.getInstance();
		this.enabled = settings.isEmergencyEnabled();
		this.level = settings.getEmergencyLevel();
		this.count = settings.getEmergencyCount();
		// Only accounts with useSsl set add their email address; e.g. three accounts of which two
		// use SSL add two recipients.
		final Iterator iterator = MailAccountStore.getInstance().accounts.iterator();

		// Addresses are appended without clearing the list first, so a second call adds the same
		// addresses again.
		while (iterator.hasNext()) {
			final MailAccount account = (MailAccount) iterator.next();
			if (account.useSsl) {
				this.recipients.add(account.emailAddress);
			}
		}

		this.message = settings.getEmergencyMessage();
		this.subject = settings.getEmergencySubject();
		// Reset, so a freshly loaded alert carries no send time.
		this.sentDate = null;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeSerializable(this.enabled);
		dest.writeSerializable(this.level);
		dest.writeSerializable(this.count);
		dest.writeStringList(this.recipients);
		dest.writeSerializable(this.message);
		dest.writeSerializable(this.subject);
		// Date is Serializable, so both a null and a set sentDate come back unchanged from the
		// parcel.
		dest.writeSerializable(this.sentDate);
	}
}
