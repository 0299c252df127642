/*
 * Drives the launcher once and builds the activity it starts as a fully set-up, visible screen. It
 * then walks that screen's view tree for text and draws its decor view into a bitmap.
 */
package com.obvavia.cornhole;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvavia.cornhole.activities.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Runs the app on Robolectric from its launcher (not a test; see the README): loads the content
 * SQL file named by -Dcontent, if any, starts the app, prints the texts of the screen it lands on
 * and saves a picture of it as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		String content = System.getProperty("content", "");
		if (!content.isEmpty()) {
			// The file is split at each semicolon that ends a line, so a semicolon inside a line
			// stays part of its statement; blank pieces are skipped.
			for (String statement : new String(Files.readAllBytes(Paths.get(content)), StandardCharsets.UTF_8).split(";\\s*\\n")) {
				if (!statement.trim().isEmpty()) TestContent.sql(statement);
			}
			// onCreate runs again only when content was loaded, so any Settings rows in it take
			// effect before the launcher starts.
			RuntimeEnvironment.getApplication().onCreate();
		}
		LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		// The launcher's own screen is not kept; the next screen is built from the intent it tried
		// to start, resolved by its class name.
		Intent next = Shadows.shadowOf(launcher).getNextStartedActivity();
		@SuppressWarnings("unchecked")
		Class<? extends android.app.Activity> screenClass = (Class<? extends android.app.Activity>) Class.forName(next.getComponent().getClassName());
		android.app.Activity screen = Robolectric.buildActivity(screenClass, next).setup().visible().get();
		// Idling the main looper lets posted work run before the texts are read and the picture is
		// drawn.
		ShadowLooper.idleMainLooper();
		View root = screen.getWindow().getDecorView();
		System.out.println("Screen: " + screen.getClass().getSimpleName() + " \"" + screen.getActionBar().getTitle() + "\"");
		printTexts(root);
		// The bitmap takes the decor view's laid-out size; FileOutputStream fails if the target
		// folder does not exist.
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved target/start.png");
	}

	private static void printTexts(View view) {
		// Only shown text views with non-empty text are printed, while the walk still descends
		// into every view group.
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
		}
	}
}
