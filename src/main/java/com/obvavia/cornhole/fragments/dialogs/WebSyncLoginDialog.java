/*
 * Inflates the web-sync login layout into an alert dialog. Either button hands that whole view to
 * the DialogListener, which reads the entered fields itself, so the dialog keeps no input of its
 * own.
 */
package com.obvavia.cornhole.fragments.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.obvavia.cornhole.R;
import com.obvavia.cornhole.activities.interfaces.DialogListener;

/**
 * Asks for the web-sync user name and password; its buttons hand the dialog's view to the
 * listener.
 */
public class WebSyncLoginDialog extends DialogFragment {
	private DialogListener listener;

	public static WebSyncLoginDialog newInstance() {
		return new WebSyncLoginDialog();
	}

	/**
	 * Must be set before either button is pressed, since both buttons call the listener directly.
	 */
	public void setListener(DialogListener listener) {
		this.listener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Inflated with no parent because the dialog, not a container, lays the view out.
		final View view = getActivity().getLayoutInflater().inflate(R.layout.web_sync_login, null);
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.web_sync_login_title)
				.setView(view)
				.setPositiveButton(R.string.web_sync_login_positive, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onDialogPositiveSelected(view);
					}
				})
				.setNegativeButton(R.string.web_sync_login_negative, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onDialogNegativeSelected(view);
					}
				})
				.create();
	}
}
