package com.example.testspp;

public class StringUtils {
	/**
	 * True for null, blank or the literal string "null".
	 */
	public final static boolean isNullOrEmpty(String str) {
		// Whitespace-only strings count as empty.
		if (str == null || (str.trim().length() <= 0)) {
			return true;
		}
		// Only the exact lowercase "null" matches; "NULL" or " null " with spaces do not.
		return "null".equals(str);
	}
}
