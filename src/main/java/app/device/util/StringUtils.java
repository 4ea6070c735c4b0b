/*
 * String helpers: a null-or-empty check and a hash computed the way String.hashCode is.
 */
package app.device.util;

import java.util.regex.Pattern;

public class StringUtils {

	private static final Pattern FORMAT_PATTERN = Pattern.compile("([\t\r\n])+");

	public static int stringHash(String value) {
		int h = 0;
		if (value.length() > 0) {
			char[] val = value.toCharArray();
			for (int i = 0; i < val.length; i++) {
				// Overflow wraps like int arithmetic; "ab" gives 97*31+98 = 3105, and a null value
				// throws.
				h = 31 * h + val[i];
			}
		}
		return h;
	}

	public static boolean isEmpty(String value) {
		if (value == null || value.length() <= 0) {
			return true;
		}
		return false;
	}
}
