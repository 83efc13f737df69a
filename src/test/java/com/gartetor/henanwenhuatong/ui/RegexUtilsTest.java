package com.gartetor.henanwenhuatong.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.gartetor.util.RegexUtils;

import org.junit.Test;

public class RegexUtilsTest {

	@Test
	public void urlsAreHttpHttpsOrWww() {
		assertTrue(RegexUtils.checkUrl("http://127.0.0.1/a?b=1"));
		assertTrue(RegexUtils.checkUrl("HTTPS://127.0.0.1"));
		assertTrue(RegexUtils.checkUrl("www.example.cn"));
		assertFalse(RegexUtils.checkUrl("ftp://127.0.0.1"));
		assertFalse(RegexUtils.checkUrl("GEDE:http://127.0.0.1"));
	}

	@Test
	public void isbnIsThirteenOrTenDigits() {
		assertEquals("9787020002207", RegexUtils.getISBN("ISBN 978-7-02-000220-7"));
		// A trailing X is kept as the last character of the 10-character form.
		assertEquals("702000220X", RegexUtils.getISBN("ISBN 7-02-000220-X"));
		// A run of 14 digits gives null, so a longer run is not cut down to its first 13.
		assertNull(RegexUtils.getISBN("97870200022071"));
		assertNull(RegexUtils.getISBN("no code"));
	}
}
