// Stand-in for the global context of the Alipay SDK copy under app/ (not in the tree, served by no
// registry; billing is not rebuilt): the application context, which PayTask sets when a payment
// starts, as the SDK's entry points do.
package app.sdk.core;

import android.content.Context;

public final class ContextHolder {
    private static final ContextHolder instance = new ContextHolder();

    public Context context;

    public static ContextHolder getInstance() {
        return instance;
    }
}
