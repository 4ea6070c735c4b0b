/*
 * Picks the gateway URL: a fixed sandbox URL when EnvUtils reports sandbox mode, otherwise
 * ReportConfig.gatewayUrl whatever the context, which is only checked for null.
 */
package com.alipay.sdk.util;

import android.content.Context;
import android.text.TextUtils;

import app.config.ReportConfig;

import com.alipay.sdk.app.EnvUtils;

public final class GatewayUrls {
    public static String getGatewayUrl(Context context) {
        if (EnvUtils.isSandBox()) {
            return "https://mobilegw.alipaydev.com/mgw.htm";
        }
        if (context == null) {
            return ReportConfig.gatewayUrl;
        }
        String gatewayUrl = ReportConfig.gatewayUrl;
        if (TextUtils.isEmpty(gatewayUrl)) {
            gatewayUrl = ReportConfig.gatewayUrl;
        }
        return gatewayUrl;
    }
}
