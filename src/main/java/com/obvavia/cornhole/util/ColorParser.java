package com.obvavia.cornhole.util;

import android.graphics.Color;

/**
 * Reads the colours the settings give as "AARRGGBB" or "RRGGBB".
 */
public class ColorParser {

	public static int parseColor(String hex) {
		return Color.parseColor("#" + hex.trim());
	}

	/**
	 * A darker shade of the colour, for the pressed state.
	 */
	public static int parsePressedColor(String hex) {
		int color = parseColor(hex);
		return Color.argb(Color.alpha(color), Color.red(color) * 3 / 4, Color.green(color) * 3 / 4, Color.blue(color) * 3 / 4);
	}
}
