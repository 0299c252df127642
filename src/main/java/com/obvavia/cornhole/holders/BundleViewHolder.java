package com.obvavia.cornhole.holders;

import android.widget.ImageView;

/**
 * The views of a bundle cell.
 */
public class BundleViewHolder {
	public ImageView imageView;
}
