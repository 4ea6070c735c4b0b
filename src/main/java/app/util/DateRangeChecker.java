package app.util;

import app.store.VkeyIdSettings;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public final class DateRangeChecker {

	/**
	 * Returns true if now falls in the server-sent window; otherwise the built-in default ranges
	 * are checked.
	 */
	public static boolean isWithinServiceWindow(Context context) {
		List<String> timeRanges = new ArrayList<>();

		String apseDegrade = VkeyIdSettings.getApseDegrade(context);
		StringBuilder log1 = new StringBuilder("服务端下发降级时间段 ");
		log1.append(apseDegrade);

		timeRanges.add(VkeyIdSettings.getApseDegrade(context));

		if (isInAnyRange(timeRanges)) {
			return true;
		}

		return isInAnyRange(new DefaultTimeRanges());
	}

	// Each entry is "startDate&endDate"; the end is pushed back by a random delay of up to one day.
	private static boolean isInAnyRange(List<String> ranges) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		format.setLenient(false);

		// The delay is drawn once per call and lies between 0 and 86,399 seconds, because
		// Math.random() is below 1 and the cast truncates. Every range in one check uses the same
		// delay.
		int delaySeconds = (int) ((Math.random() * 24.0D) * 60.0D * 60.0D) * 1;

		// A strict-format parse error in any entry stops the loop, and the method then returns
		// false.
		try {
			for (String range : ranges) {
				String[] parts = range.split("&");
				// Entries without exactly one "&" separator are skipped and do not fail the whole
				// check.
				if (parts == null || parts.length != 2) {
					continue;
				}

				Date now = new Date();
				Date start = format.parse(parts[0] + " 00:00:00");
				Date end = format.parse(parts[1] + " 23:59:59");

				Calendar calendar = Calendar.getInstance();
				calendar.setTime(end);
				calendar.add(Calendar.SECOND, delaySeconds);
				Date endWithDelay = calendar.getTime();

				if (now.after(start) && now.before(endWithDelay)) {
					return true;
				}
			}
		} catch (Exception ignored) {
		}

		return false;
	}
}
