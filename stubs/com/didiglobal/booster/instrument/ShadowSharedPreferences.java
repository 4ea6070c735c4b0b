// Stand-in for Booster's ShadowSharedPreferences (com.didiglobal.booster instrument, not served by any
// registry): hands on to the platform's SharedPreferences.
package com.didiglobal.booster.instrument;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class ShadowSharedPreferences {

    public static SharedPreferences getSharedPreferences(Context context, String name, int mode) {
        return context.getSharedPreferences(name, mode);
    }

    public static SharedPreferences getDefaultSharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
