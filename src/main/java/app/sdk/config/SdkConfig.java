/*
 * Supplies the SDK configuration request, loading JSON under sdkConfig and obtain, and reports its
 * own version string.
 */
package app.sdk.config;

import app.net.envelope.BaseConfig;

import org.json.JSONObject;

/** SDK 配置请求 (sdkConfig / obtain). */
public final class SdkConfig extends BaseConfig {

    @Override
    protected final JSONObject buildConfig() {
        return loadJson("sdkConfig", "obtain");
    }

    @Override
    protected final String getVersion() {
        return "5.0.0";
    }
}
