package com.obvavia.cornhole.holders;

import android.widget.TextView;

/**
 * The views of a detail row, and the address the row opens.
 */
public class DetailViewHolder {
	public TextView nameView;
	public String url;
}
