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
			copyMissingSkins(context.getAssets(), directory);
		}
		return directory;
	}

	/**
	 * Copies each skin of the assets whose folder is missing.
	 */
	private static void copyMissingSkins(AssetManager assets, File skins) {
		try {
			// A device lists the skins' folders; Robolectric lists the files inside them
			for (String entry : assets.list("skins")) {
				String skin = entry.split("/")[0];
				File folder = new File(skins, skin);
				if (folder.isDirectory()) continue;
				folder.mkdirs();
				for (String file : assets.list("skins/" + skin)) {
					try (InputStream in = assets.open("skins/" + skin + "/" + file);
							OutputStream out = new FileOutputStream(new File(folder, file))) {
						byte[] buffer = new byte[8192];
						for (int n; (n = in.read(buffer)) > 0;) out.write(buffer, 0, n);
					}
				}
			}
		} catch (IOException e) {
			Logger.error("SkinStorage", e.getMessage());
		}
	}
}
