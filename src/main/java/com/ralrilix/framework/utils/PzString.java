package com.ralrilix.framework.utils;

/**
 * Helper methods for String manipulation.
 */
public class PzString {

	/**
	 * True for null, an empty or blank string, or the literal text "null".
	 */
	public static boolean isEmptyOrNullOrStringNull(String s) {
		// The "null" check is case-sensitive and untrimmed, so " null" does not count as empty.
		return s == null || s.trim().length() == 0 || s.equals("null");
	}

	/**
	 * Removes every occurrence of c from s; null gives null.
	 */
	public static String removeCharacterFromString(String s, char c) {
		return s == null ? null : s.replace(String.valueOf(c), "");
	}
}
