/*
 * Runs the trivia screens end to end on Robolectric: first the intro, reached by dispatching a
 * list URI, then the game it starts. Content and settings are written through TestContent before
 * any screen is built. Each screen is built from the intent the screen before it started, so the
 * tests follow the app's own navigation. Questions come from Lists rows numbered 4, with the four
 * answers in CustomAtt1 to CustomAtt4 and the right answer's position in CustomAtt5. Scores
 * persist in AppSettings.
 */
package com.obvavia.cornhole._custom;

import static com.obvavia.cornhole.TestContent.settings;
import static com.obvavia.cornhole.TestContent.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obvavia.cornhole.R;
import com.obvavia.cornhole.dispatch.ActionRouter;
import com.obvavia.cornhole.util.AppSettings;
import com.obvavia.cornhole.util.SkinStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class TriviaTest {

	/**
	 * The one settings object that the screens read and that the tests seed or inspect.
	 */
	private static AppSettings prefs() {
		return AppSettings.getInstance(RuntimeEnvironment.getApplication());
	}

	private static ActivityController<TriviaIntroActivity> intro() {
		// No activity is passed, so the intent this dispatch starts is read from the application's
		// shadow.
		ActionRouter.dispatchUri(null, RuntimeEnvironment.getApplication(), prefs(), null, "Trivia Night", "app://x/1?json={\"datatype\":7,\"datatypeindex\":4}");
		Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return Robolectric.buildActivity(TriviaIntroActivity.class, started).setup();
	}

	/** The game as the intro's Start button opens it. */
	private static ActivityController<TriviaDetailActivity> game() {
		TriviaIntroActivity intro = intro().get();
		// A click on Start yields the intent the game is built from, so the game gets the same
		// extras it would get in the app.
		intro.findViewById(R.id.trivia_button_start).performClick();
		Intent started = Shadows.shadowOf(intro).getNextStartedActivity();
		return Robolectric.buildActivity(TriviaDetailActivity.class, started).setup();
	}

	/** Lets the question loader (a background thread) deliver until the counter shows. */
	private static void counter(TriviaDetailActivity game, String expected) throws InterruptedException {
		// Polls at most 300 times with a 10 ms sleep, about three seconds, idling the main looper
		// each time so the loader's result can be delivered; the assert after the loop reports the
		// last text seen.
		for (int i = 0; i < 300 && !expected.equals(text(game, R.id.trivia_question_counter)); i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(expected, text(game, R.id.trivia_question_counter));
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void press(int button) {
		// Clicks a button on the most recent dialog, then idles so the next dialog or question
		// appears.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void introShowsTheTextAndLogoStartsTheGameAndSharesTheHighScore() {
		// The setting's backslash-n becomes a real line break and the '|' is dropped, as the first
		// label check shows.
		settings("TriviaIntro", "Welcome\\nto| trivia", "TriviaInstructions1", "Four answers each", "TriviaSocialCaption", "I scored %d!");
		ActivityController<TriviaIntroActivity> controller = intro();
		TriviaIntroActivity intro = controller.get();
		assertEquals("Trivia Night", intro.getSupportActionBar().getTitle().toString());
		assertEquals("Welcome\nto trivia", text(intro, R.id.trivia_signup_label1));
		assertEquals("Four answers each", text(intro, R.id.trivia_signup_label2));
		assertEquals(View.VISIBLE, intro.findViewById(R.id.trivia_intro_image).getVisibility());
		View share = intro.findViewById(R.id.trivia_button_share);
		// Share stays invisible while no TriviaHighScore is stored; the next test shows that a
		// stored 0 is enough to show it.
		assertEquals(View.INVISIBLE, share.getVisibility());

		intro.findViewById(R.id.trivia_button_start).performClick();
		Intent start = Shadows.shadowOf(intro).getNextStartedActivity();
		assertEquals(TriviaDetailActivity.class.getName(), start.getComponent().getClassName());
		assertEquals("Trivia Night", start.getStringExtra("com.seedlabs.pagetitle"));

		prefs().getEditor().putInt("TriviaHighScore", 3).commit();
		// Pause and resume make the intro read the new high score, which shows share, and the
		// caption's %d becomes 3.
		controller.pause().resume();
		assertEquals(View.VISIBLE, share.getVisibility());
		share.performClick();
		Intent shared = Shadows.shadowOf(intro).getNextStartedActivity();
		assertEquals("com.obvavia.cornhole.activities.SocialShareActivity", shared.getComponent().getClassName());
		assertEquals("I scored 3!", shared.getStringExtra("com.seedlabs.message"));
	}

	@Test
	public void introWithoutLogoOrTitleHidesTheImageAndShowsShareForAZeroScore() {
		// Deleting the default skin's logo makes the intro hide its image.
		new File(SkinStorage.getDirectory(RuntimeEnvironment.getApplication(), "skins", false, true), "default/menu_logo.png").delete();
		prefs().getEditor().putInt("TriviaHighScore", 0).commit();
		// An intent with no title extra leaves the fallback title Trivia.
		Intent plain = new Intent(RuntimeEnvironment.getApplication(), TriviaIntroActivity.class);
		TriviaIntroActivity intro = Robolectric.buildActivity(TriviaIntroActivity.class, plain).setup().get();
		assertEquals("Trivia", intro.getSupportActionBar().getTitle().toString());
		assertEquals(View.INVISIBLE, intro.findViewById(R.id.trivia_intro_image).getVisibility());
		assertEquals(View.VISIBLE, intro.findViewById(R.id.trivia_button_share).getVisibility());

		// With no question bound, a tap on an answer shows nothing
		intro.findViewById(R.id.trivia_button_start).performClick();
		TriviaDetailActivity game = Robolectric.buildActivity(TriviaDetailActivity.class, Shadows.shadowOf(intro).getNextStartedActivity()).setup().get();
		game.findViewById(R.id.trivia_answer_a).performClick();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void gameAsksListFourInTurnResumesAndSharesTheFinalScore() throws Exception {
		// The literal '100%' after %d is expected unchanged in the shared message.
		settings("TriviaSocialCaption", "I got %d right, 100% sure");
		// Only the two rows with ListNumber 4 become questions, in insert order. CustomAtt5 is the
		// right answer's 1-based position: '2' makes b ('4 ft') right for Rules, and '3' makes '4'
		// right for Bags.
		sql("INSERT INTO Lists (ListNumber, Name, Description, CustomAtt1, CustomAtt2, CustomAtt3, CustomAtt4, CustomAtt5) VALUES"
				+ " (4, 'Rules', 'Board length?', '2 ft', '4 ft', '6 ft', '8 ft', '2'),"
				+ " (3, 'Other', 'Not trivia', 'a', 'b', 'c', 'd', '1'),"
				+ " (4, 'Bags', 'Bags per player?', '2', '3', '4', '5', '3')");
		ActivityController<TriviaDetailActivity> controller = game();
		TriviaDetailActivity game = controller.get();
		counter(game, "Question 1 of 2");
		assertEquals("Rules", text(game, R.id.trivia_name));
		assertEquals("Board length?", text(game, R.id.trivia_question));
		assertEquals("8 ft", text(game, R.id.trivia_answer_d_text));

		game.findViewById(R.id.trivia_answer_b).performClick();
		assertEquals("Correct!", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// A right answer raises the stored high score at once, before the round ends.
		assertEquals(1, prefs().getInt("TriviaHighScore", 0));
		press(DialogInterface.BUTTON_POSITIVE);
		counter(game, "Question 2 of 2");

		// Destroying the game and opening it again resumes at question 2, so progress outlives the
		// activity.
		controller.pause().stop().destroy();
		game = game().get();
		counter(game, "Question 2 of 2");
		assertEquals("Bags per player?", text(game, R.id.trivia_question));

		game.findViewById(R.id.trivia_answer_a).performClick();
		AlertDialog wrong = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Sorry, wrong answer!", Shadows.shadowOf(wrong).getTitle().toString());
		assertEquals("The correct answer was: 4", Shadows.shadowOf(wrong).getMessage().toString());
		press(DialogInterface.BUTTON_POSITIVE);
		// After the last answer, a summary dialog reports the round's score of 1.
		assertEquals("You answered 1 questions correctly!\n\nThanks for playing!", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The neutral button shares the score and finishes the game.
		press(DialogInterface.BUTTON_NEUTRAL);
		Intent shared = Shadows.shadowOf(game).getNextStartedActivity();
		assertEquals("com.obvavia.cornhole.activities.SocialShareActivity", shared.getComponent().getClassName());
		assertEquals("I got 1 right, 100% sure", shared.getStringExtra("com.seedlabs.message"));
		assertTrue(game.isFinishing());

		// A new game after a finished round starts again at question 1.
		counter(game().get(), "Question 1 of 2");
	}

	@Test
	public void aTurnOfTheScreenKeepsTheGameAndEachAnswerShowsItsOwnResult() throws Exception {
		// The right positions are 1, 2 and 3, so answering a, then b, then a scores two of three.
		sql("INSERT INTO Lists (ListNumber, Name, Description, CustomAtt1, CustomAtt2, CustomAtt3, CustomAtt4, CustomAtt5) VALUES"
				+ " (4, 'One', 'Bags per team?', '8', '2', '4', '6', '1'), (4, 'Two', 'Hole size?', '4 in', '6 in', '8 in', '9 in', '2'), (4, 'Three', 'Board angle?', '5', '10', '15', '20', '3')");
		ActivityController<TriviaDetailActivity> controller = game();
		counter(controller.get(), "Question 1 of 3");
		controller.get().findViewById(R.id.trivia_answer_a).performClick();
		press(DialogInterface.BUTTON_POSITIVE);
		counter(controller.get(), "Question 2 of 3");

		// recreate stands in for turning the screen; the game must come back at question 2 with
		// its score kept.
		TriviaDetailActivity game = controller.recreate().get();
		counter(game, "Question 2 of 3");
		assertEquals("Hole size?", text(game, R.id.trivia_question));
		game.findViewById(R.id.trivia_answer_b).performClick();
		assertEquals("Correct!", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		press(DialogInterface.BUTTON_POSITIVE);
		counter(game, "Question 3 of 3");
		game.findViewById(R.id.trivia_answer_a).performClick();
		AlertDialog wrong = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Sorry, wrong answer!", Shadows.shadowOf(wrong).getTitle().toString());
		// CustomAtt5 '3' points at '15', the text the wrong-answer dialog quotes.
		assertEquals("The correct answer was: 15", Shadows.shadowOf(wrong).getMessage().toString());
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("You answered 2 questions correctly!\n\nThanks for playing!", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void aLowerRoundKeepsTheHighScoreAndOkEndsTheRound() throws Exception {
		sql("INSERT INTO Lists (ListNumber, Name, Description, CustomAtt1, CustomAtt2, CustomAtt3, CustomAtt4, CustomAtt5) VALUES"
				+ " (4, 'Rules', 'Points for a hole?', '1', '2', '3', '4', '3')");
		// A stored high score of 5 is above the 1 this round can reach, so it must stay unchanged.
		prefs().getEditor().putInt("TriviaHighScore", 5).commit();
		TriviaDetailActivity game = game().get();
		counter(game, "Question 1 of 1");
		// c matches CustomAtt5 '3', so the round scores 1.
		game.findViewById(R.id.trivia_answer_c).performClick();
		press(DialogInterface.BUTTON_POSITIVE);
		// The first press closes the Correct! dialog and the second presses the summary's positive
		// button, which ends the round without sharing.
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(game.isFinishing());
		assertEquals(5, prefs().getInt("TriviaHighScore", 0));
		// TriviaFinished and Trivia_Score record the finished round and its score of 1, kept apart
		// from the high score.
		assertEquals(1, prefs().getInt("TriviaFinished", 0));
		assertEquals(1, prefs().getInt("Trivia_Score", 0));
	}
}
