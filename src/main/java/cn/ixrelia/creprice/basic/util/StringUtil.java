/*
 * Small string helpers: a blank check, an ASCII-digit test, lenient date parsing and digit
 * grouping, with formatNumber using the first two to pass non-numeric text through unchanged.
 */
package cn.ixrelia.creprice.basic.util;

import android.graphics.Paint;

import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StringUtil {

	public static boolean isEmpty(String str) {
		return str == null || "".equals(str) || "".equals(str.trim());
	}

	/**
	 * Scans from the last character backwards. It returns true for "" and throws on null, so
	 * formatNumber calls isEmpty first.
	 */
	public static boolean isNumeric(String str) {
		int i = str.length();

		do {
			if (--i < 0)
				return true;
		} while (str.charAt(i) >= '0' && str.charAt(i) <= '9');

		return false;
	}

	private static Paint defaultPaint = new Paint();


	public static Date parseDate(String src, String pattern) {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		// Returns null instead of throwing when src does not match pattern.
		return sdf.parse(src, new ParsePosition(0));
	}

	public static String formatNumber(String number) {

		if (StringUtil.isEmpty(number) || !StringUtil.isNumeric(number)) {
			return number;
		}

		// Example: "1234567" becomes "1,234,567" where the locale groups with commas.
		DecimalFormat fmt = new DecimalFormat("##,###,###");
		BigInteger value = new BigInteger(number);
		return fmt.format(value);
	}

}
