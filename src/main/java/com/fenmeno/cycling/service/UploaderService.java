package com.fenmeno.cycling.service;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.SmsManager;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.Log;

import com.fenmeno.cycling.common.BroadcastActions;
import com.fenmeno.cycling.common.Units;
import com.fenmeno.cycling.common.Urls;
import com.fenmeno.cycling.format.LapReader;
import com.fenmeno.cycling.format.TripXmlWriter;
import com.fenmeno.cycling.format.XmlResponse;
import com.fenmeno.cycling.type.Accounts;
import com.fenmeno.cycling.type.Appendix;
import com.fenmeno.cycling.type.Lap;
import com.fenmeno.cycling.type.TripV3;
import com.fenmeno.cycling.type.fit.FitWriter;
import com.fenmeno.cycling.util.FormRequest;
import com.fenmeno.cycling.util.HttpSettings;
import com.fenmeno.cycling.util.SoapConnection;
import com.fenmeno.cycling.util.SoapMessage;
import com.fenmeno.cycling.util.XmlText;

import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * アップロード処理を行うサービス
 */
public class UploaderService extends Service {

	/** LogCat タグ */
	private static final String logTag = UploaderService.class.getSimpleName();

	/**
	 * アップロード要求を受け付けるバインダ実装
	 */
	private static class UploaderBinder extends
			IUploader.Stub {

		/**
		 * Set to null by onDestroy; checkCaller then throws and isBinderAlive reports false, so
		 * the binder must not be used to reach the service after that point.
		 */
		private UploaderService owner;

		/**
		 * Only one recipient is kept at a time; onDestroy calls its binderDied after detaching the
		 * owner.
		 */
		private IBinder.DeathRecipient deathRecipient;

		public UploaderBinder(UploaderService owner) {
			super();
			this.owner = owner;
		}

		/**
		 * Returns true only when the calling process id equals this process id, so calls coming
		 * from another process are silently ignored by the upload methods rather than rejected
		 * with an error. Throws IllegalStateException once the service has been destroyed.
		 */
		private boolean checkCaller() {
			if (owner == null) {
				throw new IllegalStateException(
						"uploader service has been detached!");
			}
			// プロセスIDが自分と同じか確認
			return android.os.Process.myPid() == Binder.getCallingPid();
		}

		/**
		 * Liveness is taken from owner rather than from the binder driver, so pingBinder and
		 * isBinderAlive both turn false as soon as onDestroy clears owner.
		 */
		@Override
		public boolean pingBinder() {
			return isBinderAlive();
		}

		@Override
		public boolean isBinderAlive() {
			return owner != null;
		}

		/**
		 * Replaces any earlier recipient and ignores flags; the recipient is only notified by
		 * onDestroy in this class.
		 */
		@Override
		public void linkToDeath(IBinder.DeathRecipient recipient, int flags) {
			deathRecipient = recipient;
		}

		/**
		 * Returns false after the service is detached; otherwise it clears the stored recipient
		 * whichever recipient is passed in.
		 */
		@Override
		public boolean unlinkToDeath(IBinder.DeathRecipient recipient, int flags) {
			if (!isBinderAlive()) {
				return false;
			}
			deathRecipient = null;
			return true;
		}

		/**
		 * Flag bits select the stages: 1 zipped trip XML, 2 FIT file plus activity post, 4 SOAP
		 * workout, 8 Facebook, 16 Twitter, 32 SMS. The work runs on a new thread, so the call
		 * returns at once and the outcome arrives only as RESULT or PROGRESS broadcasts.
		 */
		@Override
		public void uploadTrip(final String tripPath,
				final Accounts accounts, final int flags, final String connectedServiceName,
				final boolean miles, final int xmlMode) {
			if (!checkCaller()) {
				return;
			}
			// Reset before starting so a cancel left over from an earlier run does not abort this
			// one at its first check.
			owner.cancelled = false;
			// Captured in a local so the worker keeps its service reference even after onDestroy
			// sets owner to null.
			final UploaderService service = owner;
			new Thread(new Runnable() {

				@Override
				public void run() {
					// Counts requested stages among the six flag bits; for flags 0b101011 this
					// gives 4, used as the total in each progress broadcast.
					int countTotal = countBits(flags & 0b111111);

					int countDone = 0;
					int finishedFlags = 0;
					// Filled by zipAndUpload when the XML upload succeeds; the later share URL
					// uses its trip sequence.
					TripSeqHolder tripSeqHolder = new TripSeqHolder();
					tripSeqHolder.tripSeq = null;

					// A one-pass loop used as a breakable block: any failed or cancelled stage
					// breaks out, skipping the OK broadcast but still reaching stopSelf.
					do {
						if ((flags & 1) != 0) {
							service.broadcastProgress(countTotal, countDone, 1);
							// Share is true when either social bit is set; for flags 0b01001,
							// (flags >> 3) & 3 is 1, so the server is asked to share.
							if (!service.uploadXmlData(tripPath, accounts,
									xmlMode, ((flags >> 3) & 3) != 0,
									tripSeqHolder)) {
								break;
							}

							countDone++;
							finishedFlags |= 0b1;
						}

						if ((flags & 0b110) != 0) {
							// The serialized trip is read only when stage 2 or 4 is requested; a
							// null trip ends the run with an unknown error before either stage
							// starts.
							TripV3 trip = readTrip(tripPath);
							if (trip == null) {
								service.broadcastError("unknown", finishedFlags);
								break;
							}

							if ((flags & 0b10) != 0) {
								service.broadcastProgress(countTotal, countDone,
										2);
								// data.fit is regenerated from the trip path; postActivity itself
								// sends the trip's summary values as form fields.
								service.writeToFile(tripPath, "data.fit");
								if (service.checkCancelled(flags)) {
									break;
								}

								boolean ok = true;
								// A null response means a non-success HTTP status or a network
								// exception in postActivity, and is reported here as an unknown
								// error.
								if (service.postActivity(accounts, trip, miles) == null) {
									ok = false;
									service.broadcastError("unknown",
											finishedFlags);
								}
								if (!ok) {
									break;
								}

								countDone++;
								finishedFlags |= 0b10;
								if (service.checkCancelled(flags)) {
									break;
								}
							}

							if ((flags & 0b100) != 0) {
								service.broadcastProgress(countTotal, countDone,
										4);
								// When stage 2 already ran, data.fit was written there and is not
								// rewritten.
								if ((flags & 0b10) == 0) {
									service.writeToFile(tripPath, "data.fit");
								}

								// addWorkout broadcasts its own error, so a false return only
								// needs to stop the block.
								if (!service.addWorkout(accounts, trip, miles,
										finishedFlags)) {
									break;
								}

								finishedFlags |= 0b100;
								if (service.checkCancelled(flags)) {
									break;
								}
							}
						}

						// In this entry point the social stages run only when the XML upload was
						// requested; if no trip sequence was stored, the URL is the trip page base
						// alone.
						if ((flags & 1) != 0) {
							String url = Urls.TRIP_PAGE_URL
									+ (tripSeqHolder.tripSeq != null ? tripSeqHolder.tripSeq
											: "");
							// The social stages report progress with their own index starting at
							// 0, while the total again counts all six bits, so for flags 0b111001
							// the Facebook stage reports index 0 of 4.
							int countSmsTotal = countBits(flags & 0b111111);
							int countSmsDone = 0;

							if ((flags & 0b1000) != 0) {
								service.broadcastProgress(countSmsTotal,
										countSmsDone, 8);
								if (!service.postToFacebook(accounts,
										url, finishedFlags)) {
									break;
								}
								countSmsDone++;
							}

							if ((flags & 0b10000) != 0) {
								service.broadcastProgress(countSmsTotal,
										countSmsDone, 16);
								if (!service.postToTwitter(accounts,
										url, finishedFlags)) {
									break;
								}
								countSmsDone++;
							}

							new StringBuilder("SMS flags:").append(flags)
									.append(" flag:").append(32);
							if ((flags & 0b100000) != 0) {
								service.broadcastProgress(countSmsTotal,
										countSmsDone,
										32);
								if (!service.sendSms(accounts,
										url,
										finishedFlags)) {
									break;
								}
							}
						}

						// Reached only when no stage broke the block; flags tells the listener
						// which stages finished.
						Intent intent = new Intent(BroadcastActions.RESULT);
						intent.putExtra("result", "OK");
						intent.putExtra("flags", finishedFlags);
						LocalBroadcastManager.getInstance(service).sendBroadcast(
								intent);
					} while (false);

					// Runs after success, failure or cancellation alike, so each upload request
					// ends the service once its thread finishes.
					service.stopSelf();
				}
			}).start();
		}

		/**
		 * Variant driven by an Appendix and an optional lap file: stage 1 uploads lap-based XML,
		 * stage 2 writes and uploads a FIT file, stage 4 imports the FIT file as a SOAP workout
		 * and then updates it, and the social bits post the trip URL.
		 */
		@Override
		public void uploadTripWithAppendix(
				final String tripPath, final Accounts accounts, final int flags,
				final String connectedServiceName, final boolean miles,
				final Appendix appendix) {
			if (!checkCaller()) {
				return;
			}
			owner.cancelled = false;
			final UploaderService service = owner;
			new Thread(new Runnable() {

				@Override
				public void run() {
					new StringBuilder("https.cipherSuites ").append(System
							.getProperty("https.cipherSuites"));
					new StringBuilder("https.protocols ").append(System
							.getProperty("https.protocols"));
					new StringBuilder("appendix.mConnectedServices ")
							.append(appendix.type);
					new StringBuilder("appendix.mCCName ")
							.append(appendix.ccName);

					// Only the first three stage bits count here; for flags 0b111011 the total is
					// countBits(0b011), which is 2.
					int countTotal = countBits(flags & 0b111);
					int countDone = 0;
					int finishedFlags = 0;
					TripSeqHolder tripSeqHolder = new TripSeqHolder();
					tripSeqHolder.tripSeq = null;

					ArrayList<Lap> laps = new ArrayList<Lap>();
					// Laps are read only for .trk paths, with the extension swapped:
					// "/data/ride01.trk" reads "/data/ride01.lap". Any other path leaves the list
					// empty.
					if (tripPath.endsWith(".trk")) {
						String lapPath = tripPath.substring(0, tripPath
								.lastIndexOf(".trk"))
								+ ".lap";
						laps = readLaps(lapPath);
					}
					new StringBuilder("laps ").append(laps.size());

					// Holds the value FitWriter.write returns; it stays 0 if neither FIT stage
					// runs or the write failed, and is passed to importFileToWorkout as the
					// workout start time.
					long time = 0;

					do {
						if ((flags & 0b1) != 0) {
							service.broadcastProgress(countTotal, countDone, 1);
							// uploadLapData checks for cancellation itself and zipAndUpload
							// broadcasts its own errors, so a false return only needs to stop the
							// block.
							if (!service.uploadLapData(tripPath, laps, accounts,
									appendix, ((flags >> 3) & 0b11) != 0,
									tripSeqHolder)) {
								break;
							}
							countDone++;
							finishedFlags |= 0b1;
							if (service.checkCancelled(flags)) {
								break;
							}
						}

						if ((flags & 0b110) != 0) {
							if ((flags & 0b10) != 0) {
								service.broadcastProgress(countTotal, countDone,
										0b10);
								// Written before the cancel check so a pause during the upload
								// stage still finds the file in place.
								time = service.writeFitFile(tripPath, laps,
										"data.fit", appendix);
								if (service.checkCancelled(flags)) {
									break;
								}

								if (!service.uploadFitData(accounts, appendix,
										finishedFlags)) {
									break;
								}
								countDone++;
								finishedFlags |= 0b10;
								if (service.checkCancelled(flags)) {
									break;
								}
							}

							if ((flags & 0b100) != 0) {
								service.broadcastProgress(countTotal, countDone,
										0b100);
								// Writes data.fit only when stage 2 did not already, so time is
								// also set for the import stage.
								if ((flags & 0b10) == 0) {
									time = service.writeFitFile(tripPath, laps,
											"data.fit", appendix);
								}

								if (!service.importFileToWorkout(accounts,
										appendix, time, miles, finishedFlags)) {
									break;
								}

								finishedFlags |= 0b100;
								if (service.checkCancelled(flags)) {
									break;
								}
							}
						}

						// Unlike uploadTrip, the social stages run here even without stage 1; the
						// trip sequence is then null and the URL is the base page.
						String url = Urls.TRIP_PAGE_URL
								+ (tripSeqHolder.tripSeq != null ? tripSeqHolder.tripSeq
										: "");
						// Only the Facebook and Twitter bits are counted: for flags 0b111000 the
						// total is countBits(0b11), which is 2, and the SMS stage still reports
						// index 2 with flag 32.
						int countSmsTotal = countBits((flags >> 3) & 3);
						int countSmsDone = 0;

						if ((flags & 0b1000) != 0) {
							service.broadcastProgress(countSmsTotal,
									countSmsDone, 8);
							if (!service.postToFacebook(accounts, url,
									finishedFlags)) {
								break;
							}
							countSmsDone++;
							if (service.checkCancelled(flags)) {
								break;
							}
						}

						if ((flags & 0b10000) != 0) {
							service.broadcastProgress(countSmsTotal,
									countSmsDone, 16);
							if (!service.postToTwitter(accounts,
									url, finishedFlags)) {
								break;
							}
							countSmsDone++;
						}

						if ((flags & 0b100000) != 0) {
							service.broadcastProgress(countSmsTotal,
									countSmsDone,
									32);
							if (!service.sendSms(accounts,
									url,
									finishedFlags)) {
								break;
							}
						}
						Intent intent = new Intent(BroadcastActions.RESULT);
						intent.putExtra("result", "OK");
						intent.putExtra("flags", finishedFlags);
						LocalBroadcastManager.getInstance(service).sendBroadcast(
								intent);
					} while (false);

					service.stopSelf();
				}
			}).start();
		}
	}

	/**
	 * Runs on the main thread while the worker thread is busy: CANCEL sets the shared flag, PAUSE
	 * toggles the pause latch, and SMS_SENT only logs the outcome of a sent text.
	 */
	private BroadcastReceiver uploadReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if (action.equals(BroadcastActions.CANCEL)) {
				cancelled = true;
			} else if (action.equals(BroadcastActions.PAUSE)) {
				// Mode 0 pauses and mode 1 resumes; a missing extra gives -1 and is ignored.
				int mode = intent.getIntExtra("mode", -1);

				// Locked on the service so creating or releasing the latch does not interleave
				// with checkCancelled clearing it.
				synchronized (UploaderService.this) {
					if (mode == 0) {
						// A second pause while already paused keeps the existing latch, and a
						// resume with no latch does nothing.
						if (pauseLatch == null) {
							pauseLatch = new CountDownLatch(1);
						}
					} else if (mode == 1) {
						if (pauseLatch != null) {
							pauseLatch.countDown();
						}
					}
				}
			} else if (action.equals(BroadcastActions.SMS_SENT)) {
				// sendSms has already returned success by the time this result arrives, so a
				// failure here is only logged and never changes the upload result.
				switch (getResultCode()) {
				case Activity.RESULT_OK:
					break;
				case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
					Log.e(logTag, "SMS Generic Failure");
					break;
				case SmsManager.RESULT_ERROR_RADIO_OFF:
					Log.e(logTag, "SMS Radio Off");
					break;
				case SmsManager.RESULT_ERROR_NULL_PDU:
					Log.e(logTag, "SMS NULL PDU");
					break;
				case SmsManager.RESULT_ERROR_NO_SERVICE:
					Log.e(logTag, "SMS No Service");
					break;
				default:
					break;
				}
			}
		}

	};

	/**
	 * Created in the constructor and returned for every bind; set to null in onDestroy.
	 */
	private UploaderBinder binder;

	/**
	 * Written by the receiver and read by the worker in checkCancelled; it stays true until the
	 * next upload call resets it.
	 */
	private boolean cancelled;

	/**
	 * Non-null while paused; the worker blocks on it in checkCancelled until the receiver counts
	 * it down.
	 */
	private CountDownLatch pauseLatch;

	/**
	 * The binder is created with the service, so onBind hands the same instance to every client.
	 */
	public UploaderService() {
		super();
		binder = new UploaderBinder(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The local registration covers all three actions sent inside the app.
		IntentFilter filter = new IntentFilter();
		filter.addAction(BroadcastActions.SMS_SENT);
		filter.addAction(BroadcastActions.CANCEL);
		filter.addAction(BroadcastActions.PAUSE);
		LocalBroadcastManager.getInstance(this).registerReceiver(
				uploadReceiver, filter);
		// The SMS sent PendingIntent is broadcast through the system, which LocalBroadcastManager
		// never sees, so SMS_SENT also needs a system registration.
		registerReceiver(uploadReceiver, new IntentFilter(BroadcastActions.SMS_SENT));
	}

	@Override
	public void onDestroy() {
		// Both registrations made in onCreate have to be removed, the local one and the system
		// one.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				uploadReceiver);
		unregisterReceiver(uploadReceiver);
		// Owner is cleared before the death recipient is told, so a client reacting to binderDied
		// finds the binder already detached.
		binder.owner = null;
		binder.attachInterface(null, null);
		if (binder.deathRecipient != null) {
			binder.deathRecipient.binderDied();
		}
		binder = null;
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Asks the system to recreate the service if it is killed while started.
		return Service.START_STICKY;
	}

	/**
	 * Counts set bits by adding neighbouring bit groups of growing width (1, 2, 4, 8, 16). For
	 * 0b1011 the first step gives 0b0110 (pair counts 1 and 2) and the second gives 3. Right
	 * shifts are signed, so it is only used on small non-negative masks here.
	 */
	private static int countBits(int n) {
		n = (n & 0x55555555) + (n >> 1 & 0x55555555);
		n = (n & 0x33333333) + (n >> 2 & 0x33333333);
		n = (n & 0x0f0f0f0f) + (n >> 4 & 0x0f0f0f0f);
		n = (n & 0x00ff00ff) + (n >> 8 & 0x00ff00ff);
		n = (n & 0x0000ffff) + (n >> 16 & 0x0000ffff);
		return n;
	}

	/**
	 * Every failure path in this class reports through this one RESULT shape, with result ERROR, a
	 * short code such as login, timeout, upload, cancel or unknown, and the stage bits finished so
	 * far.
	 */
	private void broadcastError(String errorCode, int finishedFlags) {
		Intent intent = new Intent(BroadcastActions.RESULT);
		intent.putExtra("result", "ERROR");
		intent.putExtra("errorCode", errorCode);
		intent.putExtra("flags", finishedFlags);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	/**
	 * index is the number of stages already completed, and flag is the bit of the stage about to
	 * start.
	 */
	private void broadcastProgress(int total, int finished, int stageFlag) {
		Intent intent = new Intent(BroadcastActions.PROGRESS);
		intent.putExtra("total", total);
		intent.putExtra("index", finished);
		intent.putExtra("flag", stageFlag);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	/**
	 * Sends the share URL to accounts.phoneNumber. Only an IllegalArgumentException from
	 * SmsManager counts as failure; delivery status is not awaited.
	 */
	private boolean sendSms(Accounts accounts, String message,
			int finishedFlags) {
		boolean success = true;

		try {
			SmsManager sm = SmsManager.getDefault();
			Intent intent = new Intent(BroadcastActions.SMS_SENT);
			PendingIntent pi = PendingIntent.getBroadcast(this, 0, intent, 0);
			sm.sendTextMessage(accounts.phoneNumber, null,
					message, pi, null);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			success = false;
		}

		if (!success) {
			broadcastError("unknown", finishedFlags);
		}
		return success;
	}

	/**
	 * Zips the stream into the private file data.zip as one entry named name, then logs in, asks
	 * for upload acceptance and uploads the zip. Returns false on any failure or cancellation and
	 * stores the returned trip sequence in the holder on success.
	 */
	private boolean zipAndUpload(FileInputStream is, String name,
			Accounts accounts, boolean share, TripSeqHolder tripSeqHolder) {
		byte[] buffer = new byte[1024];
		FileOutputStream fos = null;
		ZipOutputStream zos = null;

		try {
			// data.zip lives in the app's private files and is overwritten on every call.
			fos = openFileOutput("data.zip", MODE_PRIVATE);
			zos = new ZipOutputStream(fos);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		try {
			zos.putNextEntry(new ZipEntry(name));
			int length;
			while ((length = is.read(buffer)) != -1) {
				zos.write(buffer, 0, length);
			}

			is.close();
			zos.closeEntry();
			zos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Cancellation is checked with 0 finished flags because this helper only knows of its own
		// stage.
		if (checkCancelled(0)) {
			return false;
		}

		boolean success = true;
		String error = null;
		XmlResponse xmlResponse;
		do {
			xmlResponse = new XmlResponse();
			FormRequest form = new FormRequest();

			// The same FormRequest carries the login, the acceptance check and the upload in turn.
			String loginResponse = login(form, accounts);
			if (checkCancelled(0)) {
				success = false;
				break;
			}

			// login returns an empty string rather than null when the URL cannot be opened; that
			// case fails below, when ServerStatus is not success, and is still reported as a login
			// error.
			if (loginResponse == null) {
				error = "login";
				success = false;
				break;
			}

			// The XmlResponse is reused for each reply, so its key list is cleared before each
			// parse.
			xmlResponse.keys.clear();
			xmlResponse.addKey("ServerStatus");
			xmlResponse.addKey(accounts.xmlKeyNameKeyValue);
			xmlResponse.parse(loginResponse);
			if (!"success".equals(xmlResponse.getValue("ServerStatus"))) {
				error = "login";
				success = false;
				break;
			}

			// The key returned by login, looked up under the account's key name, is sent back with
			// a trip count of 1.
			String acceptResponse = checkUploadAcceptance(form, accounts,
					xmlResponse.getValue(accounts.xmlKeyNameKeyValue), "1");
			if (checkCancelled(0)) {
				success = false;
				break;
			}

			if (acceptResponse == null) {
				error = "login";
				success = false;
				break;
			}

			xmlResponse.keys.clear();
			xmlResponse.addKey("ServerStatus");
			xmlResponse.addKey("KeyValue");
			xmlResponse.parse(acceptResponse);
			if (!"success".equals(xmlResponse.getValue("ServerStatus"))) {
				error = "access";
				success = false;
				break;
			}

			FileInputStream stream = null;
			try {
				stream = openFileInput("data.zip");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				stream = is;
			}

			// The upload key comes from the acceptance reply's KeyValue element.
			UploadResult uploadResult = uploadTripLog(form, accounts,
					xmlResponse.getValue("KeyValue"), stream, "data.zip", share);
			if (uploadResult.result == null) {
				success = false;

				// Only an error text of exactly SocketTimeoutException becomes timeout; any other
				// text, or none at all, becomes unknown.
				if ("SocketTimeoutException".equals(uploadResult.error)) {
					error = "timeout";
				} else {
					error = "unknown";
				}
				break;
			}

			xmlResponse.keys.clear();
			xmlResponse.addKey("ServerStatus");
			xmlResponse.addKey("TripSeq");
			xmlResponse.parse(uploadResult.result);
			String serverStatus = xmlResponse.getValue("ServerStatus");
			String tripSeq = xmlResponse.getValue("TripSeq");
			// Success requires ServerStatus finish together with a non-empty TripSeq; a missing
			// element or an empty trip sequence counts as an upload error.
			if (serverStatus == null || !serverStatus.equals("finish")
					|| tripSeq == null || tripSeq.isEmpty()) {
				error = "upload";
				success = false;
				break;
			}

			// The holder is optional, in which case the trip sequence is simply dropped.
			if (tripSeqHolder != null) {
				tripSeqHolder.tripSeq = tripSeq;
			}
		} while (false);

		// キャンセル時は checkCancelled で通知済み
		if (!success && error != null) {
			broadcastError(error, 0);
		}

		return success;
	}

	/**
	 * Renders the serialized trip at path as XML into the private file data.xml using xmlMode,
	 * then reopens it for zipping. Write errors are reported as unknown before any network call.
	 */
	private boolean uploadXmlData(String path, Accounts accounts,
			int xmlMode, boolean share, TripSeqHolder tripSeqHolder) {
		FileInputStream fis = null;
		try {
			FileOutputStream fos = openFileOutput("data.xml", MODE_PRIVATE);
			TripXmlWriter.writeTrip(path, fos, xmlMode);
			fis = openFileInput("data.xml");
		} catch (IOException e) {
			broadcastError("unknown", 0);
			return false;
		}
		return zipAndUpload(fis, "data.xml", accounts, share, tripSeqHolder);
	}

	/**
	 * Renders the trip and its laps as XML into data.xml, checks for cancellation, then zips and
	 * uploads it.
	 */
	private boolean uploadLapData(String path, ArrayList<Lap> laps,
			Accounts accounts, Appendix appendix, boolean share,
			TripSeqHolder tripSeqHolder) {
		FileInputStream fis = null;

		try {
			FileOutputStream fos = openFileOutput("data.xml", Context.MODE_PRIVATE);
			String.format("ConnectedServices %04x", appendix.type);
			// Bit 5 of appendix.type selects the writer type: a type of 0x0021 has that bit set
			// and gives CC_Cycling, while 0x0001 gives Cycling.
			TripXmlWriter.write(path, laps, fos, (appendix.type & 0b100000) != 0 ? TripXmlWriter.Type.CC_Cycling : TripXmlWriter.Type.Cycling, appendix);

			fis = openFileInput("data.xml");
		} catch (IOException e) {
			broadcastError("unknown", 0);
			return false;
		}

		if (checkCancelled(0)) {
			return false;
		}

		return zipAndUpload(fis, "data.xml", accounts, share, tripSeqHolder);
	}

	/**
	 * Returns the value FitWriter.write produces, later used as the workout start time, or 0 when
	 * the file cannot be opened or written.
	 */
	private long writeFitFile(String path, ArrayList<Lap> laps, String fileName,
			Appendix appendix) {
		try {
			FileOutputStream fos = openFileOutput(fileName, Context.MODE_PRIVATE);
			return FitWriter.write(path, laps, fos, appendix);
		} catch (IOException e) {
		}
		return 0;
	}

	/**
	 * Errors are ignored; the stages that follow read data.fit without knowing whether this write
	 * succeeded.
	 */
	private void writeToFile(String path, String fileName) {
		try {
			FitWriter.writeTrip(path, openFileOutput(fileName, Context.MODE_PRIVATE));
		} catch (IOException e) {
		}
	}

	/**
	 * Reads one serialized TripV3 with Java object serialization and returns null on a missing
	 * file, a truncated stream or any other read or cast failure.
	 */
	private static TripV3 readTrip(String path) {
		FileInputStream fis;
		ObjectInputStream ois;
		TripV3 trip = null;
		try {
			File file = new File(path);
			fis = new FileInputStream(file);
			ois = new ObjectInputStream(fis);
		} catch (IOException e) {
			return trip;
		}

		try {
			trip = (TripV3) ois.readObject();
		} catch (EOFException e) {
			e.printStackTrace();
			trip = null;
		} catch (Exception e) {
			e.printStackTrace();
			trip = null;
		}

		try {
			ois.close();
			fis.close();
		} catch (Exception e) {
		}

		return trip;
	}

	/**
	 * Builds the multi-line summary text that goes into the activity post and the SOAP workout
	 * description, in imperial or metric units.
	 */
	private static String buildDescription(TripV3 trip,
			boolean useImperialUnits) {
		StringBuilder sb = new StringBuilder();
		// Speed is the stored value times Units.SPEED_FACTOR divided by the unit divisor, printed
		// with "%5.2f", so a result of 3.5 prints as " 3.50" using the default locale's decimal
		// mark.
		float speed = trip.mSpeedAvr * Units.SPEED_FACTOR
				/ (useImperialUnits ? Units.IMPERIAL_DIVISOR
						: Units.METRIC_DIVISOR);
		sb.append("Average Speed ").append(String.format("%5.2f", speed))
				.append(useImperialUnits ? "mph" : "km/h").append("\n");

		speed = trip.mSpeedMax * Units.SPEED_FACTOR
				/ (useImperialUnits ? Units.IMPERIAL_DIVISOR
						: Units.METRIC_DIVISOR);
		sb.append("Max Speed ").append(String.format("%5.2f", speed))
				.append(useImperialUnits ? "mph" : "km/h").append("\n");
		// Negative cadence, heart rate and power values are printed as 0.
		sb.append("Average Cadence ").append(Math.max(trip.mCadenceAvr, 0))
				.append("rpm\n");
		sb.append("Max Cadence ").append(Math.max(trip.mCadenceMax, 0))
				.append("rpm\n");
		sb.append("Average HeartRate ").append(Math.max(trip.mHeartRateAvr, 0))
				.append("bpm\n");
		sb.append("Max HeartRate ").append(Math.max(trip.mHeartRateMax, 0))
				.append("bpm\n");
		sb.append("Average Power ").append(Math.max(trip.mPowerAvr, 0))
				.append("watt\n");
		sb.append("Max Power ").append(Math.max(trip.mPowerMax, 0))
				.append("watt\n");
		// Distance uses the same divisor as speed but without SPEED_FACTOR.
		float distance = trip.mDistance
				/ (useImperialUnits ? Units.IMPERIAL_DIVISOR
						: Units.METRIC_DIVISOR);
		sb.append("Distance ").append(String.format("%5.2f", distance))
				.append(useImperialUnits ? "mile" : "km");

		return sb.toString();
	}

	/**
	 * Posts the trip summary as a URL-encoded form to the API's activities endpoint with the
	 * account's OAuth token. Returns the response body on 200 or 201, and null on 404, any other
	 * status or any client exception.
	 */
	private String postActivity(Accounts accounts, TripV3 trip, boolean miles) {
		String date = DateFormat.format("yyyy-MM-ddTkk:mm:ssZ",
				trip.mStartTime).toString();
		HttpPost req = new HttpPost(Urls.API_URL + "activities");
		List<NameValuePair> nvpList = new ArrayList<NameValuePair>();
		nvpList.add(new BasicNameValuePair(accounts.oauthProtocolParamTokenName,
				accounts.oauthToken));
		nvpList.add(new BasicNameValuePair("name", trip.mName));
		// Elapsed time is stored in milliseconds and sent as whole seconds: 3723500 becomes
		// "3723".
		nvpList.add(new BasicNameValuePair("elapsed_time", trip.mElapsedTime
				/ 1000L + ""));
		nvpList.add(new BasicNameValuePair("distance", trip.mDistance + ""));
		nvpList.add(new BasicNameValuePair("start_date_local", date));
		nvpList.add(new BasicNameValuePair("type", "Ride"));

		String desc = buildDescription(trip, miles);
		nvpList.add(new BasicNameValuePair("description", desc));
		try {
			req.setEntity(new UrlEncodedFormEntity(nvpList, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// Both timeouts passed to HttpSettings use the same Units.Timeouts.HTTP value.
		HttpParams params = HttpSettings.create(Units.Timeouts.HTTP, Units.Timeouts.HTTP);
		DefaultHttpClient client = new DefaultHttpClient(params);
		String response = null;
		try {
			response = client.execute(req, new ResponseHandler<String>() {

				@Override
				public String handleResponse(HttpResponse response)
						throws IOException {
					String result = null;
					int status = response.getStatusLine().getStatusCode();

					// Statuses other than 200 and 201 leave result null, which the caller treats
					// as failure.
					switch (status) {
					case HttpStatus.SC_OK:
					case HttpStatus.SC_CREATED:
						result = EntityUtils.toString(response.getEntity(),
								"UTF-8");
						break;

					case HttpStatus.SC_NOT_FOUND:
						break;

					default:
						new StringBuilder("なんか通信エラーでた ").append(
								response.getStatusLine().getStatusCode());
					}

					return result;
				}
			});
		} catch (ClientProtocolException e) {
			response = null;
		} catch (IOException e) {
			response = null;
		} finally {
			// The client is created per call, so its connection manager is shut down whatever the
			// outcome.
			client.getConnectionManager().shutdown();
		}

		return response;
	}

	/**
	 * Posts the URL as a status update through a Scribe OAuth 1 signed request built from the
	 * account's consumer key and token pair. Broadcasts an unknown error and returns false on a
	 * non-2xx reply or an OAuthException.
	 */
	private boolean postToTwitter(Accounts accounts, String url,
			int finishedFlags) {
		boolean success = false;

		org.scribe.oauth.OAuthService service = new org.scribe.builder.ServiceBuilder()
				.provider(org.scribe.builder.api.TwitterApi.class).apiKey(accounts.consumerKey)
				.apiSecret(accounts.consumerSecret).build();

		// One-pass loop: each break skips the success assignment.
		do {
			try {
				org.scribe.model.OAuthRequest request = new org.scribe.model.OAuthRequest(org.scribe.model.Verb.POST,
						"https://api.twitter.com/1.1/statuses/update.json");
				request.addBodyParameter("status", url);

				service.signRequest(new org.scribe.model.Token(accounts.twitterOauthToken,
						accounts.oauthTokenSecret), request);

				org.scribe.model.Response response = request.send();
				new StringBuilder("Twitter HTTP status code: ").append(
						response.getCode());
				// Scribe's isSuccessful accepts only 2xx status codes.
				if (!response.isSuccessful()) {
					break;
				}
			} catch (org.scribe.exceptions.OAuthException e) {
				e.printStackTrace();
				break;
			}
			success = true;
		} while (false);

		if (!success) {
			broadcastError("unknown", finishedFlags);
		}

		return success;
	}

	/**
	 * Posts the URL as a feed message through Scribe, signing with the account's access token and
	 * an empty token secret. Failure handling matches postToTwitter.
	 */
	private boolean postToFacebook(Accounts accounts, String url,
			int finishedFlags) {
		boolean success = false;

		org.scribe.oauth.OAuthService service = new org.scribe.builder.ServiceBuilder()
				.provider(org.scribe.builder.api.FacebookApi.class).apiKey("hoge")
				.apiSecret("hoge")
				.build();

		do {
			try {
				org.scribe.model.OAuthRequest request = new org.scribe.model.OAuthRequest(org.scribe.model.Verb.POST,
						"https://graph.facebook.com/me/feed");
				request.addBodyParameter("message", url);

				service.signRequest(new org.scribe.model.Token(accounts.facebookAccessToken, ""),
						request);

				org.scribe.model.Response response = request.send();
				new StringBuilder("Facebook HTTP status code: ").append(
						response.getCode());
				if (!response.isSuccessful()) {
					break;
				}
			} catch (org.scribe.exceptions.OAuthException e) {
				e.printStackTrace();
				break;
			}
			success = true;
		} while (false);

		if (!success) {
			broadcastError("unknown", finishedFlags);
		}

		return success;
	}

	/**
	 * Opens the login action and posts the account's user id and password under the field names
	 * the account supplies. Returns an empty string if the URL cannot be opened, otherwise
	 * whatever FormRequest.execute returns.
	 */
	private String login(FormRequest form, Accounts accounts) {
		String response = "";
		try {
			form.open(Urls.BASE_URL + "?act=login");
		} catch (Exception e) {
			return response;
		}

		form.parts.clear();
		form.addPart(accounts.xmlKeyNameUserId, accounts.userId, null);
		form.addPart(accounts.xmlKeyNamePassword, accounts.password, null);
		form.addPart("keep_flag", "1", null);

		// Both callbacks are empty, so only the return value of execute carries the reply.
		response = form.execute(false, new FormRequest.Callback() {

			@Override
			public void onBody(String body) {
			}

			@Override
			public void onStatus(int status) {
			}
		});

		form.close();
		return response;
	}

	/**
	 * Posts the FIT stream as a multipart upload with the OAuth token, the appendix label as the
	 * name and a data type of fit. Returns an empty string if the URL cannot be opened.
	 */
	private String uploadFitFile(final FormRequest form, Accounts accounts,
			InputStream is, String fileName, Appendix appendix) {
		String response = "";
		try {
			form.open(Urls.API_URL + "uploads");
		} catch (Exception e) {
			return response;
		}

		form.parts.clear();
		form.addPart(accounts.oauthProtocolParamTokenName, accounts.oauthToken,
				null);
		form.addPart("name", appendix.label, null);
		form.addPart("data_type", "fit", null);
		form.addPart("file", fileName, is);
		response = form.execute(true, new FormRequest.Callback() {

			@Override
			public void onBody(String body) {
			}

			@Override
			public void onStatus(int status) {
				// A 400 status aborts the request from inside the status callback.
				if (status == HttpStatus.SC_BAD_REQUEST) {
					form.abort();
				}
			}
		});

		form.close();
		return response;
	}

	/**
	 * Asks the site whether an upload of tripCount trips may proceed, sending the key from login
	 * under the account's accept key name. Returns an empty string if the URL cannot be opened.
	 */
	private String checkUploadAcceptance(FormRequest form, Accounts accounts,
			String keyValue, String tripCount) {
		String response = "";

		try {
			form.open(Urls.BASE_URL + "?act=upload_acceptance");
		} catch (Exception e) {
			return response;
		}

		form.parts.clear();
		form.addPart(accounts.xmlKeyNameAcceptKey, keyValue, null);
		form.addPart("trip_count", tripCount, null);

		response = form.execute(false, new FormRequest.Callback() {

			@Override
			public void onBody(String body) {
			}

			@Override
			public void onStatus(int status) {
			}
		});

		form.close();
		return response;
	}

	/**
	 * Blocks while a pause is active, then reports cancellation. Returns true and broadcasts a
	 * cancel error with the given flags when cancelled is set, so callers only need to stop.
	 */
	private boolean checkCancelled(int finishedFlags) {
		// Read once into a local so the await uses the same latch that the receiver counts down.
		CountDownLatch latch = pauseLatch;
		if (latch != null) {
			try {
				latch.await();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			// Cleared after resuming so that a later pause request creates a new latch instead of
			// reusing the spent one.
			synchronized (this) {
				pauseLatch = null;
			}
		}

		if (cancelled) {
			broadcastError("cancel", finishedFlags);
			return true;
		}

		return false;
	}

	/**
	 * Reads every lap from the file with LapReader until next returns null. A file that cannot be
	 * opened gives an empty list, not null.
	 */
	private static ArrayList<Lap> readLaps(String path) {
		ArrayList<Lap> laps = new ArrayList<Lap>();
		FileInputStream stm;
		try {
			stm = new FileInputStream(new File(path));
		} catch (IOException e) {
			return laps;
		}
		LapReader reader = new LapReader();
		reader.open(stm);

		Lap lap;
		do {
			lap = reader.next();
			if (lap != null) {
				laps.add(lap);
			}
		} while (lap != null);

		try {
			stm.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return laps;
	}

	/**
	 * Carries the upload reply and, separately, any error text reported through the form's onBody
	 * callback.
	 */
	private static final class UploadResult {
		public String result;
		public String error;
	}

	/**
	 * Uploads the zipped log with end_flag 1 and the upload key, using the longer upload timeout.
	 * Sets error to url if the upload URL cannot be opened.
	 */
	private UploadResult uploadTripLog(FormRequest form, Accounts accounts,
			String keyValue, FileInputStream is, String fileName, boolean share) {
		final UploadResult result = new UploadResult();
		result.result = null;
		result.error = null;

		try {
			// Units.Timeouts.UPLOAD applies to this request only; login and acceptance use
			// FormRequest.open.
			form.openWithTimeout(Urls.BASE_URL + "?act=upload",
					Units.Timeouts.UPLOAD);
		} catch (Exception e) {
			result.error = "url";
			return result;
		}
		form.parts.clear();
		form.addPart("end_flag", "1", null);
		form.addPart(accounts.xmlKeyNameUploadKey, keyValue, null);
		form.addPart("log_data", fileName, is);
		// share is bits 3–4 of the caller's flags.
		form.addPart("sns_share_flag", share ? "1" : "0", null);

		String response = form.execute(false, new FormRequest.Callback() {

			@Override
			public void onStatus(int status) {
			}

			@Override
			public void onBody(String body) {
				// Whatever text FormRequest reports through onBody becomes the error that
				// zipAndUpload matches against SocketTimeoutException.
				result.error = body;
			}
		});
		form.close();
		result.result = response;
		return result;
	}

	/**
	 * Creates one workout through the SOAP AddWorkoutsForAthlete call, filled from the serialized
	 * trip. Succeeds only when the reply contains a WorkoutId element; every failure broadcasts an
	 * unknown error with the finished flags.
	 */
	private boolean addWorkout(final Accounts accounts,
			final TripV3 trip, final boolean miles, int finishedFlags) {
		SoapConnection conn = new SoapConnection();
		try {
			conn.open(Urls.SOAP_ENDPOINT);
		} catch (Exception e) {
			broadcastError("unknown", finishedFlags);
			return false;
		}

		SoapMessage message = new SoapMessage(SoapMessage.Kind.ENVELOPE);
		final SoapMessage.Call call = new SoapMessage.Call(
				"AddWorkoutsForAthlete", Urls.SOAP_NAMESPACE) {

			@Override
			protected void writeContent(SoapMessage odw) throws IOException {
				// Formatted once and written into both WorkoutDay and StartTime.
				final String workoutDate = DateFormat.format(
						"yyyy-MM-ddTkk:mm:ssZ", trip.mStartTime).toString();
				new SoapMessage.Element(accounts.xmlKeyNameSoapUserName) {

					@Override
					protected void writeContent(SoapMessage odw) {
						odw.xml.append(accounts.soapUserName);
					}
				}.write(odw);
				new SoapMessage.Element(accounts.xmlKeyNamePassword) {

					@Override
					protected void writeContent(SoapMessage odw) {
						odw.xml.append(accounts.soapPassword);
					}
				}.write(odw);
				new SoapMessage.Element("workouts") {

					@Override
					protected void writeContent(SoapMessage odw)
							throws IOException {
						odw.xml.append("\n");

						new SoapMessage.Element("Workout") {

							@Override
							protected void writeContent(SoapMessage odw)
									throws IOException {
								odw.xml.append("\n");

								new SoapMessage.Element(
										"WorkoutTypeDescription") {

									@Override
									protected void writeContent(SoapMessage odw) {
										odw.xml.append("Bike");
									}
								}.write(odw);

								new SoapMessage.Element("Title") {

									@Override
									protected void writeContent(SoapMessage odw) {
										// Only the title is passed through XmlText.escape; the
										// other elements append their values as they are.
										odw.xml.append(XmlText.escape(trip.mName));
									}
								}.write(odw);

								new SoapMessage.Element("Description") {

									@Override
									protected void writeContent(SoapMessage odw) {
										odw.xml.append(buildDescription(trip,
												miles));
									}
								}.write(odw);

								new SoapMessage.Element("DistanceInMeters") {

									@Override
									protected void writeContent(SoapMessage odw) {
										odw.xml.append(trip.mDistance + "");
									}
								}.write(odw);

								new SoapMessage.Element("WorkoutDay") {

									@Override
									protected void writeContent(SoapMessage odw) {
										odw.xml.append(workoutDate);
									}
								}.write(odw);

								new SoapMessage.Element("StartTime") {

									@Override
									protected void writeContent(SoapMessage odw) {
										odw.xml.append(workoutDate);
									}
								}.write(odw);

								new SoapMessage.Element("TimeTotalInSeconds") {

									@Override
									protected void writeContent(SoapMessage odw) {
										odw.xml.append((trip.mElapsedTime / 1000L)
												+ "");
									}
								}.write(odw);
								new SoapMessage.Element("VelocityMaximum") {

									@Override
									protected void writeContent(SoapMessage odw) {
										// Negative speeds, cadences, heart rates and powers are
										// sent as 0, as in buildDescription.
										odw.xml.append(Math
												.max(trip.mSpeedMax, 0.0F) + "");
									}
								}.write(odw);

								new SoapMessage.Element("VelocityAverage") {

									@Override
									protected void writeContent(SoapMessage odw) {
										odw.xml.append(Math
												.max(trip.mSpeedAvr, 0.0F) + "");
									}
								}.write(odw);

								new SoapMessage.Element("CadenceMaximum") {

									@Override
									protected void writeContent(SoapMessage odw) {
										odw.xml.append(Math.max(trip.mCadenceMax,
												0) + "");
									}
								}.write(odw);

								new SoapMessage.Element("CadenceAverage") {

									@Override
									protected void writeContent(SoapMessage odw) {
										odw.xml.append(Math.max(trip.mCadenceAvr,
												0) + "");
									}
								}.write(odw);

								new SoapMessage.Element("HeartRateMaximum") {

									@Override
									protected void writeContent(SoapMessage odw) {
										odw.xml.append(Math.max(trip.mHeartRateMax,
												0) + "");
									}
								}.write(odw);

								new SoapMessage.Element("HeartRateAverage") {

									@Override
									protected void writeContent(SoapMessage odw) {
										odw.xml.append(Math.max(trip.mHeartRateAvr,
												0) + "");
									}
								}.write(odw);

								new SoapMessage.Element("PowerMaximum") {

									@Override
									protected void writeContent(SoapMessage odw) {
										odw.xml.append(Math.max(trip.mPowerMax, 0)
												+ "");
									}
								}.write(odw);

								new SoapMessage.Element("PowerAverage") {

									@Override
									protected void writeContent(SoapMessage odw) {
										odw.xml.append(Math.max(trip.mPowerAvr, 0)
												+ "");
									}
								}.write(odw);
							}
						}.write(odw);
					}
				}.write(odw);
			}
		};
		// The connection is closed right after the call whether or not a reply came back.
		String response = sendSoapRequest(conn, message, call,
				"AddWorkoutsForAthlete");
		conn.close();

		if (response == null) {
			broadcastError("unknown", finishedFlags);
			return false;
		}

		XmlResponse xmlResponse = new XmlResponse();
		xmlResponse.keys.clear();
		xmlResponse.addKey("WorkoutId");
		xmlResponse.parse(response);

		String workoutId = xmlResponse.getValue("WorkoutId");
		if (workoutId == null) {
			broadcastError("unknown", finishedFlags);
			return false;
		}

		return true;
	}

	/**
	 * Sends a built SOAP call over conn with the SOAPAction header set to the prefix plus callName
	 * in double quotes, for example the prefix followed by AddWorkoutsForAthlete. Returns the
	 * reply from conn.post, which the callers treat as failed when null.
	 */
	private String sendSoapRequest(final SoapConnection conn,
			final SoapMessage message, final SoapMessage.Call call,
			String callName) {
		// An empty Accept-Encoding asks the server not to compress the reply.
		conn.setHeader("Accept-Encoding", "");
		conn.setHeader("SOAPAction", "\"" + Urls.SOAP_ACTION_PREFIX
				+ callName + "\"");
		return conn.post("text/xml; charset=utf-8",
				new SoapConnection.Sender() {

					@Override
					public int execute() {
						// Renders the whole message with no output stream attached and returns its
						// statusCode, or 0 if rendering throws.
						int status = 0;
						try {
							message.output = null;
							message.writeHeader();
							message.writeCall(call);
							message.writeFooter();
							message.flush();
							status = message.statusCode;
						} catch (Exception e) {
						}
						return status;
					}

					@Override
					public void writeBody(DataOutputStream out)
							throws IOException {
						// Resets the message and renders it again into the connection's output
						// stream; the same call object is rendered in both passes.
						message.reset();
						message.output = out;
						message.writeHeader();
						message.writeCall(call);
						message.writeFooter();
						message.flush();
					}
				});
	}

	/**
	 * Uploads the private data.fit file through uploadFitFile on a fresh FormRequest.
	 */
	private boolean uploadFitData(Accounts accounts, Appendix appendix,
			int finishedFlags) {
		FileInputStream is = null;
		try {
			is = openFileInput("data.fit");
		} catch (IOException e) {
		}

		boolean ok = true;
		do {
			String response = uploadFitFile(new FormRequest(), accounts, is,
					"data.fit", appendix);
			// Only a null response counts as failure here; uploadFitFile returns an empty string
			// when the URL cannot be opened.
			if (response == null) {
				broadcastError("unknown", finishedFlags);
				ok = false;
				break;
			}
		} while (false);

		return ok;
	}

	/**
	 * Imports data.fit as a workout through ImportFileForUserV2, then opens a second connection
	 * and sends UpdateWorkoutsForAthlete for the returned id, with values taken from the appendix
	 * and the FIT start time. Every failure broadcasts an unknown error with the finished flags.
	 */
	private boolean importFileToWorkout(final Accounts accounts,
			final Appendix appendix, final long time, final boolean miles,
			int finishedFlags) {
		FileInputStream fis = null;
		try {
			fis = openFileInput("data.fit");
		} catch (IOException e) {
		}

		SoapConnection conn = new SoapConnection();
		try {
			conn.open(Urls.SOAP_ENDPOINT);
		} catch (Exception e) {
			broadcastError("unknown", finishedFlags);
			return false;
		}

		SoapMessage message = new SoapMessage(SoapMessage.Kind.ENVELOPE);
		// Copied to a final local so the anonymous element below can read the file stream.
		final InputStream is = fis;

		final SoapMessage.Call call = new SoapMessage.Call(
				"ImportFileForUserV2", Urls.SOAP_NAMESPACE) {

			@Override
			protected void writeContent(SoapMessage odw) throws IOException {
				new SoapMessage.Element(accounts.xmlKeyNameSoapUserName) {

					@Override
					protected void writeContent(SoapMessage odw) {
						odw.xml.append(accounts.soapUserName);
					}
				}.write(odw);
				new SoapMessage.Element(accounts.xmlKeyNamePassword) {

					@Override
					protected void writeContent(SoapMessage odw) {
						odw.xml.append(accounts.soapPassword);
					}
				}.write(odw);
				new SoapMessage.Element("byteData") {

					@Override
					protected void writeContent(SoapMessage odw)
							throws IOException {
						// Flushes the XML written so far before the file data is encoded into the
						// same builder.
						odw.flush();
						StringBuilder sb = odw.xml;

						// Reads the file in chunks of at most this capacity, taking the remaining
						// byte count from available() once. For 1,000,000 bytes the chunks are
						// 786432 and 213568, after which remain is 0 and the next chunk size is 0.
						int capacity = 786432;
						int remain = is.available();
						int bytes = Math.min(remain, capacity);
						byte[] buffer = new byte[bytes];

						while (true) {
							// the stream is only read while an output is attached
							if (odw.output != null) {
								bytes = is.read(buffer, 0, bytes);
							}
							// A chunk size of 0, or a read that returns -1, ends the element.
							if (bytes <= 0) {
								return;
							}
							sb.append(Base64.encodeToString(buffer, 0, bytes,
									Base64.NO_WRAP));
							// Each flush sees at most one encoded chunk appended since the
							// previous flush.
							odw.flush();
							// When no output is attached no bytes are read, but remain still
							// shrinks by the chunk size, so the loop still ends when remain
							// reaches 0.
							remain -= bytes;
							bytes = Math.min(remain, capacity);
						}
					}
				}.write(odw);
			}
		};

		String response = sendSoapRequest(conn, message, call, "ImportFileForUserV2");
		conn.close();

		if (response == null) {
			broadcastError("unknown", finishedFlags);
			return false;
		}

		XmlResponse xmlResp = new XmlResponse();
		xmlResp.keys.clear();
		xmlResp.addKey("Success");
		xmlResp.addKey("int");
		xmlResp.parse(response);

		// The import counts as accepted only when the reply holds both a Success element and an
		// int element; the int value is the id of the new workout.
		String success = xmlResp.getValue("Success");
		if (success == null) {
			broadcastError("unknown", finishedFlags);
			return false;
		}

		final String intId = xmlResp.getValue("int");
		if (intId == null) {
			broadcastError("unknown", finishedFlags);
			return false;
		}

		// A TripV3 is filled from the appendix values and the FIT start time so the update can
		// reuse the element layout of addWorkout, plus the WorkoutId element.
		final TripV3 trip = new TripV3();
		trip.mStartTime = time;
		trip.mName = appendix.label;
		trip.mElapsedTime = appendix.timestamp;
		trip.mDistance = appendix.speed;
		trip.mSpeedMax = appendix.distance;
		trip.mSpeedAvr = appendix.altitude;
		trip.mCadenceMax = (int) appendix.gradient;
		trip.mCadenceAvr = (int) appendix.heartRate;
		trip.mHeartRateMax = (int) appendix.cadence;
		trip.mHeartRateAvr = (int) appendix.power;
		trip.mPowerMax = (int) appendix.temperature;
		trip.mPowerAvr = (int) appendix.latitude;

		// The first connection was closed after the import, so the update opens a new one.
		conn = new SoapConnection();
		try {
			conn.open(Urls.SOAP_ENDPOINT);
		} catch (Exception e) {
			broadcastError("unknown", finishedFlags);
			return false;
		}

		// The same SoapMessage is reset before it carries the second call.
		message.reset();
		final SoapMessage.Call updateCall = new SoapMessage.Call(
				"UpdateWorkoutsForAthlete", Urls.SOAP_NAMESPACE) {

			@Override
			protected void writeContent(SoapMessage odw) throws IOException {
				final String workoutDate = DateFormat.format(
						"yyyy-MM-ddTkk:mm:ssZ", trip.mStartTime).toString();
				new SoapMessage.Element(accounts.xmlKeyNameSoapUserName) {

					@Override
					protected void writeContent(SoapMessage odw) {
						odw.xml.append(accounts.soapUserName);
					}
				}.write(odw);
				new SoapMessage.Element(accounts.xmlKeyNamePassword) {

					@Override
					protected void writeContent(SoapMessage odw) {
						odw.xml.append(accounts.soapPassword);
					}
				}.write(odw);
				new SoapMessage.Element("workouts") {

					@Override
					protected void writeContent(SoapMessage odw)
							throws IOException {
						odw.xml.append("\n");

						new SoapMessage.Element("Workout") {

							@Override
							protected void writeContent(SoapMessage odw)
									throws IOException {
								odw.xml.append("\n");

								if (intId != null) {
									new SoapMessage.Element("WorkoutId") {

										@Override
										protected void writeContent(
												SoapMessage odw) {
											odw.xml.append(intId);
										}
									}.write(odw);
								}

								new SoapMessage.Element(
										"WorkoutTypeDescription") {

									@Override
									protected void writeContent(SoapMessage odw) {
										odw.xml.append("Bike");
									}
								}.write(odw);
								new SoapMessage.Element("Title") {

									@Override
									protected void writeContent(SoapMessage odw) {
										odw.xml.append(XmlText.escape(trip.mName));
									}
								}.write(odw);
								new SoapMessage.Element("Description") {

									@Override
									protected void writeContent(SoapMessage odw) {
										odw.xml.append(buildDescription(trip,
												miles));
									}
								}.write(odw);
								new SoapMessage.Element("DistanceInMeters") {

									@Override
									protected void writeContent(SoapMessage odw) {
										odw.xml.append(trip.mDistance + "");
									}
								}.write(odw);
								new SoapMessage.Element("WorkoutDay") {

									@Override
									protected void writeContent(SoapMessage odw) {
										odw.xml.append(workoutDate);
									}
								}.write(odw);
								new SoapMessage.Element("StartTime") {

									@Override
									protected void writeContent(SoapMessage odw) {
										odw.xml.append(workoutDate);
									}
								}.write(odw);
								new SoapMessage.Element("TimeTotalInSeconds") {

									@Override
									protected void writeContent(SoapMessage odw) {
										odw.xml.append((trip.mElapsedTime / 1000L)
												+ "");
									}
								}.write(odw);
								new SoapMessage.Element("VelocityMaximum") {

									@Override
									protected void writeContent(SoapMessage odw) {
										odw.xml.append(Math
												.max(trip.mSpeedMax, 0.0F) + "");
									}
								}.write(odw);
								new SoapMessage.Element("VelocityAverage") {

									@Override
									protected void writeContent(SoapMessage odw) {
										odw.xml.append(Math
												.max(trip.mSpeedAvr, 0.0F) + "");
									}
								}.write(odw);
								new SoapMessage.Element("CadenceMaximum") {

									@Override
									protected void writeContent(SoapMessage odw) {
										odw.xml.append(Math.max(trip.mCadenceMax,
												0) + "");
									}
								}.write(odw);
								new SoapMessage.Element("CadenceAverage") {

									@Override
									protected void writeContent(SoapMessage odw) {
										odw.xml.append(Math.max(trip.mCadenceAvr,
												0) + "");
									}
								}.write(odw);
								new SoapMessage.Element("HeartRateMaximum") {

									@Override
									protected void writeContent(SoapMessage odw) {
										odw.xml.append(Math.max(trip.mHeartRateMax,
												0) + "");
									}
								}.write(odw);
								new SoapMessage.Element("HeartRateAverage") {

									@Override
									protected void writeContent(SoapMessage odw) {
										odw.xml.append(Math.max(trip.mHeartRateAvr,
												0) + "");
									}
								}.write(odw);
								new SoapMessage.Element("PowerMaximum") {

									@Override
									protected void writeContent(SoapMessage odw) {
										odw.xml.append(Math.max(trip.mPowerMax, 0)
												+ "");
									}
								}.write(odw);
								new SoapMessage.Element("PowerAverage") {

									@Override
									protected void writeContent(SoapMessage odw) {
										odw.xml.append(Math.max(trip.mPowerAvr, 0)
												+ "");
									}
								}.write(odw);
							}
						}.write(odw);
					}
				}.write(odw);
			}
		};

		// The update succeeds only when its reply contains a WorkoutId element.
		response = sendSoapRequest(conn, message, updateCall, "UpdateWorkoutsForAthlete");
		conn.close();

		if (response == null) {
			broadcastError("unknown", finishedFlags);
			return false;
		}

		xmlResp.keys.clear();
		xmlResp.addKey("WorkoutId");
		xmlResp.parse(response);

		String workoutId = xmlResp.getValue("WorkoutId");
		if (workoutId == null) {
			broadcastError("unknown", finishedFlags);
			return false;
		}

		return true;
	}

	/**
	 * Mutable box through which zipAndUpload hands the uploaded trip's sequence back to the worker
	 * thread; it stays null when stage 1 fails or was not requested.
	 */
	private static final class TripSeqHolder {
		public String tripSeq;
	}
}
