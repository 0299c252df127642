/*
 * Builds a two-state button background from a skin path format whose %1$s becomes an image file
 * name. An image the skin lacks is replaced by grey, or dark grey for the pressed state.
 */
package com.obvavia.cornhole.drawables;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;

/**
 * A button's background from the skin: button_pressed.png while pressed, else button.png.
 */
public class SkinButtonDrawable extends StateListDrawable {

	public SkinButtonDrawable(Context context, String pathFormat) {
		// The pressed state is added first because a StateListDrawable uses the first matching
		// state, and the empty state set matches any state.
		addState(new int[] { android.R.attr.state_pressed }, SkinCellDrawable.load(context, String.format(pathFormat, "button_pressed.png"), Color.DKGRAY));
		addState(new int[] {}, SkinCellDrawable.load(context, String.format(pathFormat, "button.png"), Color.GRAY));
	}
}
