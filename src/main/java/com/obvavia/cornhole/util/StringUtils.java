/*
 * Null-tolerant string helpers; isNullOrEmpty counts only null or zero length, so text of spaces
 * alone is not empty.
 */
package com.obvavia.cornhole.util;

import java.text.NumberFormat;

public class StringUtils {

	public static boolean isNullOrEmpty(String text) {
		return text == null || text.length() == 0;
	}

	/**
	 * Groups the digits ("1,234"); null gives "".
	 */
	public static String formatNumber(Integer number) {
		return number == null ? "" : NumberFormat.getIntegerInstance().format(number);
	}
}
