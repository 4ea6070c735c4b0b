/*
 * Reads and changes the current user's push-city subscriptions, both against the get_push_city
 * endpoint with the session's user token. loadPushCities sends a type 0 request and turns the JSON
 * array reply into two index-aligned lists, city codes and city names. subscribeCity sends a type
 * 1 request carrying the city list and an operation, and signals success through onNoData. Results
 * go to a weakly held StringListCallback. Both methods need a logged-in session, because the token
 * is read from UserSessionManager while the request is built.
 */
package cn.ixrelia.creprice.listener;

import cn.ixrelia.creprice.basic.net.Network;
import cn.ixrelia.creprice.basic.util.Util;
import cn.ixrelia.creprice.listener.callback.StringListCallback;

import com.seltarel.UserSessionManager;
import com.mivenia.module.net.NetController;
import com.mivenia.module.net.OkHttpRequest;
import com.mivenia.module.net.StatusCallback;
import com.mivenia.module.net.UrlUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CitySubscriber {

    /**
     * Weak reference to the receiving view; every delivery path re-reads it so a collected view is
     * skipped.
     */
    private WeakReference<StringListCallback> viewRef;

    public CitySubscriber(StringListCallback activity) {
        viewRef = new WeakReference<>(activity);
    }

    public void loadPushCities() {
        try {
            Map<String, String> map = UrlUtil.createApiKeyParams(Util.getApiKey());
            // If the session holds no user info, the exception thrown here lands in the outer
            // catch and becomes onError2("").
            map.put("userToken", UserSessionManager.getInstance().getUserInfo().getUserToken());
            String reqUrl = Network.getUrl(Network.RequestID.get_push_city);
            OkHttpRequest okHttpRequest = new OkHttpRequest(reqUrl, map, 0);
            NetController.getInstance().execute(okHttpRequest.build(), new StatusCallback() {
                @Override
                public void onError(int code, String message) {

                }

                @Override
                public void onResponse(int code, String responseStr) {
                    // Non-200 replies are dropped silently; only a 200 body is parsed.
                    if (code == 200) {
                        try {
                            // The body must be a top-level JSON array of objects that each carry
                            // cityCode. A missing key makes getString throw, which is caught below
                            // and reported as onError2("").
                            JSONArray cityArray = new JSONArray(responseStr);
                            ArrayList<String> cityCodes = new ArrayList<>();
                            ArrayList<String> cityNames = new ArrayList<>();
                            String[] names;
                            // An empty array skips the loop, and two empty lists are still
                            // delivered to the view.
                            if (cityArray.length() > 0) {
                                for (int i = 0; i < cityArray.length(); i++) {
                                    JSONObject jsonObject = cityArray.getJSONObject(i);
                                    String city = jsonObject.getString("cityCode");
                                    // Empty codes are skipped for both lists together, keeping
                                    // names[i] paired with codes[i]. For example, codes "a", "",
                                    // "b" give codes [a, b] and two names.
                                    if (!Util.isEmpty(city)) {
                                        cityCodes.add(city);
                                        // The second list holds the city name that
                                        // Util.getCityNames returns first for each code.
                                        names = Util.getCityNames(city, "");
                                        cityNames.add(names[0]);
                                    }
                                }
                            }
                            StringListCallback view = viewRef != null ? viewRef.get() : null;
                            if (view != null) {
                                view.onStringLists(cityCodes, cityNames);
                            }
                        } catch (Exception e) {
                            StringListCallback view = viewRef != null ? viewRef.get() : null;
                            if (view != null) {
                                view.onError2("");
                            }
                        }
                    }

                }
            });
        } catch (Exception e) {
            if (viewRef != null) {
                viewRef.get().onError2("");
            }
        }
    }

    /**
     * Differs from loadPushCities by the constructor's third argument 1 and by sending cityList as
     * a single cityCode string together with operation as method; both strings are passed through
     * unchanged.
     */
    public void subscribeCity(String cityList, String operation) {
        try {
            Map<String, String> map = UrlUtil.createApiKeyParams(Util.getApiKey());
            map.put("userToken", UserSessionManager.getInstance().getUserInfo().getUserToken());
            map.put("cityCode", cityList);
            map.put("method", operation);
            String reqUrl = Network.getUrl(Network.RequestID.get_push_city);
            OkHttpRequest okHttpRequest = new OkHttpRequest(reqUrl, map, 1);
            NetController.getInstance().execute(okHttpRequest.build(), new StatusCallback() {
                @Override
                public void onError(int code, String message) {
                    StringListCallback view = viewRef != null ? viewRef.get() : null;
                    if (view != null) {
                        // Transport failure shows a fixed user-facing message asking the user to
                        // retry later.
                        view.onError2("订阅城市报告失败，请稍后重试！");
                    }
                }

                @Override
                public void onResponse(int code, String responseStr) {
                    StringListCallback view = viewRef != null ? viewRef.get() : null;
                    // A 200 carries no data the caller needs, so success is signalled with
                    // onNoData. Any other code is read as the list containing a city whose report
                    // service is not yet available, and a fixed message says so.
                    if (code == 200) {
                        if (view != null) {
                            view.onNoData();
                        }
                    } else {
                        if (view != null) {
                            view.onError2("订阅城市中含有尚未开通数据报告的城市，请重新选择！");
                        }
                    }
                }
            });
        } catch (Exception e) {
            if (viewRef != null) {
                // Exceptions while building the request, for example a missing session, give the
                // same retry-later message as a transport failure.
                viewRef.get().onError2("订阅城市报告失败，请稍后重试！");
            }
        }
    }

}
