/*
 * Checks RegexUtils against a two-line HTML sample whose tags differ in case, so the expected
 * values show that matching ignores case, treats ^ and $ per line, and trims the selected group.
 */
package com.ralledor.frame.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * Text: extracting text with and without a filter.
 */
public class RegexUtilsTest {

	private static final String HTML = "<B> one </B>\n<b>two</b><b>three</b>";

	@Test
	public void extractsTheFirstMatchTrimmed() {
		assertEquals("one", new RegexUtils("<b>(.*?)</b>", null, "1").extract(HTML));
		assertEquals("<B> one </B>", new RegexUtils("^<b>.*?</b>$").extract(HTML));
		// A pattern with no match yields an empty string rather than null.
		assertEquals("", new RegexUtils("<i>(.*?)</i>", null, "1").extract(HTML));
	}

	@Test
	public void extractsEveryMatchLessFilteredOnes() {
		assertEquals(Arrays.asList("one", "two", "three"), new RegexUtils("<b>(.*?)</b>", null, "1").extractList(HTML));
		assertEquals(Arrays.asList("one", "three"), new RegexUtils("<b>(.*?)</b>", "tw.", "1").extractList(HTML));
		// A filter drops a value only when it matches the whole value: "t" matches neither "two"
		// nor "three", while "tw." matches "two".
		assertEquals(Arrays.asList("one", "two", "three"), new RegexUtils("<b>(.*?)</b>", "t", "1").extractList(HTML));
		// An unparsable pattern such as "(" makes extractList return null instead of throwing.
		assertNull(new RegexUtils("(", null).extractList(HTML));
	}
}
