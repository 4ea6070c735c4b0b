/*
 * Static wrapper around one lazily created LocalBroadcastManager, so broadcasts sent here reach
 * only receivers registered in the same process through these methods. The manager is built from
 * ContextHolder.context on first use, so that field must be set before any call.
 */
package cn.ixrelia.creprice.basic.broadcast;

import android.support.v4.content.LocalBroadcastManager;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

import cn.ixrelia.creprice.basic.context.ContextHolder;

public class BroadcastHelper {

    private static LocalBroadcastManager manager;

    private static LocalBroadcastManager getManager() {
        if (manager == null) {
            manager = LocalBroadcastManager.getInstance(ContextHolder.context);
        }
        return manager;
    }

    public static void register(BroadcastReceiver receiver, String action) {
        IntentFilter itFilter = new IntentFilter(action);
        getManager().registerReceiver(receiver, itFilter);
    }

    public static void registerActions(BroadcastReceiver receiver, String... actions) {
        IntentFilter itFilter = new IntentFilter();
        for (String action : actions) {
            itFilter.addAction(action);
        }
        // A null receiver is skipped silently, as in unregister.
        if(receiver!=null){
            getManager().registerReceiver(receiver,itFilter);
        }
    }

    public static void unregister(BroadcastReceiver receiver) {
        if (receiver != null) {
            getManager().unregisterReceiver(receiver);
        }
    }

    public static void sendAction(String action) {
        Intent intent = new Intent(action);
        // Delivery to matching receivers is posted to the main thread rather than run inside this
        // call.
        getManager().sendBroadcast(intent);
    }

    public static void sendIntent(Intent intent) {
        getManager().sendBroadcast(intent);
    }
}
