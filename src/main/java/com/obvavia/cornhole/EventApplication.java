/*
 * Application subclass whose onCreate runs once per process start. It starts crash reporting only
 * in the process whose name equals the package name, sets up the shared image loader, applies
 * settings, and sets a current key. It keeps a static reference to itself, so getContext can
 * return it from anywhere. Static fields also hold the current key and an initialized flag;
 * initialize and release toggle the flag, and initialize also applies the given settings.
 */
package com.obvavia.cornhole;

import java.util.List;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.obvavia.cornhole.util.AppSettings;
import com.obvavia.cornhole.util.SettingsHandler;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

/**
 * Crash reports are shown to the user as a toast with the crash_toast_text string.
 */
@ReportsCrashes(formKey = "", formUri = "http://www.bugsense.com/api/acra?api_key=YOUR_API_KEY", 
mode = ReportingInteractionMode.TOAST, resToastText = R.string.crash_toast_text)
public class EventApplication extends Application{
	
	private static EventApplication instance;
	private static boolean initialized = false;
	private static String currentKey = "";
	
	@Override
    public void onCreate() {
		
		// Crash reporting is started before super.onCreate, and only when this process's name
		// equals the package name, so other processes of the app skip it.
		if (isMainProcess(getApplicationContext().getPackageName())) {
			ACRA.init(this);
		}
		
		super.onCreate();
		
		// getContext returns null until this assignment runs.
		instance = this;
		initImageLoader();

		// Any exception from settings setup is logged and startup continues.
		try {
			SettingsHandler.setup(this, AppSettings.fromContext(this));
		} catch (Exception e) {
			Log.e("EventApplication", "Settings setup failed", e);
		}
        
		// Set after settings setup, so the key is in place even when that setup throws.
		setCurrentKey("4196");
	}
	
	private void initImageLoader() {
        // Images are cached in memory and on disk by default and decoded as RGB_565, which uses
        // two bytes per pixel.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
        	.cacheInMemory()
        	.cacheOnDisc()
        	.bitmapConfig(Bitmap.Config.RGB_565)
        	.build();

        // Three loader threads; the memory cache holds 10 * 1024 * 1024 = 10485760 bytes and the
        // disk cache 50 * 1024 * 1024 bytes.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
	        .defaultDisplayImageOptions(options)
	        .threadPoolSize(3)
	        .memoryCache(new LruMemoryCache(10 * 1024 * 1024))
	        .discCacheSize(50 * 1024 * 1024)
	        .build();
        
        ImageLoader.getInstance().init(config);
    }

	
	/**
	 * Returns true only when a running-process entry has this process's pid and the given name;
	 * any other match on pid or name alone is ignored.
	 */
	protected boolean isMainProcess(String processName) {
		ActivityManager am = ((ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE));
		List<RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
		for (RunningAppProcessInfo info : processInfos){
			if (info.pid == android.os.Process.myPid()){
				if (processName.equals(info.processName)) {
	                return true;
				}
			}
		}
	    return false;
	 }


	public static Context getContext() {
		return instance;
	}
	
	/**
	 * An instance method that writes a static field, so the key is shared by every caller of
	 * getCurrentKey.
	 */
	public void setCurrentKey(String key) {
		currentKey = key;
	}
	
	public static String getCurrentKey() {
		return currentKey;
	}
	
	public static boolean isInitialized() {
		return initialized;
	}
	
	/**
	 * Sets the flag, then passes the settings to SettingsHandler.apply; the context argument is
	 * not read.
	 */
	public static void initialize(Context context, AppSettings settings) {
		initialized = true;
		SettingsHandler.apply(settings);
	}
	
	/**
	 * Only clears the flag; neither argument is read.
	 */
	public static void release(Context context, AppSettings settings) {
		initialized = false;
	}
	
	
}
