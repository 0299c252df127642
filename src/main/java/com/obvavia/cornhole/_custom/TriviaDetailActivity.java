/*
 * Runs a multiple-choice quiz over the rows of list 4, loaded through a content-provider query. It
 * shows one question at a time with four tappable answer cells. Score and the current position
 * live in fields and are copied into preferences on each correct answer and on pause, so a quiz
 * resumes where it left off. A TriviaFinished flag, set when the end dialog is left, makes the
 * next start reset both. Control flows from the loader into bindCursor and fillQuestion, from a
 * tap into checkAnswer and a result dialog, and from that dialog's OK either to the next question
 * through a loader restart or to the final-score dialog.
 */
package com.obvavia.cornhole._custom;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.obvavia.cornhole.R;
import com.obvavia.cornhole.activities.BaseFragmentActivity;
import com.obvavia.cornhole.drawables.SkinCellDrawable;
import com.obvavia.cornhole.types.PrefKey;
import com.obvavia.cornhole.util.ColorParser;
import com.obvavia.cornhole.util.SkinStorage;
import com.obvavia.cornhole.util.AppSettings;

public class TriviaDetailActivity extends BaseFragmentActivity implements LoaderManager.LoaderCallbacks<Cursor> {
	
	/**
	 * Title and text for the result and final dialogs. They are set before each showDialog call
	 * and read by onCreateDialog and onPrepareDialog.
	 */
	private String dialogMessage;
	private String dialogTitle;
	
	private TextView nameView;
	private TextView questionView;
	private TextView answerAView;
	private TextView answerBView;
	private TextView answerCView;
	private TextView answerDView;
	private TextView questionCounterView;
	/**
	 * Text of the correct choice, kept for the wrong-answer message.
	 */
	private String correctAnswer;
	private LinearLayout answerALayout;
	private LinearLayout answerBLayout;
	private LinearLayout answerCLayout;
	private LinearLayout answerDLayout;
	
	/**
	 * Number of correct answers so far.
	 */
	private int score;
	/**
	 * Row count of the loaded cursor, used as both the question total and the top score.
	 */
	private int maxScore;
	/**
	 * 1-based question number, so the cursor row index is position - 1.
	 */
	private int position;
	
	private SoundPool soundPool;
	
	/**
	 * Volume stream in effect before onResume switched to music; onPause puts it back.
	 */
	private int previousVolumeStream;
	private String defaultSkinPathFormat;
	/**
	 * Set once the final-score dialog is built; after that an answer tap shows that dialog again
	 * instead of scoring.
	 */
	private boolean gameOver = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trivia_detail);
		Resources resources = getResources();
		
		View root = findViewById(R.id.trivia_detail_layout_root);
		// getSkinPathFormat gives a format into which a file name is placed to form the image
		// path.
		root.setBackgroundDrawable(new BitmapDrawable(resources, String.format(getSkinPathFormat(), "back_detail.png")));
		setRootView(root);
		
		int textColor = ColorParser.parseColor(getSettings().getString("TextColor", "00000000"));
		int titleColor = ColorParser.parseColor(getSettings().getString("TitleColor", "00000000"));
		@SuppressWarnings("unused")
		int buttonTextColor = ColorParser.parseColor(getSettings().getString("ButtonTextColor", "00000000"));
		int cellColor = ColorParser.parseColor(getSettings().getString("CellColor", "00000000"));
		// The pressed color comes from the same CellColor setting as cellColor, passed through
		// parsePressedColor.
		int cellPressedColor = ColorParser.parsePressedColor(getSettings().getString("CellColor", "00000000"));
		
		// Default-skin format: the skins directory plus /default/%1$s, so "list_cellback.png"
		// becomes <skins dir>/default/list_cellback.png. The answer cells use this rather than
		// getSkinPathFormat.
		defaultSkinPathFormat = new StringBuilder(SkinStorage.getDirectory(this, "skins", false, true).getPath()).append("/default/%1$s").toString();
		
		// sets action bar image
		getSupportActionBar().setBackgroundDrawable(new BitmapDrawable(resources, String.format(getSkinPathFormat(), "back_title.png")));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true); // back button at top-left

		if (!AppSettings.isEnabled(PrefKey.HideTitles)) {
			Bundle extras = getIntent().getExtras();
			// Intent extras come first, then saved state, then an empty bundle, so getString below
			// never runs on null.
			Bundle safeExtras = extras != null ? extras : savedInstanceState != null ? savedInstanceState : new Bundle();
			
			String pageTitle = safeExtras.getString("com.seedlabs.pagetitle");
			// Falls back to "Trivia" when the extra is absent or empty.
			getSupportActionBar().setTitle(!TextUtils.isEmpty(pageTitle) ? pageTitle : "Trivia");
			setTitleTextColor(ColorParser.parseColor(getSettings().getString("TitleColor", "FF40FF00")));
		}
		else
			getSupportActionBar().setDisplayShowTitleEnabled(false);
		
		nameView = (TextView) findViewById(R.id.trivia_name);
		questionView = (TextView) findViewById(R.id.trivia_question);
		answerAView = (TextView) findViewById(R.id.trivia_answer_a_text);
		answerBView = (TextView) findViewById(R.id.trivia_answer_b_text);
		answerCView = (TextView) findViewById(R.id.trivia_answer_c_text);
		answerDView = (TextView) findViewById(R.id.trivia_answer_d_text);
		questionCounterView = (TextView) findViewById(R.id.trivia_question_counter);
		
		nameView.setTextColor(titleColor);
		questionView.setTextColor(textColor);
		answerAView.setTextColor(textColor);
		answerBView.setTextColor(textColor);
		answerCView.setTextColor(textColor);
		answerDView.setTextColor(textColor);
		questionCounterView.setTextColor(titleColor);
		
		answerALayout = (LinearLayout)findViewById(R.id.trivia_answer_a);
		// Each answer cell gets its own drawable built from the normal and pressed images and
		// colors.
		answerALayout.setBackgroundDrawable(new SkinCellDrawable(this, defaultSkinPathFormat, "list_cellback.png", "list_cellback_pressed.png", cellColor, cellPressedColor));
		answerALayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The tag is a Boolean set by fillQuestion, true only on the correct choice. Until a
				// question is bound it is null, and a tap does nothing.
				if (v.getTag() != null) checkAnswer(((Boolean) v.getTag()).booleanValue());
			}
		});

		answerBLayout = (LinearLayout)findViewById(R.id.trivia_answer_b);
		answerBLayout.setBackgroundDrawable(new SkinCellDrawable(this, defaultSkinPathFormat, "list_cellback.png", "list_cellback_pressed.png", cellColor, cellPressedColor));
		answerBLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (v.getTag() != null) checkAnswer(((Boolean) v.getTag()).booleanValue());
			}
		});

		answerCLayout = (LinearLayout)findViewById(R.id.trivia_answer_c);
		answerCLayout.setBackgroundDrawable(new SkinCellDrawable(this, defaultSkinPathFormat, "list_cellback.png", "list_cellback_pressed.png", cellColor, cellPressedColor));
		answerCLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (v.getTag() != null) checkAnswer(((Boolean) v.getTag()).booleanValue());
			}
		});

		answerDLayout = (LinearLayout)findViewById(R.id.trivia_answer_d);
		answerDLayout.setBackgroundDrawable(new SkinCellDrawable(this, defaultSkinPathFormat, "list_cellback.png", "list_cellback_pressed.png", cellColor, cellPressedColor));
		answerDLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (v.getTag() != null) checkAnswer(((Boolean) v.getTag()).booleanValue());
			}
		});

	    
	    // At most two sounds play at once, on the music stream.
	    soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
	    
	    // Read before the loader can deliver: a kept loader binds its rows in onStart. onResume
	    // reads them again and repeats the same check.
	    score = getSettings().getInt("Trivia_Score", 0);
	    // With nothing stored, the quiz starts at question 1 with score 0.
	    position = getSettings().getInt("Trivia_Position", 1);
	    // A finished quiz resets score to 0 and position to 1 and clears the flag, committing all
	    // three so the reset persists.
	    if(getSettings().getInt("TriviaFinished", 0) == 1){
	    	score = 0;
	        position = 1;
	        SharedPreferences.Editor editor = getSettings().getEditor();
	    	editor.putInt("TriviaFinished", 0);
	    	editor.putInt("Trivia_Score", score);
	    	editor.putInt("Trivia_Position", position);
	    	editor.commit();
	    }
	    
	    // Loader id 0 is the only id this activity builds or handles; see onCreateLoader.
	    getSupportLoaderManager().initLoader(0, null, this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The current stream is saved so onPause can restore it; the volume keys then control the
		// music stream the sound pool was created on.
		previousVolumeStream = getVolumeControlStream();
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		// After a plain pause these equal what onPause just committed, so the fields do not
		// change.
		score = getSettings().getInt("Trivia_Score", 0);
	    position = getSettings().getInt("Trivia_Position", 1);
	    if(getSettings().getInt("TriviaFinished", 0) == 1){
	    	score = 0;
	        position = 1;
	        SharedPreferences.Editor editor = getSettings().getEditor();
	    	editor.putInt("TriviaFinished", 0);
	    	editor.putInt("Trivia_Score", score);
	    	editor.putInt("Trivia_Position", position);
	    	editor.commit();
	    }
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The up arrow enabled in onCreate closes this screen; other items return false and are
		// left unhandled.
		case android.R.id.home:
			finish();
			return true;
		default:
			return false;
		}
	}
	
	/**
	 * Moves the cursor to the saved question and fills the views; for example, position 3 moves to
	 * row index 2. An empty cursor leaves everything as it was. maxScore is also stored as
	 * TriviaMaxScore.
	 */
	public void bindCursor(Cursor cursor) {
	    if(cursor.moveToFirst())
	    {
	    	// Position 1 is row 0, where moveToFirst already left the cursor.
	    	if(position > 1)
	    	{
	    		cursor.moveToPosition(position - 1);
	    	}
	        maxScore = cursor.getCount();
	        fillQuestion(cursor);
	        
		    SharedPreferences.Editor editor = getSettings().getEditor();
		    editor.putInt("TriviaMaxScore", maxScore);
			editor.commit();
	    }
	}
	
	/**
	 * Reads the cursor's current row by the column aliases set in onCreateLoader, tags each answer
	 * cell with whether it is correct, and updates the counter.
	 */
	private void fillQuestion(Cursor cursor)
	{
		 nameView.setText(cursor.getString(cursor.getColumnIndex("Name")));
         questionView.setText(cursor.getString(cursor.getColumnIndex("Description")));
         
         answerAView.setText(cursor.getString(cursor.getColumnIndex("CustomAtt1")));
         answerBView.setText(cursor.getString(cursor.getColumnIndex("CustomAtt2")));
         answerCView.setText(cursor.getString(cursor.getColumnIndex("CustomAtt3")));
         answerDView.setText(cursor.getString(cursor.getColumnIndex("CustomAtt4")));
         
         // CustomAtt5 holds the number of the correct answer
         switch(cursor.getInt(cursor.getColumnIndex("CustomAtt5")))
         {
         case 1:
        	 	answerALayout.setTag(true);
	            answerBLayout.setTag(false);
	            answerCLayout.setTag(false);
	            answerDLayout.setTag(false);
	            correctAnswer = cursor.getString(cursor.getColumnIndex("CustomAtt1"));
	            break;
         case 2:
        	 	answerALayout.setTag(false);
	            answerBLayout.setTag(true);
	            answerCLayout.setTag(false);
	            answerDLayout.setTag(false);
	            correctAnswer = cursor.getString(cursor.getColumnIndex("CustomAtt2"));
	            break;
         case 3:
        	 	answerALayout.setTag(false);
	            answerBLayout.setTag(false);
	            answerCLayout.setTag(true);
	            answerDLayout.setTag(false);
	            correctAnswer = cursor.getString(cursor.getColumnIndex("CustomAtt3"));
	            break;
         case 4:
        	 	answerALayout.setTag(false);
	            answerBLayout.setTag(false);
	            answerCLayout.setTag(false);
	            answerDLayout.setTag(true);
	            correctAnswer = cursor.getString(cursor.getColumnIndex("CustomAtt4"));
	            break;
         }
        
         // For example, position 2 of 10 rows shows "Question 2 of 10".
         questionCounterView.setText(String.format("Question %1$s of %2$s", position, maxScore));
	}
	
	/**
	 * A right answer raises score, saves it, and raises TriviaHighScore when the stored value is
	 * beaten. Either way, result dialog 0 is shown with the matching title and message.
	 */
	private void checkAnswer(boolean isRight)
	{
		if(gameOver)
		{
			// The message shown is still the final-score text, because only showFinalScore and
			// this method set dialogMessage, and this branch leaves it alone.
			this.showDialog(1);
		}
		else
		{
			if(isRight)
			{
				dialogMessage = "You got it right!";
				dialogTitle = "Correct!";
				score += 1;
				SharedPreferences.Editor editor = getSettings().getEditor();
		    	editor.putInt("Trivia_Score", score);
		    	// Compared with the stored value: for example, a stored 5 against a score of 6
		    	// writes 6.
		    	if(getSettings().getInt("TriviaHighScore", 0) < score)
		    	{
		    		editor.putInt("TriviaHighScore", score);
		    	}
		    	editor.commit();
			}
			else
			{
				dialogTitle = "Sorry, wrong answer!";
				dialogMessage = "The correct answer was: " + correctAnswer;
			}
			// The dialog is built anew for each answer, from the title and message set above.
			this.removeDialog(0);
			this.showDialog(0);
		}
	}
	
	/**
	 * Builds the end message from score; a score of 7 gives "You answered 7 questions correctly!".
	 * Removing dialog 1 first makes onCreateDialog build it again.
	 */
	private void showFinalScore()
	{
		dialogMessage = "You answered " + score + " questions correctly!\n\nThanks for playing!";
		this.removeDialog(1);
		this.showDialog(1);
	}
	
	/**
	 * Dialog 0 reports one answer and then advances; dialog 1 shows the final score and ends the
	 * quiz. Neither can be cancelled with Back, so the user must press a button.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
	        
		switch(id) {
	        case 0:
	        	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	            builder.setTitle(dialogTitle);
	            builder.setMessage(dialogMessage);
	            builder.setCancelable(false);
	            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int id) {
	                	// Advances while questions remain. With maxScore 10, position 9 moves to
	                	// 10 and reloads; at 10 the final score is shown instead.
	                	if(position < maxScore)
	                	{
	                		position++;
	                		reloadQuestions();
		                    dialog.cancel();
	                	}
	                	else
	                	{
	                		dialog.cancel();
	                		showFinalScore();
	                	}
	                }
	            });
	            dialog = builder.create();
	            break;
	        case 1:
	        	// Runs each time the final score is shown; a tap after that shows the same dialog.
	        	gameOver = true;
	        	// The score is saved whenever the final dialog is built.
	        	SharedPreferences.Editor editor = getSettings().getEditor();
		    	editor.putInt("Trivia_Score", score);
		    	editor.commit();
	        	AlertDialog.Builder endBuilder = new AlertDialog.Builder(this);
	        	endBuilder.setTitle("Thanks For Playing");
	        	endBuilder.setMessage(dialogMessage);
	        	endBuilder.setCancelable(false);
	        	endBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
    				@Override
    				public void onClick(DialogInterface dialog, int id) {
    					// The flag makes the next onCreate or onResume reset score and position
    					// for a new game.
    					SharedPreferences.Editor editor = getSettings().getEditor();
				    	editor.putInt("TriviaFinished", 1);
				    	editor.commit();
				    	finish();
    					dialog.cancel();
    				}
    			});
	        	endBuilder.setNeutralButton("Share Score", new DialogInterface.OnClickListener() {
    				@Override
    				public void onClick(DialogInterface dialog, int id) {
    					// %d is swapped with a plain string replace, not String.format, so other
    					// percent signs in a stored caption pass through unchanged.
    					String outgoingMessage = getSettings().getString("TriviaSocialCaption", "I just got %d answers correct on the Stadium trivia challenge!");
    					outgoingMessage = outgoingMessage.replace("%d", String.valueOf(score));
    					Intent intent = new Intent();				
    					// The target class name comes from formatting getActivityUrlFormat with
    					// "SocialShareActivity".
    					intent.setClassName(getPackageName(), String.format(getActivityUrlFormat(),"SocialShareActivity"));
    					intent.putExtra("com.seedlabs.message", outgoingMessage);
    					SharedPreferences.Editor editor = getSettings().getEditor();
				    	editor.putInt("TriviaFinished", 1);
				    	editor.commit();
    					finish();
    					dialog.cancel();
    					startActivity(intent);					
    				}
    			});
	        	dialog = endBuilder.create();
	            break;
	        default:
	        	dialog = super.onCreateDialog(id);
	            break;
	        }
	        
	        return dialog;
	    }
	    
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		
	    AlertDialog alertDialog = (AlertDialog)dialog;
	    switch(id) {
		    case 0:
		    	alertDialog.setTitle(dialogTitle);
		        alertDialog.setMessage(dialogMessage);
		        break;
		    case 1:
		        alertDialog.setMessage(dialogMessage);
		        break;
	    }
	}
	
	@Override
	public void onPause() {
		super.onPause();

		// Runs on every pause, so a later onCreate or onResume picks up the same score and
		// position.
		SharedPreferences.Editor editor = getSettings().getEditor();
		editor.putInt("Trivia_Score", this.score);
		editor.putInt("Trivia_Position", this.position);
		editor.commit();
		setVolumeControlStream(previousVolumeStream);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the sound pool, then asks SQLite to release the memory it can spare.
		soundPool.release();
		SQLiteDatabase.releaseMemory();
	}

	/**
	 * For id 0, builds a query over every row of Lists with ListNumber 4, selecting the name, the
	 * description and six custom attributes under the aliases fillQuestion reads. It has no ORDER
	 * BY, so questions come in the order the provider returns them. Any other id yields null.
	 */
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		Resources resources = getResources();
		Loader<Cursor> cursorLoader = null;

		if (id == 0) {
			StringBuilder sb = new StringBuilder();
			sb.append("SELECT ");
			sb.append("Lists._id AS _id, ");
			sb.append("Lists.Name AS Name, ");
			sb.append("Lists.Description AS Description, ");
			sb.append("Lists.CustomAtt1 AS CustomAtt1, ");
			sb.append("Lists.CustomAtt2 AS CustomAtt2, ");
			sb.append("Lists.CustomAtt3 AS CustomAtt3, ");
			sb.append("Lists.CustomAtt4 AS CustomAtt4, ");
			sb.append("Lists.CustomAtt5 AS CustomAtt5, ");
			sb.append("Lists.CustomAtt6 AS CustomAtt6");
			sb.append(" FROM Lists WHERE ListNumber=").append(4);
			// the full SQL statement is passed in the selection argument
			cursorLoader = new CursorLoader(this, Uri.parse(String.format(resources.getString(R.string.sql_uri), getPackageName())), null, sb.toString(), null, null);
		}

		return cursorLoader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor c) {
		handleLoadResult(loader, c);
	}

	public void handleLoadResult(Loader<Cursor> loader, Cursor c) {
		switch (loader.getId())
		{
			case 0:
				bindCursor(c);
				break;
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		switch (loader.getId())
		{
			case 0:
				break;
		}
	}
	
	/**
	 * Reruns the whole query for each new question; bindCursor then moves to the updated position.
	 * In this file it is called only from dialog 0's OK button.
	 */
	public void reloadQuestions() {
		getSupportLoaderManager().restartLoader(0, null, this);
	}
}
