/*
 * Activity that only shows a one-button alert dialog. The text is chosen by the stored
 * "alert_dialog_Status" preference, and the status is reset to 0 right after the dialog is shown.
 */
package com.fenmeno.cycling.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

import com.fenmeno.cycling.core.AppSettings;
import com.fenmeno.cycling.giant.R;

public class AlertDialog extends Activity {

	private String title;
	private String message;
	private String buttonLabel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppSettings settings = AppSettings.getInstance();
		// If the preferences are not loaded yet, the status falls back to 0, which matches none of
		// the cases below.
		int alertDiaSatus = settings.preferences == null ? 0 : settings.preferences.getInt("alert_dialog_Status", 0);
		// Statuses 1 and 4 produce emergency texts, and statuses 2 and 3 produce the same security
		// text. Any other value leaves the title, message and button label null.
		if(alertDiaSatus == 1){
			title = getString(R.string.emergency_notification);
			message = getString(R.string.mes_emergency_alert3);
			buttonLabel = getString(R.string.dialog_confirmation);
		}else if(alertDiaSatus == 4){
			title = getString(R.string.emergency_notification);
			message = getString(R.string.mes_emergency_alert_body);
			buttonLabel = getString(R.string.dialog_confirmation);
		}else if(alertDiaSatus == 2){
			title = getString(R.string.security_alert);
			message = getString(R.string.mes_security_alert2);
			buttonLabel = getString(R.string.dialog_confirmation);
		}else if(alertDiaSatus == 3){
			title = getString(R.string.security_alert);
			message = getString(R.string.mes_security_alert2);
			buttonLabel = getString(R.string.dialog_confirmation);
		}

		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);

		builder.setTitle(title)
				.setMessage(message)
				.setNegativeButton(buttonLabel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Pressing the single button both closes the dialog and finishes this host
						// activity.
						dialog.cancel();
						AlertDialog.this.finish();
					}
				});
		android.app.AlertDialog dialog = builder.create();
		// Touching outside the dialog does not close it, so the dialog stays up until the user
		// acts on it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		// The status is cleared as soon as the dialog is shown, before the user dismisses it.
		AppSettings.getInstance().setAlertDialogStatus(0);
	}
}
