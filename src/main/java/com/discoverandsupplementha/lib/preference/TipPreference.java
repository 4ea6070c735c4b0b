package com.discoverandsupplementha.lib.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers whether the discovery tip may still be shown.
 */
public class TipPreference {

    private static final String PREFERENCE_NAME = "discover_tip";
    private static final String KEY_NEVER_SHOW = "never_show_tip";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean shouldShowTip(Context context) {
        return !getPreferences(context).getBoolean(KEY_NEVER_SHOW, false);
    }

    public static void setNeverShowTip(Context context) {
        getPreferences(context).edit().putBoolean(KEY_NEVER_SHOW, true).apply();
    }
}
