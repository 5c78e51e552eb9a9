package com.drabenix.android.util;

import java.util.Locale;

public class StringMatcher {

	/**
	 * True when value starts with keyword, ignoring case.
	 */
	public static boolean match(String value, String keyword) {
		// A fixed locale keeps the case mapping the same whatever the device language is. An empty
		// keyword matches any value.
		return value.toUpperCase(Locale.ENGLISH).startsWith(keyword.toUpperCase(Locale.ENGLISH));
	}
}
