package com.obvavia.cornhole.drawables;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import java.io.File;

/**
 * A list cell's background from the skin: the pressed image while pressed, else the normal one.
 * A colour stands in for an image the skin lacks.
 */
public class SkinCellDrawable extends StateListDrawable {

	public SkinCellDrawable(Context context, String pathFormat, String file, String pressedFile, int color, int pressedColor) {
		addState(new int[] { android.R.attr.state_pressed }, load(context, String.format(pathFormat, pressedFile), pressedColor));
		addState(new int[] {}, load(context, String.format(pathFormat, file), color));
	}

	static Drawable load(Context context, String path, int color) {
		return new File(path).isFile() ? new BitmapDrawable(context.getResources(), path) : new ColorDrawable(color);
	}
}
