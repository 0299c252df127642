package com.obvavia.cornhole.util;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

/**
 * Shows local image files through Universal Image Loader: the skin's images, or the images that
 * arrive with the content.
 */
public class ImageLoader {
	private final File directory;

	public ImageLoader(Context context, String skinName, boolean fromSkin) {
		directory = fromSkin ? new File(SkinStorage.getDirectory(context, "skins", false, true), skinName)
				: SkinStorage.getDirectory(context, "images", false, true);
	}

	/**
	 * Loads the file, from the given sub-folder ("" for none), into the view at the given size.
	 */
	public void load(String file, ImageView view, String subFolder, ImageLoadingListener listener, int width, int height) {
		File image = new File(new File(directory, subFolder), file);
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage("file://" + image.getPath(),
				new ImageViewAware(view), null, new ImageSize(width, height), listener, null);
	}
}
