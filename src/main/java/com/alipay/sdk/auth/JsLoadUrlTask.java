/*
 * Runs a script inside the auth activity's WebView by loading it as a javascript: URL, ignoring
 * any exception the load throws.
 */
package com.alipay.sdk.auth;

final class JsLoadUrlTask implements Runnable {
    final AuthActivity activity;
    final String script;

    JsLoadUrlTask(AuthActivity activity, String script) {
        this.activity = activity;
        this.script = script;
    }

    @Override
    public final void run() {
        try {
            activity.webView.loadUrl("javascript:" + script);
        } catch (Exception e) {
        }
    }
}
