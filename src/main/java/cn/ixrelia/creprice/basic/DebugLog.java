/*
 * Routes debug and error messages to the Android log, and drops every one of them while the shared
 * static switch is off.
 */
package cn.ixrelia.creprice.basic;

import android.util.Log;

public class DebugLog
{
	public static boolean enabled = true;

	public static void setEnabled(boolean isEnabled)
	{
		enabled = isEnabled;
	}

	public static void logDebug(String tag, String msg)
	{
		if (enabled)
			Log.d(tag, msg);
	}

	public static void logError(String tag, String msg)
	{
		if (enabled)
			Log.e(tag, msg);
	}
}
