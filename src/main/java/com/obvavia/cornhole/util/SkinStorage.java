package com.obvavia.cornhole.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Where the skins' images live: a folder under the app's files. The default skin ships in the
 * assets (skins/default) and is copied there when missing.
 */
public class SkinStorage {

	/**
	 * The folder of the given name under the app's files, or under its external files when
	 * external is set and there are some; created when create is set.
	 */
	public static File getDirectory(Context context, String name, boolean external, boolean create) {
		File base = external && context.getExternalFilesDir(null) != null ? context.getExternalFilesDir(null) : context.getFilesDir();
		File directory = new File(base, name);
		if (create && !directory.isDirectory()) {
			directory.mkdirs();
		}
		if (name.equals("skins")) {
			copyAssets(context.getAssets(), "skins", directory);
		}
		return directory;
	}

	/**
	 * Copies the asset files the target lacks. A device lists a folder's own entries ("default"),
	 * Robolectric the files under it ("default/button.png"): both are followed down to the files.
	 */
	private static void copyAssets(AssetManager assets, String path, File target) {
		try {
			String[] entries = assets.list(path);
			if (entries.length > 0) {
				for (String entry : entries) {
					copyAssets(assets, path + "/" + entry, new File(target, entry));
				}
			} else if (!target.exists()) {
				target.getParentFile().mkdirs();
				try (InputStream in = assets.open(path);
						OutputStream out = new FileOutputStream(target)) {
					byte[] buffer = new byte[8192];
					for (int n; (n = in.read(buffer)) > 0;) out.write(buffer, 0, n);
				}
			}
		} catch (IOException e) {
			Logger.error("SkinStorage", e.getMessage());
		}
	}
}
