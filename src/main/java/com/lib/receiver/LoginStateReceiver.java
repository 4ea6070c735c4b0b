/*
 * Turns login and logout broadcasts into one boolean callback to an optional listener.
 */
package com.lib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LoginStateReceiver extends BroadcastReceiver {

    public interface LoginStateListener {
        void onLoginStateChanged(boolean isLoggedIn);
    }

    private LoginStateListener listener = null;
    private Context context = null;

    /**
     * 接收到广播，执行操作。
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Defaults to false, so every action other than "action_login", including "action_logout"
        // and unknown ones, reports logged out.
        boolean isLoggedIn = false;
        if (action.equals("action_login")) {
            isLoggedIn = true;
        } else if (action.equals("action_logout")) {
            // logged out: the flag stays false
        }

        // Without a listener, the broadcast is received and then dropped.
        if (listener != null) {
            listener.onLoginStateChanged(isLoggedIn);
        }
    }

}
