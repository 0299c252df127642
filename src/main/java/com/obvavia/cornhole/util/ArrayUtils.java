package com.obvavia.cornhole.util;

public class ArrayUtils {

	/**
	 * The items of first, then of second; either may be null.
	 */
	public static String[] concat(String[] first, String[] second) {
		if (first == null) return second;
		if (second == null) return first;
		String[] all = new String[first.length + second.length];
		System.arraycopy(first, 0, all, 0, first.length);
		System.arraycopy(second, 0, all, first.length, second.length);
		return all;
	}
}
