/*
 * Supplies the cashier request configuration by loading the JSON kept under cashier and main.
 */
package app.sdk.config;

import app.net.envelope.BaseConfig;

import org.json.JSONObject;

/** 收银台请求 (cashier / main). */
public final class CashierConfig extends BaseConfig {

    @Override
    protected final JSONObject buildConfig() {
        return loadJson("cashier", "main");
    }
}
