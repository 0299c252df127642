package com.obvavia.cornhole;

import android.content.ContentValues;
import android.net.Uri;

import org.junit.Assert;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * Puts content into the app's database through the provider's Sql uri, as the sync would, and
 * restarts the app so that Settings rows are applied.
 */
public final class TestContent {

	public static void sql(String... statements) {
		for (String statement : statements) {
			ContentValues values = new ContentValues();
			values.put("sql", statement);
			Assert.assertEquals(statement, 1, RuntimeEnvironment.getApplication().getContentResolver().update(Uri.parse("content://com.obvavia.cornhole/sql"), values, null, null));
		}
	}

	/** Idles the main looper until the loaders' queries, which run on their own threads, have delivered. */
	public static void settle() {
		// The support library's loaders run on this pool of its package-private ModernAsyncTask
		ThreadPoolExecutor loaders = ReflectionHelpers.getStaticField(ReflectionHelpers.loadClass(TestContent.class.getClassLoader(),
				"android.support.v4.content.ModernAsyncTask"), "THREAD_POOL_EXECUTOR");
		long deadline = System.currentTimeMillis() + 10000;
		do {
			while (loaders.getCompletedTaskCount() < loaders.getTaskCount() && System.currentTimeMillis() < deadline) Thread.yield();
			ShadowLooper.idleMainLooper();
		} while (loaders.getCompletedTaskCount() < loaders.getTaskCount() && System.currentTimeMillis() < deadline);
	}

	/** Stores the settings rows ("Name", "Value", ...) and starts the app again. */
	public static void settings(String... nameValues) {
		for (int i = 0; i < nameValues.length; i += 2) {
			sql("INSERT INTO Settings (Name, Value) VALUES ('" + nameValues[i] + "', '" + nameValues[i + 1] + "')");
		}
		RuntimeEnvironment.getApplication().onCreate();
	}
}
