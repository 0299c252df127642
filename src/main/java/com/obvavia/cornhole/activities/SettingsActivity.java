/*
 * Builds and drives the settings screen, where a ListFilterView slider switches among a general
 * pane, a feedback form and one web container that shows either the terms or the privacy page.
 * onCreate wires the views from skin and config values, onResume refreshes the web-sync and
 * test-mode state, and onDestroy tears down the web view and the Facebook listeners. Web-sync
 * login runs from authWebSync to the login dialog, whose positive callback stores the credentials
 * and starts WebSyncLoginTask. Feedback runs from sendFeedback to FeedbackTask. Both tasks share
 * the progressDialog field, and three tap flags on the logo gate entry to
 * SecretPreferencesActivity.
 */
package com.obvavia.cornhole.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.widget.SimpleCursorAdapter;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.actionbarsherlock.view.MenuItem;
import com.obvavia.cornhole.R;
import com.obvavia.cornhole.activities.interfaces.DialogListener;
import com.obvavia.cornhole.types.DataOption;
import com.obvavia.cornhole.types.DataType;
import com.obvavia.cornhole.types.PrefKey;
import com.obvavia.cornhole.contactcapture.ContactCaptureFragment;
import com.obvavia.cornhole.controllers.PushTopicsDialog;
import com.obvavia.cornhole.drawables.LogoImageView;
import com.obvavia.cornhole.drawables.SkinButtonDrawable;
import com.obvavia.cornhole.fb.FacebookEvents;
import com.obvavia.cornhole.fb.FacebookSessionStore;
import com.obvavia.cornhole.fb.SeedLoginButton;
import com.obvavia.cornhole.fragments.dialogs.AlertDialogFragment;
import com.obvavia.cornhole.fragments.dialogs.WebSyncLoginDialog;
import com.obvavia.cornhole.tasks.FeedbackPostTask;
import com.obvavia.cornhole.tasks.WebSyncAuthTask;
import com.obvavia.cornhole.util.AppSettings;
import com.obvavia.cornhole.util.ColorParser;
import com.obvavia.cornhole.util.DisplayUtil;
import com.obvavia.cornhole.util.SkinStorage;
import com.obvavia.cornhole.util.StringUtils;
import com.obvavia.cornhole.views.GenericImageViewButton;
import com.obvavia.cornhole.views.ListFilterView;
import com.obvavia.cornhole.views.SeedWebView;
import com.obvavia.social.facebook.FacebookClient;

/**
 * Implements DialogListener so the web-sync login dialog reports its buttons back through
 * onDialogPositiveSelected and onDialogNegativeSelected; the other listener callbacks in this
 * class are empty.
 */
public class SettingsActivity extends BaseFragmentActivity implements DialogListener {
	/**
	 * Read once in onCreate before populateFilter runs, which adds the Privacy Policy tab only
	 * when this is non-empty.
	 */
	private String privacyPolicyUrl;
	private TextView testModeLabel;
	/**
	 * Read once in onCreate before populateFilter runs, which adds the Terms of Use tab only when
	 * this is non-empty.
	 */
	private String termsOfUseUrl;
	/**
	 * Assigned only in authWebSync's not-logged-in branch; both dialog callbacks dismiss it, so
	 * they depend on that branch having run first.
	 */
	private WebSyncLoginDialog webSyncDialog;
	private Button webSyncButton;
	/**
	 * Recomputed on each onResume from the stored username and password, then changed by
	 * authWebSync, onDialogPositiveSelected and a successful WebSyncLoginTask; authWebSync reads
	 * it to choose between logging out and showing the login dialog.
	 */
	private boolean webSyncLoggedIn;
	/**
	 * Built once in onCreate and sent as the app-version field of every feedback post.
	 */
	private String versionInfo;
	private ScrollView generalView;
	private RelativeLayout feedbackView;
	private Spinner subjectSpinner;
	private SeedWebView webView;
	private FrameLayout webContainer;
	/**
	 * Track progress through the logo tap sequence (top-left, top-right, top-left, then top-right
	 * opens the secret screen); a non-matching down-touch and every onResume clear them.
	 */
	private boolean firstTapDone   = false, secondTapDone  = false, thirdTapDone  = false;
	private ListFilterView filterView;
	/**
	 * Id of the current filter tab; populateFilter passes it to setItems so the slider shows it as
	 * selected. It starts at 0, the General pane.
	 */
	private long selectedFilter = 0;
	
	// Facebook

	private FacebookClient facebook;
	/**
	 * Handed to facebookButton.init in onCreate as the permissions to request at login.
	 */
	private static final String[] facebookPermissions = new String[] { "publish_stream", "read_stream", "offline_access" };
	private SeedLoginButton facebookButton;
	private FacebookLoginListener loginListener;
	private FacebookSessionListener sessionListener;
	/**
	 * Shared by the feedback and web-sync flows; each start replaces it, and the matching task's
	 * result handler dismisses it.
	 */
	private ProgressDialog progressDialog;


	/**
	 * Maps a filter id to one visible pane: 0 general, 1 feedback, 2 terms and 3 privacy. Ids 2
	 * and 3 reuse the single webView and reload the URL from config on each selection, so moving
	 * from terms to privacy replaces the page. Any other id only updates selectedFilter.
	 */
	private ListFilterView.OnSliderBarChangeListener filterListener = new ListFilterView.OnSliderBarChangeListener() {
		@Override
		public void onItemSelected(View vi, long id) {
			selectedFilter = id;
			if (id == 0) {
				generalView.setVisibility(View.VISIBLE);
				feedbackView.setVisibility(View.GONE);
				webContainer.setVisibility(View.GONE);
			} else if (id == 1) {
				generalView.setVisibility(View.GONE);
				feedbackView.setVisibility(View.VISIBLE);
				webContainer.setVisibility(View.GONE);
			} else if (id == 2) {
				generalView.setVisibility(View.GONE);
				feedbackView.setVisibility(View.GONE);
				webContainer.setVisibility(View.VISIBLE);
				webView.loadUrl(getConfig().getString("TermsOfUseURL", ""));
				webView.requestFocus(View.FOCUS_DOWN);
			} else if (id == 3) {
				generalView.setVisibility(View.GONE);
				feedbackView.setVisibility(View.GONE);
				webContainer.setVisibility(View.VISIBLE);
				webView.loadUrl(getConfig().getString("PrivacyPolicyURL", ""));
				webView.requestFocus(View.FOCUS_DOWN);
			}
		}

		@Override
		public void onItemNameSelected(View vi, long id, String name) {
		}

		@Override
		public void onItemPositionSelected(View vi, long id, int position) {
		}
	};

    @Override
	public void onCreate(Bundle savedInstanceState) {
		setFlurryEventName("Settings");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
        
        facebookButton = (SeedLoginButton) findViewById(R.id.settings_fb);
        facebookButton.setActivityCode(-1);
        // A missing FacebookKey gives the client an empty string rather than null.
        facebook = new FacebookClient(getConfig().getString("FacebookKey", ""));
        
		// WebSync Button
		webSyncButton = (Button) this.findViewById(R.id.settings_web_sync);

		// With sync enabled, the Facebook and web-sync controls are shown and skinned from one
		// path format. The selected instance's API key is also copied into config for the login
		// URL that onDialogPositiveSelected builds.
		if (AppSettings.isEnabled(PrefKey.SyncEnabled)) {
            
                // Produces a format of the form skins-dir/skin-name/%1$s, leaving the file name as
                // a positional placeholder for SkinButtonDrawable.
                final StringBuilder btnImgPathBuilder = new StringBuilder(
                        SkinStorage.getDirectory(this, "skins", false, true)
                                .getPath());
                btnImgPathBuilder.append("/");
                btnImgPathBuilder.append(getSkinName());
                btnImgPathBuilder.append("/%1$s");
            
			this.findViewById(R.id.settings_web_sync_label).setVisibility(
					View.VISIBLE);

            this.findViewById(R.id.settings_fb_text).setVisibility(
                    View.VISIBLE);
            this.facebookButton.setVisibility(View.VISIBLE);
            final SkinButtonDrawable btnImgDrawable = new SkinButtonDrawable(
                    this, btnImgPathBuilder.toString());
            this.facebookButton.setBackgroundDrawable(btnImgDrawable);
            
			TextView text = (TextView) this
					.findViewById(R.id.settings_web_sync_text);
			text.setText(String.format(getString(R.string.settings_web_sync_text), getConfig().getString("EventName", "")));
			text.setVisibility(View.VISIBLE);
			webSyncButton.setVisibility(View.VISIBLE);
			final SkinButtonDrawable webSyncButtonBackground = new SkinButtonDrawable(
			        this, btnImgPathBuilder.toString());
			webSyncButton.setBackgroundDrawable(webSyncButtonBackground);

			// Store the selected instance's DoStuff API key
			Cursor instanceCursor = getContentResolver().query(
					Uri.parse(String.format(getResources().getString(R.string.instance_uri), getPackageName(), getConfig().getLong("Selected_InstanceID", -1L))), null, null, null, null);

			// Only the first row's CustomAtt1 column is read; when the query returns no rows, any
			// previously stored DoStuffAPIKey is left unchanged.
			if (instanceCursor.moveToFirst()) {
				String key = instanceCursor.getString(instanceCursor
						.getColumnIndex("CustomAtt1"));

				AppSettings.Editor editor = getConfig().edit();
				editor.putString("DoStuffAPIKey", key);
				editor.commit();
			}
			// Closed on both paths, whether or not a row was found.
			instanceCursor.close();
		}

        Bundle extras = getIntent().getExtras();
		String pagetitle = "Settings";
		// The com.seedlabs.pagetitle extra replaces the default title only when extras exist and
		// the value is non-null.
		if (extras != null
				&& extras.getString("com.seedlabs.pagetitle") != null)
			pagetitle = extras.getString("com.seedlabs.pagetitle");

		Resources res = getResources();
		View rootView = this.findViewById(R.id.settings_layout_root);

		BitmapDrawable detailsBackDrawable = new BitmapDrawable(
				getResources(), String.format(getSkinPathFormat(),
						"back_detail.png"));
		rootView.setBackgroundDrawable(detailsBackDrawable);
		// Kept so onDestroy can unbind its drawables through getRootView and then clear it.
		setRootView(rootView);

		BitmapDrawable titleBackDrawable = new BitmapDrawable(res,
				String.format(getSkinPathFormat(),
						"back_title.png"));
		getSupportActionBar().setBackgroundDrawable(titleBackDrawable);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// When HideTitles is enabled, the title is hidden entirely and TitleColor is never
		// applied.
		if (!AppSettings.isEnabled(PrefKey.HideTitles)) {
			getSupportActionBar().setTitle(pagetitle);
			setTitleTextColor(
					ColorParser.parseColor(getConfig().getString("TitleColor",
							"FF40FF00")));
		} else {
			getSupportActionBar().setDisplayShowTitleEnabled(false);
		}

		LogoImageView titleLogo = (LogoImageView) findViewById(R.id.seedlabs_logo);
		// Only ACTION_DOWN is examined. x and y are relative to the logo view, while the
		// right-hand test compares x with the full display width. Each matched step returns true
		// to consume the touch. A miss resets every flag, opens the web link through goToWeb and
		// returns false.
		titleLogo.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					
					DisplayMetrics displayMetrics = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(
							displayMetrics);
					int displayWidth = displayMetrics.widthPixels;
					
					float x = event.getX();
					float y = event.getY();
					// This is 50 dp in pixels; at density 1.5 it is 75 px, so top-left means x <
					// 75 and y < 75, and on a 1080 px wide display top-right means x > 1005.
					int threshold = (int) (50 * displayMetrics.density);
					
					// top left
					if (x < threshold && y < threshold
							&& !(firstTapDone || secondTapDone || thirdTapDone)) {
						firstTapDone = true;
						return true;
					}
					// top right
					else if (x > displayWidth - threshold && y < threshold
							&& firstTapDone
							&& !(secondTapDone || thirdTapDone)) {
						secondTapDone = true;
						return true;
					}
					// top left
					else if (x < threshold && y < threshold && firstTapDone && secondTapDone
							&& !thirdTapDone) {
						thirdTapDone = true;
						return true;
					}
					// top right
					else if (x > displayWidth - threshold && y < threshold
							&& firstTapDone && secondTapDone && thirdTapDone) {
						Intent secretPrefsIntent = new Intent(
								SettingsActivity.this,
								SecretPreferencesActivity.class);
						startActivity(secretPrefsIntent);
						return true;
					}

					else {
						firstTapDone = false;
						secondTapDone = false;
						thirdTapDone = false;
						goToWeb(null);
					}
				}
				return false;
			}
		});
		
		// The stored session is restored into the client before facebookButton.init receives that
		// client.
		FacebookSessionStore.restore(facebook, this);

		// Held in fields so onDestroy can remove the same listener instances it registered here.
		loginListener = new FacebookLoginListener();
		FacebookEvents.addLoginListener(loginListener);
		
		sessionListener = new FacebookSessionListener();
		FacebookEvents.addSessionListener(sessionListener);
		facebookButton.init(this, facebook, facebookPermissions);
        
        
		generalView = (ScrollView) findViewById(R.id.settings_general);
		feedbackView = (RelativeLayout) findViewById(R.id.settings_feedback);

		String ft = String.format(res.getString(R.string.feedback_text),
                getConfig().getString("EventName", ""));
		TextView feedbackText = (TextView) findViewById(R.id.settings_feedback_instruction_label);
		feedbackText.setText(ft);

		// drop down options for the email feedback
		String[] fromColumns = { "Name" };
		int[] toView = { android.R.id.text1 };
		// Subject rows with ids 1 to 4; sendFeedback sends the displayed text of the selected row,
		// not its id.
		MatrixCursor cursor = new MatrixCursor(new String[] { "_id",
                "Name" });
		cursor.addRow(new Object[] { 1, "Compliment" });
		cursor.addRow(new Object[] { 2, "Complaint" });
		cursor.addRow(new Object[] { 3, "Suggestion" });
		cursor.addRow(new Object[] { 4, "Question" });

		// Flag 0 registers no content observer, which suits this fixed in-memory cursor.
		SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, R.layout.spinner_item, cursor, fromColumns, toView, 0);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		subjectSpinner = (Spinner) findViewById(R.id.settings_feedback_subject);
		subjectSpinner.setAdapter(adapter);
		subjectSpinner.setPrompt("Select a subject");

		// Create an instance of our customized SeedWebView class.
		webView = new SeedWebView(this);
		webView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.getSettings().setJavaScriptEnabled(true);
		// Grabs focus on touch down or up when the view lacks it, then returns false so the web
		// view still handles the touch itself.
		webView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_UP:
						if (!v.hasFocus()) {
							v.requestFocus();
						}
						break;
				}
				return false;
			}
		});

		// Establish our container
		webContainer = (FrameLayout) findViewById(R.id.settings_web);
		webContainer.addView(webView);

		// calendar / alerts
		if (AppSettings.isOptionEnabled(DataType.Event, 0, DataOption.RemindersEnabled)) {
			TextView alerts_text = (TextView)findViewById(R.id.settings_favorite_alerts_text);
            ToggleButton alerts_button = (ToggleButton) findViewById(R.id.settings_favorite_alerts);
            alerts_button.setChecked(getConfig().getBoolean("alerts_reminders", true));
            alerts_text.setVisibility(View.VISIBLE);
            alerts_button.setVisibility(View.VISIBLE);
		} else if (AppSettings.isOptionEnabled(DataType.Event, 0, DataOption.CalendarItemsEnabled)) {
			TextView alerts_text = (TextView)findViewById(R.id.settings_favorite_calendar_text);
            ToggleButton alerts_button = (ToggleButton) findViewById(R.id.settings_favorite_calendar);
            alerts_button.setChecked(getConfig().getBoolean("alerts_calendar", true));
            alerts_text.setVisibility(View.VISIBLE);
			alerts_button.setVisibility(View.VISIBLE);
		}
		
		// push messaging triggers
		if (getConfig().getInt("PushTopicsActivated", 0) != 0) {
			TextView textView = (TextView) this.findViewById(R.id.settings_push_messages_preferences);
			Button buttonView = (Button) this.findViewById(R.id.settings_push_messages_button);
			textView.setOnClickListener(new View.OnClickListener() {
			    @Override
			    public void onClick(View v) {
			    	
			        openPMTDialog(v);
			    }
			});
			buttonView.setVisibility(View.VISIBLE);
			textView.setVisibility(View.VISIBLE);
		}

		// Assembles "versionName  DatabaseCreatedOn dyn.node static.node". For example, version
		// 2.1, created-on value X, dynamic version 5 with node 0 and static version 3 with node 7
		// give "2.1  X 5.0 3.7".
		StringBuilder stringBuilder = new StringBuilder();
		
		// App build info
		try {
			// If the package lookup fails, the stack trace is printed and the string simply starts
			// with the two spaces.
			stringBuilder.append(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e1) {
			
			e1.printStackTrace();
		}
		
		stringBuilder.append("  ");
		// Data updated text String N
		stringBuilder.append(getConfig().getString("DatabaseCreatedOn", ""));
		stringBuilder.append(" ");

		// Dynamic version String N.N
		stringBuilder.append(getConfig().getInt("DynamicUpdateVersion", 0));
		stringBuilder.append(".");
		
		// Dynamic Node Pulled
		int node = getConfig().getInt("DynamicDBNode", 0);
		// Zero and negative node values both print as 0.
		if (node <= 0) {
			stringBuilder.append("0");
		} else {
			stringBuilder.append(node);
		}
		
		stringBuilder.append(" ");

		// Static version String N.N
		stringBuilder.append(getConfig().getInt("StaticUpdateVersion", 0));
		stringBuilder.append(".");
				
		// Static Node Pulled
		node = getConfig().getInt("StaticDBNode", 0);
		if (node <= 0) {
			stringBuilder.append("0");
		} else {
			stringBuilder.append(node);
		}
		versionInfo = stringBuilder.toString();
		((TextView) findViewById(R.id.settings_version)).setText(versionInfo);

		// Test mode label, shown or hidden in onResume
		testModeLabel = (TextView) findViewById(R.id.settings_test_mode);

		// These must be read before populateFilter runs, because it decides from them which tabs
		// to add.
		termsOfUseUrl = getConfig().getString("TermsOfUseURL", "");
		privacyPolicyUrl = getConfig().getString("PrivacyPolicyURL", "");

		BitmapDrawable filterActive = new BitmapDrawable(
				getResources(), String.format(getSkinPathFormat(),
						"back_filter.png"));

		filterView = (ListFilterView) findViewById(R.id.settings_filter);

		// The same skin bitmap is passed for all three background states.
		filterView.setBackgrounds(filterActive, filterActive, filterActive);

		filterView.setOnSliderBarChangeListener(filterListener);

		filterView.applySkin(getConfig(), null, getSkinName());

		// TextColor defaults to "000000" when the config has no value.
		int textColor = ColorParser.parseColor(getConfig().getString(
				"TextColor", "000000"));
		TextView tv = (TextView) findViewById(R.id.settings_alerts_label);
		tv.setTextColor(textColor);
		tv = (TextView) findViewById(R.id.settings_version_label);
		tv.setTextColor(textColor);

		tv = (TextView) findViewById(R.id.settings_feedback_instruction_label);
		tv.setTextColor(textColor);

		tv = (TextView) findViewById(R.id.settings_feedback_email_label);
		tv.setTextColor(textColor);

		tv = (TextView) findViewById(R.id.settings_feedback_subject_label);
		tv.setTextColor(textColor);

		tv = (TextView) findViewById(R.id.settings_feedback_label);
		tv.setTextColor(textColor);

		tv = (TextView) findViewById(R.id.settings_web_sync_label);
		tv.setTextColor(textColor);

		// Must run after filterView is assigned and after both URL fields are set.
		populateFilter();
		
	    final GenericImageViewButton contactCaptureOpener = (GenericImageViewButton) findViewById(R.id.settings_contact_capture_opener);
	    final TextView contactCaptureOpenerText = (TextView) findViewById(R.id.settings_contact_capture_opener_text);
	    if (AppSettings.isEnabled(PrefKey.ContactCaptureEnabled)) {
	    	// An empty configured button text falls back to ContactCaptureTitle, or its string
	    	// resource when that is unset.
	    	String cc_settingsButton = getConfig().getString("ContactCaptureSettingsButtonText", getString(R.string.cc_settings_button_text));
	    	if (cc_settingsButton.isEmpty()) {
	    		cc_settingsButton = getConfig().getString("ContactCaptureTitle", getString(R.string.cc_title));
	    	}
			contactCaptureOpenerText.setText(cc_settingsButton);
			int fillColor = ColorParser.parseColor(
					getConfig().getString("ButtonTextColor", "ff000000"));
			contactCaptureOpenerText.setTextColor(fillColor);
	    	contactCaptureOpenerText.setVisibility(View.VISIBLE);
	    	
			contactCaptureOpener.setImageDrawable(new BitmapDrawable(getResources(), String.format(getSkinPathFormat(), "button.png")));
	    	contactCaptureOpener.setVisibility(View.VISIBLE);
	    	
	    	contactCaptureOpener.setOnClickListener(new View.OnClickListener() {
	    		@Override
	    		public void onClick(View v) {
	    			// Without a network connection a message dialog is shown and the capture
	    			// screen is not started.
	    			if (!DisplayUtil.isNetworkAvailable(v.getContext())) {
	    				new ContactCaptureFragment.MessageDialog(v.getContext(), null, getConfig(), getSkinName(), "No Connection", "Sorry, you don't have any connection.  Please try again later.").show();
	    	    		
	    			} else {
				    	Intent i = new Intent();
				    	// The target is named by a class-name string rather than a class literal.
				    	i.setClassName(SettingsActivity.this, "com.obvavia.cornhole.contactcapture.ContactCaptureActivity");
				    	i.putExtra("ContactCaptureActivity.InitialPresentation", false);
				    	SettingsActivity.this.startActivity(i);
	    			}
	    		}
	    	});
	    } else {
	    	contactCaptureOpener.setVisibility(View.GONE);
	    	contactCaptureOpenerText.setVisibility(View.GONE);
	    }
	}

	@Override
	public void onResume() {
		super.onResume();

		// Resetting here means a tap sequence never carries over from before the activity was
		// paused.
		firstTapDone   = false;
		secondTapDone  = false;
		thirdTapDone   = false;

		// Logged in only when both username and password are non-empty. The button label is
		// changed only in the logged-in case.
		if (StringUtils.isNullOrEmpty(getConfig().getString("web_sync_username", null))
				|| StringUtils.isNullOrEmpty(getConfig()
				.getString("web_sync_password", null))) {
			webSyncLoggedIn = false;
		} else {
			webSyncLoggedIn = true;
			webSyncButton.setText("Log Out");
		}

		// test_mode comes from the default shared preferences, not from getConfig. INVISIBLE keeps
		// the label's layout space when it is hidden.
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		boolean inTestMode = prefs.getBoolean("test_mode", false);
		if (inTestMode) {
			testModeLabel.setVisibility(View.VISIBLE);
		} else {
			testModeLabel.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * General (0) and Send Feedback (1) are always added, while Terms of Use (2) and Privacy
	 * Policy (3) need non-empty URLs. These ids match filterListener's branches, so with both URLs
	 * empty the slider offers only ids 0 and 1.
	 */
	public void populateFilter() {
		String[] filterColumns = new String[] { "_id",
				"Name" };
		MatrixCursor filterCursor = new MatrixCursor(filterColumns);
		filterCursor.addRow(new Object[] { 0, "General" });
		filterCursor.addRow(new Object[] { 1, "Send Feedback" });

		if (!StringUtils.isNullOrEmpty(termsOfUseUrl)) {
			filterCursor.addRow(new Object[] { 2, "Terms of Use" });
		}
		if (!StringUtils.isNullOrEmpty(privacyPolicyUrl)) {
			filterCursor.addRow(new Object[] { 3, "Privacy Policy" });
		}
		filterView.setItems(filterCursor, selectedFilter, getConfig().getString(
				"ButtonTextColor", "FF40FF00"), null, -1, null);

	}

		@Override
		public void onActivityResult(int request, int result, Intent intent) {
			super.onActivityResult(request, result, intent);
			facebook.handleActivityResult(request, result, intent);
		}


	@Override
	protected void onDestroy() {
		if (webContainer != null) {
			webContainer.removeAllViews();
		}
		if (webView != null) {
			webView.destroy();
			webView = null;
		}
		
		FacebookEvents.removeLoginListener(loginListener);
		FacebookEvents.removeSessionListener(sessionListener);
		DisplayUtil.unbindDrawables(getRootView());
		setRootView(null);
		super.onDestroy();
		
		// Asks SQLite to release the memory it can free once the screen has gone.
		SQLiteDatabase.releaseMemory();
	}

	// Handlers
	@Override
	public void onPageSelected(int position) {
	}

	@Override
	public void onSyncStarted() {
	}

	@Override
	public void onSyncFinished() {
	}


	/***
	 * On click handler for the web sync button
	 * 
	 * @param view
	 */
	public void authWebSync(View view) {
		if (webSyncLoggedIn) {
			webSyncLoggedIn = false;

			AppSettings.Editor editor = getConfig().edit();

			editor.remove("web_sync_username");
			editor.remove("web_sync_password");
			editor.remove("web_sync_id");
			editor.remove("web_sync_use_fb");
			editor.commit();

			webSyncButton.setText("Login");
		} else {
			webSyncDialog = WebSyncLoginDialog.newInstance();
			webSyncDialog.setListener(this);
			webSyncDialog.show(getSupportFragmentManager(), "dialog");
		}
	}

	/***
	 * OnClick hander for the button that opens the notification preferences
	 * 
	 * @param view
	 */
	public void editAlertPreferences(View view) {
		Intent alertPreferencesIntent = new Intent(this,
				NotificationsPreferencesActivity.class);
		startActivity(alertPreferencesIntent);
	}

	/***
	 * On checked changed hander for the favorite alerts toggle
	 * 
	 * @param view
	 */
	public void setFavoriteAlerts(View view) {
		// Commits immediately, so the stored value follows each toggle change.
		AppSettings.Editor editor = getConfig().edit();
		ToggleButton cb = (ToggleButton) view;
		editor.putBoolean("alerts_reminders", cb.isChecked());
		editor.commit();
	}

	/***
	 * On checked changed hander for the favorite calendar toggle
	 * 
	 * @param view
	 */
	public void setFavoriteCalendar(View view) {
		// Commits immediately, so the stored value follows each toggle change.
		AppSettings.Editor editor = getConfig().edit();
		ToggleButton cb = (ToggleButton) view;
		editor.putBoolean("alerts_calendar", cb.isChecked());
		editor.commit();
	}

	/***
	 * On click handler for feedback view send button
	 * 
	 * @param view
	 */
	public void sendFeedback(View view) {
		String fbEmail = ((EditText) findViewById(R.id.settings_feedback_email))
				.getText().toString();
		String fbBody = ((EditText) findViewById(R.id.settings_feedback_text))
				.getText().toString();

		if (StringUtils.isNullOrEmpty(fbEmail)) {
			AlertDialogFragment.newMessageDialog("Please enter your email address.", "OK").show(
                    getSupportFragmentManager(), "dialog");
			return;
		}
		if (StringUtils.isNullOrEmpty(fbBody)) {
			AlertDialogFragment.newMessageDialog("Please enter a comment.", "OK").show(
                    getSupportFragmentManager(), "dialog");
			return;
		}

		// Indeterminate and cancelable. FeedbackTask's result handler dismisses it.
		progressDialog = ProgressDialog.show(this, "",
				"Submitting your feedback...", true, true);
		// Joined with hyphens as CODENAME-INCREMENTAL-RELEASE-SDK_INT, for example
		// "REL-abc-4.0.4-15".
		String osVersion = android.os.Build.VERSION.CODENAME + "-"
				+ android.os.Build.VERSION.INCREMENTAL + "-"
				+ android.os.Build.VERSION.RELEASE + "-"
				+ android.os.Build.VERSION.SDK_INT;
		String make = android.os.Build.BRAND + "-"
				+ android.os.Build.MANUFACTURER + "-" + android.os.Build.MODEL
				+ "-" + android.os.Build.PRODUCT + "-"
				+ android.os.Build.DEVICE;

		// Order: form URL, event name, platform, versionInfo, subject text, email, body, OS string
		// and device string; FeedbackPostTask receives them in this order.
		String[] params = new String[] {
				getConfig().getString("FeedbackFormURL", "https://docs.google.com/spreadsheet/formResponse?formkey=YOUR_FORM_KEY"),
                getConfig().getString("EventName", ""),
				"Android",
				versionInfo,
				((TextView) ((Spinner) findViewById(R.id.settings_feedback_subject))
						.getSelectedView()).getText().toString(), fbEmail,
				fbBody, osVersion, make };

		new FeedbackTask().execute(params);
	}

	public void goToWeb(View view) {
		// The view argument is ignored, which is why the logo touch handler can pass null.
		DisplayUtil.openUrl(this, "http://www.appmaker.example");
	}
	
	public void openPMTDialog(View view) {
		PushTopicsDialog pmtDialog = new PushTopicsDialog(this, DataType.Event, getConfig(), getSkinName());
		
		// always open the dialog unless there are no
    	// topics to select from
    	if (pmtDialog.hasTopics()) {
    		pmtDialog.show();
    	}
	}

	/**
	 * Its result arrives on onPostExecute, is cast to String, and is treated as the web-sync id
	 * when it is non-empty.
	 */
	protected class WebSyncLoginTask extends WebSyncAuthTask {

		@Override
		protected void onPostExecute(Object result) {
			handleWebSyncResult((String) result);
		}

		protected void handleWebSyncResult(String loginResult) {
			try {
				AppSettings.Editor editor = getConfig().edit();

				// A null or empty result counts as failure. It overwrites the stored credentials
				// with nulls, resets the label to "Login" and shows the error dialog, but leaves
				// webSyncLoggedIn as it was.
				if (loginResult == null || loginResult.equalsIgnoreCase("")) {
					// Failed
					editor.putString("web_sync_username", null);
					editor.putString("web_sync_password", null);
					editor.putString("web_sync_id", null);
					editor.putBoolean("web_sync_use_fb", false);
					editor.commit();
					webSyncButton.setText("Login");
					AlertDialogFragment.newResourceDialog(
							R.string.web_sync_error_dialog_message,
							R.string.web_sync_error_dialog_positive).show(getSupportFragmentManager(),
							"dialog");
				} else {
					// Success
					webSyncLoggedIn = true;
					webSyncButton.invalidate();

					editor.putString("web_sync_id", loginResult);
					editor.putBoolean("web_sync_use_fb", false);
					editor.commit();

					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					finish();
				}

				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			} catch (Exception e) {
				// Any exception, including one from a missing fragment manager state, is only
				// printed.
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onLoadingChanged(boolean isLoading) {
	}

	@Override
	public void onProgressUpdated(long progress, long max,
			boolean keepAwakeDuringDraw) {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home button is handled, by closing the screen; other items return false.
        boolean result = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
            result = true;
			break;
		}
		
		return result;
	}

	// Dialog call backs
	@Override
	public void onDialogPositiveSelected(View view) {
		EditText usernameField = (EditText) view.findViewById(R.id.username);
		EditText passwordField = (EditText) view.findViewById(R.id.password);
		String username = usernameField.getText().toString();
		String password = passwordField.getText().toString();
		if (StringUtils.isNullOrEmpty(username) || StringUtils.isNullOrEmpty(password)) {
			webSyncLoggedIn = false;
			webSyncDialog.dismiss();
			AlertDialogFragment.newResourceDialog(
					R.string.web_sync_blank_error_dialog_message,
					R.string.web_sync_blank_error_dialog_positive).show(getSupportFragmentManager(),
					"dialog");
		} else {
			progressDialog = ProgressDialog.show(this, "", "authenticating...",
					true, true);
			// The URL is the configured WebSyncURL with the stored API key appended, for example
			// base + "?key=abc"; an empty key still adds "?key=".
			String[] params = new String[] {
					getConfig().getString("WebSyncURL", "http://api.dostuffmedia.com/current_user.xml") + "?key="
							+ getConfig().getString("DoStuffAPIKey", ""),
					username,
					password };
			new WebSyncLoginTask().execute(params);

			AppSettings.Editor editor = getConfig().edit();
			editor.putString("web_sync_username", username);
			editor.putString("web_sync_password", password);
			editor.commit();
			webSyncDialog.dismiss();
			webSyncButton.setText("Log Out");
		}
	}

	@Override
	public void onDialogNegativeSelected(View view) {
		// Dismisses the dialog without changing any stored web-sync state.
		webSyncDialog.dismiss();
	}

	/**
	 * The post result is cast to Integer. Only status 200 counts as success, so a 201 or a 302
	 * shows the failure dialog.
	 */
	protected class FeedbackTask extends FeedbackPostTask {
		@Override
		protected void onPostExecute(Object result) {
			showFeedbackResult((Integer) result);
		}

		protected void showFeedbackResult(Integer status) {
			// This relies on sendFeedback having assigned progressDialog before it started the
			// task.
			if (progressDialog.isShowing()) {	
				progressDialog.dismiss();
			}
			AlertDialogFragment dialog;
			if (status.intValue() == 200) {
				dialog = AlertDialogFragment.newTitledDialog(
						Integer.valueOf(R.string.feedback_success_dialog_title),
						R.string.feedback_success_dialog,
						R.string.feedback_success_dialog_positive, false);
			} else {
				dialog = AlertDialogFragment.newTitledDialog(
						Integer.valueOf(R.string.feedback_fail_dialog_title),
						R.string.feedback_fail_dialog,
						R.string.feedback_fail_dialog_positive, false);
			}
			dialog.show(getSupportFragmentManager(), "dialog");
		}
	}
	
	@Override
	public void onLowMemory() {
		if (webView != null) {
			// Passing false clears only the in-memory cache and leaves the cached disk files in
			// place.
			webView.clearCache(false);
			webView.freeMemory();
		}
	}

	/**
	 * Both callbacks are empty; the instance exists so it can be registered and later removed in
	 * onDestroy.
	 */
	public class FacebookLoginListener implements FacebookEvents.LoginListener {
        @Override
        public void onFacebookStarted() {
        }
        @Override
        public void onFacebookResult(String instanceData) {
        }
	}
	
	public class FacebookSessionListener implements FacebookEvents.SessionListener {
        @Override
        public void onSessionStarted() {
        }
        @Override
        public void onSessionClosed() {
            // Blanks the stored Facebook id and name when the session closes, using empty strings
            // rather than removing the keys.
            AppSettings.Editor config = getConfig().edit();
            config.putString("FBID", "");
            config.putString("FBNAME", "");
            config.commit();
        }
    }
	
	@Override
	public void onEventInfoLoaded(long eventID, long eventBuild,
			long eventDate, String imagePadding, String imageSize,
			String imageType, boolean isBlackout) {
	}
}
