// Stand-in for Booster's ShadowWebView (com.didiglobal.booster instrument, not served by any registry):
// the WebView preload is an optimisation only; the platform creates WebViews when they are used.
package com.didiglobal.booster.instrument;

import android.app.Application;

public class ShadowWebView {

    public static void preloadWebView(Application application) {
    }
}
