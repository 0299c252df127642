/*
 * Collects a name and an e-mail, refuses the form when either is empty, and otherwise posts both
 * to the ContactCaptureURL setting through FeedbackPostTask. Each outcome is reported in a skinned
 * MessageDialog headed by the same title, from ContactCaptureTitle or cc_title. Only a status of
 * 200 counts as sent, and only then does closing the dialog also finish the host activity.
 */
package com.obvavia.cornhole.contactcapture;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obvavia.cornhole.R;
import com.obvavia.cornhole.drawables.SkinButtonDrawable;
import com.obvavia.cornhole.tasks.FeedbackPostTask;
import com.obvavia.cornhole.util.AppSettings;
import com.obvavia.cornhole.util.ColorParser;
import com.obvavia.cornhole.util.SkinStorage;
import com.obvavia.cornhole.util.StringUtils;

/**
 * A name and e-mail form, posted to the ContactCaptureURL setting. Empty fields are refused; the
 * server's answer is shown in a MessageDialog, and the screen closes after a success.
 */
public class ContactCaptureFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.contact_capture_form, container, false);
		view.findViewById(R.id.cc_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both fields are read when Submit is tapped, so what gets checked and posted is
				// whatever the form holds at that moment.
				submit(((EditText) view.findViewById(R.id.cc_name)).getText().toString(),
						((EditText) view.findViewById(R.id.cc_email)).getText().toString());
			}
		});
		return view;
	}

	private void submit(String name, String email) {
		// The settings, skin and title are read once per submit and captured by the task's
		// callback below.
		final AppSettings settings = AppSettings.getInstance(getActivity());
		final String skinName = AppSettings.getSkinName(getActivity());
		final String title = settings.getString("ContactCaptureTitle", getString(R.string.cc_title));
		// A null or empty field shows cc_empty_fields and posts nothing.
		if (StringUtils.isNullOrEmpty(name) || StringUtils.isNullOrEmpty(email)) {
			new MessageDialog(getActivity(), null, settings, skinName, title, getString(R.string.cc_empty_fields)).show();
			return;
		}
		// The task gets the URL, name and e-mail in that order, and its result is read as an
		// Integer status code.
		new FeedbackPostTask() {
			@Override
			protected void onPostExecute(Object result) {
				// Only 200 counts as success; any other code, such as 500, shows cc_failed and
				// leaves the form open for another try.
				boolean sent = ((Integer) result).intValue() == 200;
				DialogInterface.OnDismissListener close = new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						// Closing the success dialog finishes the host activity, which leaves the
						// contact capture screen.
						getActivity().finish();
					}
				};
				// A failure gets a null listener, so closing that dialog only closes the dialog.
				new MessageDialog(getActivity(), sent ? close : null, settings, skinName, title,
						getString(sent ? R.string.cc_sent : R.string.cc_failed)).show();
			}
		}.execute(settings.getString("ContactCaptureURL", ""), name, email);
	}

	/**
	 * A titled message with an OK button in the skin's button image and the settings'
	 * ButtonTextColor; onDismiss (may be null) hears when it closes.
	 */
	public static class MessageDialog extends Dialog {

		public MessageDialog(Context context, DialogInterface.OnDismissListener onDismiss, AppSettings settings, String skinName, String title, String message) {
			super(context);
			setContentView(R.layout.contact_capture_message);
			setTitle(title);
			setOnDismissListener(onDismiss);
			((TextView) findViewById(R.id.cc_message)).setText(message);
			Button ok = (Button) findViewById(R.id.cc_ok);
			// The path format ends in %1$s so SkinButtonDrawable can fill in each button image
			// name inside this skin's folder.
			ok.setBackgroundDrawable(new SkinButtonDrawable(context,
					SkinStorage.getDirectory(context, "skins", false, true).getPath() + "/" + skinName + "/%1$s"));
			// ButtonTextColor falls back to ff000000 when the setting is absent.
			ok.setTextColor(ColorParser.parseColor(settings.getString("ButtonTextColor", "ff000000")));
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}
}
