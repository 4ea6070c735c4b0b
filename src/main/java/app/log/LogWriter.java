package app.log;

import app.logging.ReportInfo;

import android.content.Context;
import android.os.Build;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class LogWriter {

	/**
	 * Each call points the shared log at a per-day file under files/log/ap, so entries written on
	 * different days end up in different files.
	 */
	public static synchronized void writeLog(Context context, String key, String value, String extra) {
		ReportInfo info = buildInfo(context, key, value, extra);

		String path = context.getFilesDir().getAbsolutePath() + "/log/ap";
		Date now = Calendar.getInstance().getTime();
		// The name is the device-local date as eight digits (year, month, day) followed by ".log".
		String fileName = new SimpleDateFormat("yyyyMMdd").format(now) + ".log";

		app.logging.LogWriter.configure(path, fileName, info.toString());
	}

	public static synchronized void logText(String text) {
		app.logging.LogWriter.log(text);
	}

	public static synchronized void logException(Throwable th) {
		app.logging.LogWriter.logThrowable(th);
	}

	/**
	 * The package name falls back to "" if the lookup throws, so building the header never fails
	 * on it.
	 */
	private static ReportInfo buildInfo(Context context, String key, String value, String extra) {
		String packageName = "";
		try {
			packageName = context.getPackageName();
		} catch (Throwable th) {
		}

		return new ReportInfo(Build.MODEL, packageName, "APPSecuritySDK-ALIPAY", "3.2.2-20180403", key, value, extra);
	}
}
