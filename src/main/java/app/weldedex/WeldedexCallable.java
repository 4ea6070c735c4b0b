/*
 * Task that computes the weldedex for a stored context and parameter map on the worker thread
 * started by WeldedexClient.fetchWeldedex, returning the string from
 * WeldedexClient.generateWeldedex.
 */
package app.weldedex;

import android.content.Context;

import java.util.HashMap;
import java.util.concurrent.Callable;

final class WeldedexCallable implements Callable {
    final Context context;
    final HashMap params;

    WeldedexCallable(WeldedexClient weldedexClient, Context context, HashMap hashMap) {
        this.context = context;
        this.params = hashMap;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        return WeldedexClient.generateWeldedex(this.context, this.params);
    }
}
