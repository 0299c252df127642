package com.obvavia.cornhole.fragments.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * A message with one button that closes it; the texts are given as strings or as string
 * resources, with an optional title.
 */
public class AlertDialogFragment extends DialogFragment {

	public static AlertDialogFragment newMessageDialog(String message, String positive) {
		Bundle args = new Bundle();
		args.putString("message", message);
		args.putString("positive", positive);
		return create(args);
	}

	public static AlertDialogFragment newResourceDialog(int message, int positive) {
		Bundle args = new Bundle();
		args.putInt("messageId", message);
		args.putInt("positiveId", positive);
		return create(args);
	}

	/** title may be null for none; cancelable false leaves the button the only way out. */
	public static AlertDialogFragment newTitledDialog(Integer title, int message, int positive, boolean cancelable) {
		Bundle args = new Bundle();
		if (title != null) args.putInt("titleId", title.intValue());
		args.putInt("messageId", message);
		args.putInt("positiveId", positive);
		AlertDialogFragment fragment = create(args);
		fragment.setCancelable(cancelable);
		return fragment;
	}

	private static AlertDialogFragment create(Bundle args) {
		AlertDialogFragment fragment = new AlertDialogFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = getArguments();
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		if (args.containsKey("titleId")) builder.setTitle(args.getInt("titleId"));
		if (args.containsKey("message")) {
			builder.setMessage(args.getString("message")).setPositiveButton(args.getString("positive"), null);
		} else {
			builder.setMessage(args.getInt("messageId")).setPositiveButton(args.getInt("positiveId"), null);
		}
		return builder.create();
	}
}
