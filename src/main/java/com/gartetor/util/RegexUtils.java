/*
 * Static pattern checks for web addresses and ISBNs in free text.
 */
package com.gartetor.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexUtils {
	/**
	 * The digit lookarounds keep a match from starting or ending inside a longer run of digits, so
	 * a 14-digit run yields nothing. The 13-digit form, starting 978 or 979, is tried first.
	 */
	private static final Pattern ISBN = Pattern.compile("(?<![0-9])(97[89][0-9]{10}|[0-9]{9}[0-9Xx])(?![0-9])");

	/** Whether the text is an http, https or www address. */
	public static boolean checkUrl(String text) {
		return text.matches("(?i)(https?://|www\\.)\\S+");
	}

	/** The 13- or 10-digit ISBN in the text, hyphens left out, or null. */
	public static String getISBN(String text) {
		// Hyphens are removed first; for example, 978-7-02-000220-7 becomes 9787020002207.
		Matcher matcher = ISBN.matcher(text.replace("-", ""));
		return matcher.find() ? matcher.group(1) : null;
	}
}
