package cn.ixrelia.creprice.basic.util;

import android.content.Context;

/**
 * The app's preferences (PreferenceUtil's), under the name that some screens use.
 */
public class PrefsHelper extends PreferenceUtil {

    public static int getInt(Context context, String key) {
        return getInt2(context, key);
    }
}
