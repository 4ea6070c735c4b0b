/*
 * Runs when the page-load timeout fires and only hides the loading dialog; the WebView keeps
 * loading.
 */
package com.alipay.sdk.app;

final class TimeoutRunnable implements Runnable {
    final LoadingWebViewClient webClient;

    TimeoutRunnable(LoadingWebViewClient $newClient) {
        this.webClient = $newClient;
    }

    @Override
    public final void run() {
        this.webClient.dismissLoading();
    }
}
