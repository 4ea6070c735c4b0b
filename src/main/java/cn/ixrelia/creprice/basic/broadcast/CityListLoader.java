/*
 * Loads the city list with one request to the city_list endpoint using API-key parameters. It
 * falls back to the bundled asset "citylist" when the request errors, returns a non-200 status or
 * parses to null. Whichever list is used goes into the shared Util.cityList and is persisted under
 * the preference key "sp_city_list".
 */
package cn.ixrelia.creprice.basic.broadcast;

import android.content.Context;

import cn.ixrelia.creprice.basic.context.ContextHolder;
import cn.ixrelia.creprice.basic.entity.CityListInfo;
import cn.ixrelia.creprice.basic.net.Network;
import cn.ixrelia.creprice.basic.parser.ApiResponseParser;
import cn.ixrelia.creprice.basic.util.PreferenceUtil;
import cn.ixrelia.creprice.basic.util.Util;

import com.mivenia.module.net.NetController;
import com.mivenia.module.net.OkHttpRequest;
import com.mivenia.module.net.StatusCallback;
import com.mivenia.module.net.UrlUtil;

import java.util.Map;

/**
 * 城市列表读取器
 */
public class CityListLoader {

    private static CityListLoader instance;
    private static Context appContext;

    public static CityListLoader getInstance(Context context) {
        // Every call overwrites the shared context, even when the instance already exists, so
        // preferences are written with the context from the latest getInstance call.
        appContext = context;
        if (instance == null) {
            synchronized (CityListLoader.class) {
                if (instance == null) {
                    instance = new CityListLoader();
                }
            }
        }
        return instance;
    }
    public void loadCityList() {
        try {
            Map<String, String> params = UrlUtil.createApiKeyParams(Util.getApiKey());
            OkHttpRequest requestBuilder = new OkHttpRequest(Network.getUrl(Network.RequestID.city_list), params, 0);
            NetController.getInstance().request(requestBuilder.build(), new StatusCallback() {
                @Override
                public void onResponse(int statusCode, String responseString) {
                    CityListInfo result = null;
                    if (statusCode == 200) {
                        // If parsing a 200 body yields null, the asset fallback below still runs.
                        result=(CityListInfo)ApiResponseParser.parseCityList(responseString);
                    }
                    // 请求失败时使用本地城市列表
                    if (result == null) {
                        // The asset is read through ContextHolder.context, while the preference
                        // write uses appContext.
                        result=(CityListInfo)ApiResponseParser.parseCityList(Util.readAssetText(ContextHolder.context, "citylist"));
                    }
                    Util.cityList = result.getItems();
                    PreferenceUtil.putObject(appContext, "sp_city_list", result.getItems());
                }

                @Override
                public void onError(int statusCode, String errorMsg) {
                    // Transport errors take the same asset path as a failed response, so
                    // Util.cityList is set in both callbacks.
                    CityListInfo result=(CityListInfo)ApiResponseParser.parseCityList(Util.readAssetText(ContextHolder.context, "citylist"));
                    Util.cityList = result.getItems();
                    PreferenceUtil.putObject(appContext, "sp_city_list", result.getItems());
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while building or dispatching the request are only printed; the
            // asset fallback lives in the callbacks.
            e.printStackTrace();
        }
    }

}
