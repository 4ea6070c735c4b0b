package cn.ixrelia.creprice.basic.common;

import android.content.Context;

/**
 * The state of the running app (basic.manager.AppState), under the name that some screens use.
 */
public class AppState extends cn.ixrelia.creprice.basic.manager.AppState {

    protected AppState(Context context) {
        super(context);
    }
}
