/*
 * Dims the image to half opacity on touch down and restores full opacity on up or cancel. It
 * always passes the event on to ImageView's own handling, so click handling is unchanged.
 */
package com.obvavia.cornhole.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * An image that acts as a button; with ButtonAlphaState.Tap it dims while it is touched.
 */
public class GenericImageViewButton extends ImageView {
	public enum ButtonAlphaState { None, Tap }

	/**
	 * Tap is the default, so views inflated from XML dim; only the three-argument constructor can
	 * choose None.
	 */
	private ButtonAlphaState alphaState = ButtonAlphaState.Tap;

	public GenericImageViewButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GenericImageViewButton(Context context, ButtonAlphaState alphaState, Drawable image) {
		super(context);
		this.alphaState = alphaState;
		setImageDrawable(image);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (alphaState == ButtonAlphaState.Tap) {
			int action = event.getActionMasked();
			if (action == MotionEvent.ACTION_DOWN) setAlpha(0.5f);
			else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) setAlpha(1f);
		}
		return super.onTouchEvent(event);
	}
}
