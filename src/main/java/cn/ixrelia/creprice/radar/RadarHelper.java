/*
 * Static helpers for the radar screens: an Activity reference held through setContext and
 * getContext, a check for mounted external storage, and recursive directory creation.
 */
package cn.ixrelia.creprice.radar;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import java.io.File;

public final class RadarHelper {

	/**
	 * One activity is held statically, replaced on each setContext call.
	 */
	private static Activity activity;

	/**
	 * Creates missing parents first: "/a/b/c" with only "/a" present makes "/a/b", then "/a/b/c".
	 */
	public static void createDir(String dirPath) {
		File file = new File(dirPath);
		if (!file.exists()) {
			createDir(file.getParent());
			file.mkdir();
		}
	}

	public static void init(Context context) {

	}

	public static Activity getContext() {
		return activity;
	}

	public static boolean isSdCardMounted() {
		return Environment.MEDIA_MOUNTED.equals(
				Environment.getExternalStorageState());
	}

	public static void setContext(Activity activity) {
		RadarHelper.activity = activity;
	}

}
