package com.dratemex.helper;

/**
 * Text matching for the alphabet index of IndexableListView.
 */
public class StringMatcher {

	/**
	 * True when value starts with keyword, ignoring case. For example match("a", "A") and
	 * match("Anna", "an") are true. Null text never matches, and an empty keyword matches any
	 * value.
	 */
	public static boolean match(String value, String keyword) {
		if (value == null || keyword == null)
			return false;
		if (keyword.length() > value.length())
			return false;
		return value.regionMatches(true, 0, keyword, 0, keyword.length());
	}
}
