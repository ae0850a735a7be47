/*
 * Checks and reads mail accounts over IMAP and SMTP for a fixed table of providers. PROVIDERS
 * lists each service's IMAP hosts and its SMTP host and port, and the find methods map a provider
 * name or IMAP host to its index in that table. findWorkingHost and checkAccount test a login by
 * connecting through JavaMail. fetchSummaries reads a folder's messages into Parcelable Summary
 * records. IMAP connections use the JVM-wide system properties, to which applyTimeouts adds
 * ten-second timeouts on every call.
 */
package com.fenmeno.cycling.mail;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenmeno.cycling.giant.R;

import java.util.Properties;

import javax.mail.Address;
import javax.mail.Authenticator;
import javax.mail.FetchProfile;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.Transport;

public class Mail {

	private static final String TAG = Mail.class.getSimpleName();

	/**
	 * The array indexes returned by the find methods depend on this order. The "etc" entry has a
	 * single empty IMAP host, and the iCloud entry has icon resource 0.
	 */
	public static final MailProvider[] PROVIDERS = {
			new MailProvider("Google", "imap", new String[]{"imap.gmail.com"}, R.drawable.mail_google_noline, false, new String[]{"smtp.gmail.com"},587),
			new MailProvider("YAHOO!", "imap", new String[]{"imap.mail.yahoo.com"}, R.drawable.mail_yahoo_noline, false, new String[]{"smtp.mail.yahoo.co.jp"},465),
			new MailProvider("YAHOO!JAPAN", "imap", new String[]{"imap.mail.yahoo.co.jp"}, R.drawable.mail_yahoojapan_noline, false, new String[]{"smtp.mail.yahoo.co.jp"},465),
			new MailProvider("Aol.", "imap", new String[]{"imap.aol.jp", "imap.aol.com"}, R.drawable.mail_aol_noline, false, new String[]{"smtp.aol.com"},587),
			new MailProvider("Outlook.com", "imap", new String[]{"imap-mail.outlook.com"}, R.drawable.mail_outlook_noline, false, new String[]{"smtp-mail.outlook.com"},587),
			new MailProvider("QQ", "imap", new String[]{"imap.qq.com", "imap.exmail.qq.com", "hwimap.exmail.qq.com"}, R.drawable.mail_qq_noline, false, new String[]{"smtp.qq.com", "smtp.exmail.qq.com", "hwsmtp.exmail.qq.com"},465),
			new MailProvider("au", "imap", new String[]{"imap.ezweb.ne.jp"}, R.drawable.mail_au_noline, true, new String[]{"smtp.ezweb.ne.jp"},587),
			new MailProvider("163", "imap", new String[]{"imap.163.com"}, R.drawable.mail_163_noline, false, new String[]{"smtp.163.com"},465),
			new MailProvider("iCloud", "imap", new String[]{"imap.mail.me.com"}, 0, false, new String[]{"smtp.mail.me.com"},587),
			new MailProvider("etc", "imap", new String[]{""}, R.drawable.mail_etc_noline, true, new String[]{"smtp.gmail.com"},587),
	};


	/**
	 * Immutable description of one provider. The constructor sets imapPort to 993 for every
	 * provider, whatever was passed in.
	 */
	public static final class MailProvider {
		public final String name;
		public final String protocol;
		public final String[] hosts;
		public final int imapPort;
		public final int iconRes;
		public final boolean secure;
		public final String[] smtpHosts;
		public final int smtpPort;

		public MailProvider(String name,
							String protocol,
							String[] hosts,
							int iconRes,
							boolean secure,
							String[] smtpHosts,
							int smtpPort) {
			this.name = name;
			this.protocol = protocol;
			this.hosts = hosts;
			this.imapPort = 993;
			this.iconRes = iconRes;
			this.secure = secure;
			this.smtpHosts = smtpHosts;
			this.smtpPort = smtpPort;
		}

	}

	/**
	 * Returns the index of the first entry whose name matches exactly, or -1 when no entry
	 * matches. The name must not be null.
	 */
	public static int findProviderIndex(final String name) {
		for (int i = 0; i < PROVIDERS.length; ++i) {
			if (name.equals(PROVIDERS[i].name)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Tries the provider's IMAP hosts in order and returns the first one whose INBOX exists. Any
	 * exception from a host is ignored and the next host is tried, and null is returned if no host
	 * succeeds.
	 */
	public static String findWorkingHost(final MailProvider provider, final String address, final String password) {
		for (String host : provider.hosts) {
			String protocol = "imap".equals(provider.protocol) ? "imaps" : null;
			try {
				if (folderExists(host, provider.imapPort, protocol, address, password, "INBOX"))
					return host;
			} catch (Exception e) {
			}
		}
		return null;
	}

	/**
	 * Returns the IMAP host when both checks pass. SMTP is tested first; any exception there, or a
	 * failed IMAP check, makes the method return null without checking further.
	 */
	public static String checkAccount(final MailProvider provider, final String host, final String address, final String password, final String smtpHost, final int smtpPort) {
		//smtp check
		try {
			Properties props = new Properties();
			props.put("mail.smtp.host", smtpHost);
			props.put("mail.host", smtpHost);
			props.put("mail.smtp.port", smtpPort);
			props.put("mail.smtp.socketFactory.port", smtpPort);
			// SMTP traffic runs over an SSL socket on smtpPort, and the connection uses the
			// "smtps" transport below.
			props.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
			Session session = Session.getInstance(props, new Authenticator() {
				protected PasswordAuthentication getPasswordAuthentication() {
					return new PasswordAuthentication(address, password);
				}
			});
			Transport transport = session.getTransport("smtps");
			transport.connect(address,password);
			transport.close();
		} catch (Exception e) {
			e.toString();
			return null;
		}

		//imap check
		String protocol = "imap".equals(provider.protocol) ? "imaps" : null;
		try {
			if (!folderExists(host, provider.imapPort, protocol, address, password, "INBOX"))
				return null;
		} catch (Exception e) {
			e.toString();
			return null;
		}
		// Everything is ok
		return host;
	}

	/**
	 * Both the IMAP connect timeout and the read timeout are set to 10000 ms. These values are
	 * written into the Properties object passed in, which here is the system properties.
	 */
	private static void applyTimeouts(Properties props) {
		props.setProperty("mail.imap.connectiontimeout",
				"10000");
		props.setProperty("mail.imap.timeout", "10000");
	}

	/**
	 * Connects to the store and reports whether the named folder exists. A failed connect throws
	 * to the caller. Once connected, the finally block closes the store even if the folder lookup
	 * throws.
	 */
	private static boolean folderExists(final String host, int port, final String protocol, final String address, final String password, final String folder) throws MessagingException {
		boolean exists = true;
		Properties props = System.getProperties();
		applyTimeouts(props);
		new StringBuilder("chack2 props ").append(props.size());
		Session session = Session.getInstance(props, null);
		new StringBuilder("session ").append(session);
		Store store = session.getStore(protocol);
		new StringBuilder("store ").append(store);
		store.connect(host, port, address, password);
		try {
			Folder f = store.getFolder(folder);
			new StringBuilder("folder ").append(f);
			if (exists = f.exists()) {
				new StringBuilder().append(folder).append(" is exist.");
			} else {
				new StringBuilder().append(folder).append(" is not exist.");
			}
		} finally {
			store.close();
		}

		return exists;

	}

	/**
	 * Returns one Summary per message, in folder order. If the folder does not exist, the result
	 * is an empty array. Connection and login failures throw MessagingException to the caller.
	 */
	public static Summary[] fetchSummaries(final String host, final int port, final String address, final String password, final String folderName) throws MessagingException {
		Properties props = System.getProperties();

		applyTimeouts(props);
		Session session = Session.getInstance(props, null);

		Summary[] results = new Summary[0];
		Store store = session.getStore("imaps");
		store.connect(host, port, address, password);
		Folder root = store.getFolder(folderName);
		if (root.exists()) {
			Folder[] fs = root.list();
			for (Folder f : fs) {
				f.getName();
			}

			root.open(Folder.READ_ONLY);

			//Get messages
			Message[] messages = root.getMessages();
			//Fetch metadata (to see seen status)
			FetchProfile profile = new FetchProfile();
			profile.add(FetchProfile.Item.ENVELOPE);
			profile.add(FetchProfile.Item.FLAGS);
			// Envelope data and flags for all messages are fetched in one batch, so the getFrom
			// and isSet calls below need no extra round trip for each message.
			root.fetch(messages, profile);

			results = new Summary[messages.length];
			for (int i = 0; i < messages.length; ++i) {
				Message m = messages[i];
				Address[] senders = m.getFrom();
				// A message with no or an empty From list gets an empty address and display name.
				String rawAddress = senders != null && senders.length > 0 ? senders[0].toString() : "";
				String[] addr = new String[]{getMailAddress(rawAddress), getPersonalName(rawAddress)};
				// The date comes from the message's received date.
				results[i] = new Summary(addr[0], addr[1], m.getReceivedDate().getTime(), m.isSet(Flags.Flag.SEEN));
			}

			for (int i = messages.length - 1; i >= 0; i--) {
				messages[i].isSet(Flags.Flag.SEEN);
			}
			// Closing with false leaves deleted messages in place instead of expunging them; the
			// folder was opened read-only.
			root.close(false);
		} else {
			new StringBuilder().append(folderName).append(" is not exist.");
		}
		store.close();
		return results;
	}

	// Text before the first "<...>" pair, trimmed; empty if there is no such pair
	private static String getPersonalName(final String s) {
		int openbracket = -1;
		int closebracket = -1;
		int state = 0;

		for (int i = 0; i < s.length(); ++i) {
			char c = s.charAt(i);

			if (state == 0 && c == '<') {
				state = 1;
				openbracket = i;
			} else if (state == 1 && c == '>') {
				state = 2;
				closebracket = i;
			}
		}

		String result = "";
		if (openbracket >= 0 && closebracket >= 0) {
			result = s.substring(0, openbracket).trim();
		}

		return result;
	}

	// Text inside the first "<...>" pair; the whole text if there is no such pair
	private static String getMailAddress(final String s) {
		int openbracket = -1;
		int closebracket = -1;
		int state = 0;

		for (int i = 0; i < s.length(); ++i) {
			char c = s.charAt(i);

			if (state == 0 && c == '<') {
				state = 1;
				openbracket = i;
			} else if (state == 1 && c == '>') {
				state = 2;
				closebracket = i;
			}
		}

		String result = s;
		if (openbracket >= 0 && closebracket >= 0) {
			result = s.substring(openbracket + 1, closebracket);
		}

		return result;
	}

	/**
	 * Parcelable sender summary. The fields are written as Serializable objects, and they must be
	 * read back in the same order: address, displayName, date, then seen.
	 */
	public static class Summary implements Parcelable {
		public String address;
		public String displayName;
		public long date;
		public boolean seen;

		public Summary(String address, String displayName, long date, boolean seen) {
			this.address = address;
			this.displayName = displayName;
			this.date = date;
			this.seen = seen;
		}

		private Summary(final Parcel parcel) {
			this.address = (String) parcel.readSerializable();
			this.displayName = (String) parcel.readSerializable();
			// The date and seen values were boxed by autoboxing when written, so here they are
			// cast back and unboxed.
			this.date = (Long) parcel.readSerializable();
			this.seen = (Boolean) parcel.readSerializable();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(final Parcel dest, final int flags) {
			dest.writeSerializable(address);
			dest.writeSerializable(displayName);
			dest.writeSerializable(date);
			dest.writeSerializable(seen);
		}

		public static final Creator<Summary> CREATOR
				= new Creator<Summary>() {
			public Summary createFromParcel(Parcel in) {
				return new Summary(in);
			}

			public Summary[] newArray(int size) {
				return new Summary[size];
			}
		};
	}

	/**
	 * Only IMAP hosts are matched, never SMTP hosts. For example, "imap.aol.com" gives 3, and an
	 * empty string gives 9 because that is the "etc" entry's only host.
	 */
	public static int findProviderIndexByHost(String hostName) {
		for (int i = 0; i < PROVIDERS.length; ++i) {
			for (String host : PROVIDERS[i].hosts) {
				if (hostName.equals(host)) {
					return i;
				}
			}
		}
		return -1;
	}
}
