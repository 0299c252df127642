package com.obvavia.cornhole.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileNotFoundException;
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
	 * Copies the asset files under path that target lacks, keeping their relative paths.
	 */
	private static void copyAssets(AssetManager assets, String path, File target) {
		try {
			for (String entry : assets.list(path)) {
				File file = new File(target, entry);
				if (file.exists()) continue;
				InputStream in;
				try {
					in = assets.open(path + "/" + entry);
				} catch (FileNotFoundException folder) {
					copyAssets(assets, path + "/" + entry, file);
					continue;
				}
				file.getParentFile().mkdirs();
				try (OutputStream out = new FileOutputStream(file)) {
					byte[] buffer = new byte[8192];
					for (int n; (n = in.read(buffer)) > 0;) out.write(buffer, 0, n);
				} finally {
					in.close();
				}
			}
		} catch (IOException e) {
			Logger.error("SkinStorage", e.getMessage());
		}
	}
}
