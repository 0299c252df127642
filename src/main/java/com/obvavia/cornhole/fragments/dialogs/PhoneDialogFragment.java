/*
 * Builds a confirm dialog for a phone number kept in the fragment's arguments, so the number
 * survives when the fragment is re-created. Call opens the dialer with the number, and Cancel just
 * closes.
 */
package com.obvavia.cornhole.fragments.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Asks the user to confirm a phone number, then opens the dialer on it.
 */
public class PhoneDialogFragment extends DialogFragment {

	public static PhoneDialogFragment newInstance(String number) {
		PhoneDialogFragment fragment = new PhoneDialogFragment();
		Bundle args = new Bundle();
		args.putString("number", number);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final String number = getArguments().getString("number");
		return new AlertDialog.Builder(getActivity())
				.setTitle("Call")
				.setMessage(number)
				.setPositiveButton("Call", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// ACTION_DIAL only fills in the dialer and leaves placing the call to the
						// user, so no call permission is needed.
						startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
					}
				})
				.setNegativeButton("Cancel", null)
				.create();
	}
}
