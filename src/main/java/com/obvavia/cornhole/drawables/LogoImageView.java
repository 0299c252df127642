package com.obvavia.cornhole.drawables;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The maker's logo at the top of the settings screen; the screen reads where it is tapped.
 */
public class LogoImageView extends ImageView {

	public LogoImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
