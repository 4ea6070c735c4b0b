package cn.ixrelia.creprice.radar;

import java.text.DecimalFormat;

/**
 * Text and number helpers of the radar and navigation views.
 */
public final class RadarUtils {

	private RadarUtils() {
	}

	/**
	 * True for null, "" and text of spaces only.
	 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * Digits get thousands separators: "1234567" becomes "1,234,567". Blank or non-digit text is
	 * returned unchanged.
	 */
	public static String formatThousands(String num) {
		if (isBlank(num) || !num.matches("\\d+")) {
			return num;
		}
		return new DecimalFormat("#,###").format(Long.parseLong(num));
	}

	/**
	 * The place value of the leading digit, used as headroom above a chart's largest value: 1234
	 * gives 1000, 56 gives 10, and 0 to 9 give 1.
	 */
	public static int digitCount(int value) {
		int unit = 1;
		while (value / 10 != 0) {
			value /= 10;
			unit *= 10;
		}
		return unit;
	}
}
