/*
 * Shows the trivia intro screen, with its background and action bar drawn from image files under
 * the skin path, two labels filled from settings, a logo sized from its decoded height, and Start
 * and Share Score buttons. Start opens TriviaDetailActivity and passes on the page title. Share
 * Score formats the stored high score into the social caption and launches the share activity by
 * class name. onResume shows the share button only once a high score has been stored, and
 * onCreateDialog builds fixed alert dialogs for ids 1 to 4.
 */
package com.obvavia.cornhole._custom;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.obvavia.cornhole.R;
import com.obvavia.cornhole.activities.BaseFragmentActivity;
import com.obvavia.cornhole.drawables.SkinButtonDrawable;
import com.obvavia.cornhole.types.PrefKey;
import com.obvavia.cornhole.util.AppSettings;
import com.obvavia.cornhole.util.ColorParser;
import com.obvavia.cornhole.util.DisplayUtil;

import java.io.FileInputStream;
import java.io.IOException;

public class TriviaIntroActivity extends BaseFragmentActivity {
	private int thresholdMode;
	private TextView label1;
	private TextView label2;
	private Button shareButton;
	private final int stepNone = 0;
	private final int stepOne = 1;
	private final int stepTwo = 2;
	private final int stepThree = 3;
	private final int stepFour = 4;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.trivia_intro);

		Resources r = getResources();

		RelativeLayout rootView = (RelativeLayout) findViewById(R.id.trivia_intro_layout_root);
		// The background is decoded from a file path built with the skin path format, not from
		// packaged resources.
		rootView.setBackgroundDrawable(new BitmapDrawable(r, String.format(getSkinPathFormat(), "back_detail.png")));
		setRootView(rootView);

		// One parsed color serves both labels below.
		int textColor = ColorParser.parseColor(getSettings().getString("TextColor", "00000000"));

		getSupportActionBar().setBackgroundDrawable(new BitmapDrawable(r, String.format(getSkinPathFormat(), "back_title.png")));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		if (!AppSettings.isEnabled(PrefKey.HideTitles)) {
			Bundle extras = getIntent().getExtras();
			// Without intent extras, the saved instance state is searched, or an empty bundle on a
			// first launch, so extras is never null when the title is read.
			if (extras == null) {
				extras = (savedInstanceState == null) ? new Bundle() : savedInstanceState;
			}
			String title = extras.getString("com.seedlabs.pagetitle");
			if (TextUtils.isEmpty(title))
				title = "Trivia";
			getSupportActionBar().setTitle(title);
			setTitleTextColor(ColorParser.parseColor(getSettings().getString("TitleColor", "FF40FF00")));
		} else {
			getSupportActionBar().setDisplayShowTitleEnabled(false);
		}

		label1 = (TextView) findViewById(R.id.trivia_signup_label1);
		label2 = (TextView) findViewById(R.id.trivia_signup_label2);
		label1.setTextColor(textColor);
		label2.setTextColor(textColor);

		// The stored intro text holds literal backslash-n pairs, which become real line breaks,
		// and every pipe is dropped; for example "Hi|\\nthere" becomes "Hi", a newline, then
		// "there".
		label1.setText(getSettings().getString("TriviaIntro", "").replace("\\n", "\n").replace("|", ""));
		label2.setText(getSettings().getString("TriviaInstructions1", ""));

		final ImageView imageView = (ImageView) findViewById(R.id.trivia_intro_image);
		String file = String.format(getSkinPathFormat(), "menu_logo.png");
		// Try-with-resources closes the stream on every path. A missing logo file throws
		// FileNotFoundException, an IOException, so the image is hidden rather than the screen
		// failing.
		try (FileInputStream logo = new FileInputStream(file)) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// inJustDecodeBounds fills only the size fields of opts without allocating a bitmap.
			// outHeight then sets the scaled view height, while the width fills the parent.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(logo, null, opts);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, DisplayUtil.scaleHeight(opts.outHeight, this));
			params.topMargin = DisplayUtil.toPixels(10, this);
			imageView.setLayoutParams(params);
			// The drawable is decoded again from the same path; the stream above was used only for
			// measuring.
			imageView.setImageDrawable(new BitmapDrawable(getResources(), file));
			imageView.setVisibility(View.VISIBLE);
		} catch (IOException e) {
			// INVISIBLE, unlike GONE, keeps the image's space in the layout.
			imageView.setVisibility(View.INVISIBLE);
		}

		Button startButton = (Button) findViewById(R.id.trivia_button_start);
		startButton.setBackgroundDrawable(new SkinButtonDrawable(this, getSkinPathFormat()));
		startButton.setText("Start");
		startButton.setTextColor(Color.parseColor("#ffffffff"));
		startButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// The title is read from the intent at click time. With no extras, null is passed
				// on, and saved state is not consulted here as it is in onCreate.
				Bundle extras = getIntent().getExtras();
				Intent intent = new Intent(TriviaIntroActivity.this, TriviaDetailActivity.class);
				intent.putExtra("com.seedlabs.pagetitle", extras == null ? null : extras.getString("com.seedlabs.pagetitle"));
				startActivity(intent);
			}
		});
		shareButton = (Button) findViewById(R.id.trivia_button_share);
		shareButton.setBackgroundDrawable(new SkinButtonDrawable(this, getSkinPathFormat()));
		shareButton.setText("Share Score");
		shareButton.setTextColor(Color.parseColor("#ffffffff"));
		shareButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// Default 0 here, so a share with no stored score formats 0.
				int score = getSettings().getInt("TriviaHighScore", 0);
				String message = String.format(getSettings().getString("TriviaSocialCaption", ""), score);

				Intent intent = new Intent();
				// The share activity is resolved by class name through getActivityUrlFormat rather
				// than by a class reference.
				intent.setClassName(getPackageName(), String.format(getActivityUrlFormat(), "SocialShareActivity"));
				intent.putExtra("com.seedlabs.message", message);
				startActivity(intent);

			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Default -1 tells "no score stored" apart from a stored score of 0. The check runs on
		// every resume, so a score stored while this screen was in the background shows the button
		// on return.
		int score = getSettings().getInt("TriviaHighScore", -1);
		if (score >= 0) {
			shareButton.setVisibility(View.VISIBLE);
		} else {
			shareButton.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Asks SQLite to free memory it does not need as the screen is torn down.
		SQLiteDatabase.releaseMemory();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the action bar home item is handled, finishing the screen as up navigation; any
		// other item returns false so that other handlers can see it.
		boolean result = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;

		default:
			result = false;
			break;
		}
		return result;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Each of ids 1 to 4 builds a non-cancelable alert whose single OK button just cancels it,
		// so Back cannot dismiss it; other ids fall back to the superclass.
		Dialog dialog;
		Resources r = getResources();
		switch (id) {
		case 1:
			AlertDialog.Builder builderTriviaNotEnabled = new AlertDialog.Builder(this);
			builderTriviaNotEnabled.setTitle("Trivia").setMessage("Trivia not enabled at this time, please check back later.").setCancelable(false)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			dialog = builderTriviaNotEnabled.create();
			break;
		case 2:
			AlertDialog.Builder builderScavHasData = new AlertDialog.Builder(this);
			builderScavHasData.setTitle(r.getString(R.string.scav_not_complete_title)).setMessage("Please complete Step 1 to continue.").setCancelable(false)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			dialog = builderScavHasData.create();
			break;
		case 3:
			AlertDialog.Builder builderScavHasData2 = new AlertDialog.Builder(this);
			builderScavHasData2.setTitle(r.getString(R.string.scav_not_complete_title)).setMessage("Please complete Step 2 to continue.").setCancelable(false)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			dialog = builderScavHasData2.create();
			break;
		case 4:
			String msg = "Please complete a task before submitting.";

			// A nonzero thresholdMode swaps in the points-threshold wording.
			if (thresholdMode != 0)
				msg = "Please gain enough points to pass the threshold before submitting.";
			AlertDialog.Builder builderScavAllFound = new AlertDialog.Builder(this);
			builderScavAllFound.setTitle(r.getString(R.string.scav_not_complete_title)).setMessage(msg).setCancelable(false)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			dialog = builderScavAllFound.create();

			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}
}
