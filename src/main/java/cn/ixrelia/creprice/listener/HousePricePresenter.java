/*
 * Requests house-price data around a location (nearby Ha info, category summaries, map rankings,
 * price trends) and hands the results to an AroundCallback held through a weak reference, so
 * replies that arrive after it is collected skip the view. Each load method builds an API-key
 * parameter map, most add shared fields through addCommonParams from BaseRequest, and the request
 * goes through the NetController singleton with a StatusCallback. Status 200 bodies are parsed by
 * ApiResponseParser; other statuses and transport errors mostly go to showError. Some requests
 * carry tags that the cancel methods use to drop stale calls, and loadTrend reissues itself with a
 * wider radius, writing the new distance into the caller's BasicInfo.
 */
package cn.ixrelia.creprice.listener;

import android.text.TextUtils;

import cn.ixrelia.creprice.basic.DebugLog;
import com.ixlezo.entity.AroundInfo;
import com.ixlezo.entity.AroundItem;
import com.ixlezo.entity.AroundSummaryItem;
import com.ixlezo.entity.BasicInfo;
import com.ixlezo.entity.ErrorInfo;
import com.ixlezo.entity.HaInfo;
import com.ixlezo.entity.HaListInfo;
import cn.ixrelia.creprice.basic.entity.MapRankingResult;
import com.ixlezo.entity.TrendResult;
import cn.ixrelia.creprice.basic.location.CoordinateConverter2;
import cn.ixrelia.creprice.basic.location.LocationHelper;
import cn.ixrelia.creprice.basic.net.Network;
import cn.ixrelia.creprice.basic.parser.ApiResponseParser;
import cn.ixrelia.creprice.basic.util.CommonUtil;
import cn.ixrelia.creprice.basic.util.ToastUtil;
import cn.ixrelia.creprice.basic.util.Util;
import cn.ixrelia.creprice.listener.callback.AroundCallback;
import cn.ixrelia.creprice.trend.request.BaseRequest;

import com.baidu.mapapi.model.LatLng;
import com.lanlavio.api.impl.PriceTrendFetcher;
import com.lanlavio.callback2.ResultCallback;
import com.mivenia.module.net.NetController;
import com.mivenia.module.net.OkHttpRequest;
import com.mivenia.module.net.StatusCallback;
import com.mivenia.module.net.UrlUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HousePricePresenter extends BaseRequest {
    /**
     * Weak so that an in-flight request does not keep the callback from being garbage-collected;
     * read it through getView and null-check the result.
     */
    private WeakReference<AroundCallback> viewRef;

    private final static String TAG = "HousePricePresenter";

    public HousePricePresenter(AroundCallback callback) {
        viewRef = new WeakReference<AroundCallback>(callback);
    }

    private AroundCallback getView() {
        return null == viewRef ? null : viewRef.get();
    }

    private void showError(String result) {
        if (getView() != null) {
            // Shows only the detail field, while AdPresenter shows the message; nothing happens
            // when the view is gone, parsing returns null or the detail is null.
            ErrorInfo errorInfo = (ErrorInfo) ApiResponseParser.parseErrorResponse(result);
            if (errorInfo != null && errorInfo.getDetail() != null) {
                getView().onError2(errorInfo.getDetail());
            }
        }
    }

    public void loadLocationInfo(double lat, double lng, final BasicInfo basicInfo) {
        NetController.getInstance().cancelByTag("gpsToHa");
        PriceTrendFetcher fetcher = new PriceTrendFetcher();
        // The coordinate type is given as bd09ll, so lat and lng must be Baidu BD-09 values,
        // matching the Baidu LatLng used elsewhere in this class.
        fetcher.loadHaNearby(Util.getApiKey(), basicInfo.getCityCode(), lat, lng, "bd09ll", new ResultCallback<HaInfo>() {
            @Override
            public void onError(ErrorInfo errorInfo) {
                // On failure the view still gets onHaInfo with a null HaInfo, so every lookup
                // answers the view; the toast appears only when the error carries a non-empty
                // message.
                if (getView() != null) {
                    getView().onHaInfo(null, basicInfo);
                }
                if (errorInfo != null && errorInfo.getError() != null && !TextUtils.isEmpty(errorInfo.getError().getMessage())) {
                    ToastUtil.showToast(errorInfo.getError().getMessage());
                }

            }

            @Override
            public void onSuccess(HaInfo result) {
                if (getView() != null) {
                    getView().onHaInfo(result, basicInfo);
                }

            }
        });
    }

    /**
     * The tag okhttp_around_info is also used by loadAroundHa, so this cancels that request too.
     */
    public void cancelMapRequest() {
        NetController.getInstance().cancelByTag("okhttp_around_info");
    }

    public void cancelSummaryRequest() {
        NetController.getInstance().cancelByTag("okhttp_around_summary");
    }

    public void cancelTrendRequest() {
        NetController.getInstance().cancelByTag("okhttp_trend_price");
    }

    /**
     * Types pa, ob and sa, compared ignoring case, are kept in the summary even with a zero total;
     * null or empty input gives false.
     */
    public boolean isHousingSummary(String propType) {
        if (TextUtils.isEmpty(propType)) {
            return false;
        }
        return propType.equalsIgnoreCase("pa") || propType.equalsIgnoreCase("ob") || propType.equalsIgnoreCase("sa");
    }

    /**
     * Loads counts per category within distance 500 of the point and reports them together with
     * the count for propType. Coordinates pass through Util.formatCoordinate, and the request is
     * tagged so that cancelSummaryRequest can drop it.
     */
    public void loadAroundSummary(final BasicInfo basicInfo, double lat, double lng, final String propType) {
        try {
            Map<String, String> params = UrlUtil.createApiKeyParams(Util.getApiKey());
            params.put("city", basicInfo.getCityCode());
            params.put("gps", Util.formatCoordinate(lat) + "," + Util.formatCoordinate(lng));
            params.put("distance", "500");
            String url1 = Network.getUrl(Network.RequestID.aroundSummary) + "?" + params.toString();
            String url = Network.getUrl(Network.RequestID.aroundSummary);

            OkHttpRequest request = new OkHttpRequest(url, params, 0, "okhttp_around_summary");
            NetController.getInstance().execute(request.build(), new StatusCallback() {
                @Override
                public void onResponse(int status, String result) {
                    try {
                        if (status == 200) {
                            List<AroundSummaryItem> entity = (List<AroundSummaryItem>) ApiResponseParser.parseAroundSummary(result);
                            // Worked example: items pa total 0, xx total 0 and ob total 3 with
                            // propType "ob" leave pa and ob in the list (pa is a housing type, xx
                            // is removed) and targetCount becomes 3; with no matching type it
                            // stays 0.
                            int targetCount = 0;
                            if (getView() != null) {
                                if (entity != null && entity.isEmpty() == false) {
                                    Iterator<AroundSummaryItem> iterator = entity.iterator();
                                    while (iterator.hasNext()) {
                                        AroundSummaryItem item = iterator.next();
                                        if (item.getTotal() > 0 || isHousingSummary(item.getType())) {
                                            if (item.getType() != null && item.getType().equalsIgnoreCase(propType)) {
                                                targetCount = item.getTotal();
                                            }
                                        } else {
                                            // Removing through the iterator edits the parsed list
                                            // in place without a ConcurrentModificationException.
                                            iterator.remove();
                                        }
                                    }
                                }
                                // Called even when the parsed list is null or empty, in which case
                                // targetCount is 0.
                                getView().onAroundSummary(entity, targetCount);
                            }
                        } else {
                            showError(result);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    showError(errorMessage);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns with no request and no callback when the city code is empty.
     */
    public void loadAroundByType(BasicInfo basicInfo, double lat, double lng, String haCode) {
        if(Util.isTextEmpty(basicInfo.getCityCode()))return;
        try {
            Map<String, String> params = UrlUtil.createApiKeyParams(Util.getApiKey());
            params.put("city", basicInfo.getCityCode());
            params.put("apiKey", Util.getApiKey());
            // Unlike loadAroundSummary, gps here is the raw double text, not passed through
            // Util.formatCoordinate.
            params.put("gps", lat + "," + lng);
            params.put("distance", "500");
            if (!TextUtils.isEmpty(haCode)) {
                params.put("haclcode", haCode);
            }
            // Housingflag 0 maps to forsale and any other value to lease, the same rule used in
            // loadAroundHa and loadTrend.
            params.put("tradeType", basicInfo.getHousingflag() == 0 ? "forsale" : "lease");
            params.put("propType", String.valueOf(basicInfo.getProducttype()));
            params.put("version", "1.0");
            addCommonParams(params);
            String url = Network.getUrl(Network.RequestID.around);
            // Tagged okhttp_around_info, the tag that cancelMapRequest cancels.
            OkHttpRequest request = new OkHttpRequest(url, params, 0, "okhttp_around_info");
            NetController.getInstance().execute(request.build(), new StatusCallback() {
                @Override
                public void onResponse(int status, String result) {
                    try {
                        if (status == 200) {
                            AroundInfo entity = (AroundInfo) ApiResponseParser.parseAround(result);
                            if (getView() != null) {
                                ArrayList<AroundItem> aroundItemList = entity.getAroundItems();
                                if (aroundItemList != null && !aroundItemList.isEmpty()) {
                                    Iterator<AroundItem> iterator = aroundItemList.iterator();
                                    while (iterator.hasNext()) {
                                        AroundItem aroundItem = iterator.next();
                                        // Categories with a zero or negative total are removed
                                        // from the parsed AroundInfo itself before it reaches
                                        // onAroundInfo.
                                        if (aroundItem.getTotal() <= 0) {
                                            iterator.remove();
                                        }
                                    }
                                }
                                getView().onAroundInfo(entity);
                            }
                        } else {
                            showError(result);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    showError(errorMessage);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for price rankings inside a map rectangle given by two BD-09 corners. rankType is sent
     * as is and decides which callback receives the result, and statType follows housingflag: 0
     * gives salePrice, anything else rentPrice.
     */
    public void loadMapRanking(BasicInfo basicInfo, boolean isCapital, String rankType, LatLng latLng1, LatLng latLng2) {
        Map<String, String> params = UrlUtil.createApiKeyParams(Util.getApiKey());
        params.put("propType", String.valueOf(basicInfo.getProducttype()));
        if (basicInfo.getHousingflag() == 0) {
            params.put("statType", "salePrice");
        } else {
            params.put("statType", "rentPrice");
        }
        // The city is left out only for cityrank; otherwise it is sent lower-cased.
        if (!rankType.equals("cityrank")) {
            params.put("city", basicInfo.getCityCode().toLowerCase());
        }
        // Both corners are converted from BD-09 to WGS-84 before sending. locationTop pairs the
        // second corner's longitude with the first corner's latitude, and locationBottom does the
        // reverse: corners converting to (31.2, 121.4) and (31.3, 121.5) as lat, lng give
        // locationTop 121.5,31.2 and locationBottom 121.4,31.3, each longitude first, before
        // formatting.
        CoordinateConverter2.Point2 point = CoordinateConverter2.bd09ToWgs84(latLng1.latitude, latLng1.longitude);
        CoordinateConverter2.Point2 point2 = CoordinateConverter2.bd09ToWgs84(latLng2.latitude, latLng2.longitude);
        params.put("locationTop", Util.formatCoordinate(point2.getLng()) + "," + Util.formatCoordinate(point.getLat()));
        params.put("locationBottom", Util.formatCoordinate(point.getLng()) + "," + Util.formatCoordinate(point2.getLat()));
        params.put("rankType", rankType);
        if (isCapital) {
            params.put("isCapital", "1");
        }
        params.put("version", "1.0");
        addCommonParams(params);
        String url = Network.getUrl(Network.RequestID.get_map_ranking);
        // Sent without a tag, so none of the cancel methods here target it.
        OkHttpRequest request = new OkHttpRequest(url, params, 0);
        NetController.getInstance().execute(request.build(), new StatusCallback() {
            @Override
            public void onResponse(int status, String result) {
                try {
                    if (status == 200) {
                        MapRankingResult entity = (MapRankingResult) ApiResponseParser.parseMapRanking(result);
                        if (getView() != null && entity != null) {
                            // Any rankType other than these three gets no callback, though the
                            // request is still sent.
                            if (rankType.equals("cityrank")) {
                                getView().onMapRankingSummary(entity);
                            } else if (rankType.equals("districtrank")) {
                                getView().onMapRanking(entity);
                            } else if (rankType.equals("townrank")) {
                                getView().onMapRankingUpdate(entity);
                            }
                        }
                    } else {
                        showError(result);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                showError(errorMessage);
            }
        });

    }

    /**
     * Searches Ha entries around a point within a caller-chosen distance and reports them through
     * onHaList.
     */
    public void loadAroundHa(double lat, double lng, String haCode, String city, int distance, BasicInfo basicInfo) {
        try {
            Map<String, String> params = UrlUtil.createApiKeyParams(Util.getApiKey());
            params.put("haclcode", haCode);
            params.put("gps", lat + "," + lng);
            params.put("distance", String.valueOf(distance));
            params.put("tradeType", basicInfo.getHousingflag() == 0 ? "forsale" : "lease");
            params.put("propType", String.valueOf(basicInfo.getProducttype()));
            // An empty city falls back to the city code in LocationHelper.locationInfo.
            params.put("city", Util.isTextEmpty(city) ?LocationHelper.locationInfo.getCityCode() : city);
            params.put("version", "1.0");
            addCommonParams(params);

            DebugLog.logDebug(TAG, Network.getUrl(Network.RequestID.search_ha_list) + "?" + params.toString());
            String url = Network.getUrl(Network.RequestID.search_ha_list);
            OkHttpRequest request = new OkHttpRequest(url, params, 0, "okhttp_around_info");
            NetController.getInstance().execute(request.build(), new StatusCallback() {
                @Override
                public void onResponse(int status, String result) {
                    try {
                        if (status == 200) {
                            HaListInfo entity = (HaListInfo) ApiResponseParser.parseHaList(result);
                            if (getView() != null) {
                                // A null parse result still answers the view, with isBuy false and
                                // a null list.
                                boolean isBuy = entity == null ? false : entity.isBuy();
                                getView().onHaList(isBuy, entity == null ? null : entity.getItems());
                            }
                        } else {
                            showError(result);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    showError(errorMessage);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Loads the price trend for an Ha id, for a point and radius, or for a district and town, and
     * retries with a wider radius when basicInfo's level is "4" and the result is empty or failed.
     * Returns with no callback when the city code is empty. The request is tagged so that
     * cancelTrendRequest can drop it.
     */
    public void loadTrend(final BasicInfo basicInfo, double gpsLat, double gpsLng) {
        if(Util.isTextEmpty(basicInfo.getCityCode()))return;
        try {
            Map<String, String> params = UrlUtil.createApiKeyParams(Util.getApiKey());
            params.put("city", basicInfo.getCityCode());
            params.put("propType", String.valueOf(basicInfo.getProducttype()));
            params.put("tradeType", basicInfo.getHousingflag() == 0 ? "forsale" : "lease");
            // An Ha id takes precedence and suppresses gps; gps is sent only when both coordinates
            // are above zero, so without an Ha id a zero or negative coordinate sends no point at
            // all.
            if (!TextUtils.isEmpty(basicInfo.getHaid())) {
                params.put("ha", basicInfo.getHaid());
            } else {
                if (gpsLat > 0 && gpsLng > 0) {
                    params.put("gps", gpsLat + "," + gpsLng);
                }
            }
            // A zero or negative distance is left out, which also makes around false below.
            if (basicInfo.getDistance() > 0) {
                params.put("distance", String.valueOf(basicInfo.getDistance()));
            }
            // A point with a radius stands for itself: no district or town is sent with it.
            boolean around = params.containsKey("gps") && params.containsKey("distance");
            if (!around && !TextUtils.isEmpty(basicInfo.getRegioncode())) {
                params.put("district", basicInfo.getRegioncode());
            }
            if (!around && (!TextUtils.isEmpty(basicInfo.getTownCode()) || !TextUtils.isEmpty(basicInfo.getTowname()))) {
                // The town code wins over the town name when both are set.
                params.put("town", !TextUtils.isEmpty(basicInfo.getTownCode()) ? basicInfo.getTownCode() : basicInfo.getTowname());
            }

            params.put("version", "1.0");
            addCommonParams(params);
            String url = Network.getUrl(Network.RequestID.get_trend_detail);
            OkHttpRequest request = new OkHttpRequest(url, params, 0, "okhttp_trend_price");
            NetController.getInstance().execute(request.build(), new StatusCallback() {
                @Override
                public void onResponse(int status, String result) {
                    try {
                        // Read before any retry changes the BasicInfo, so the checks below use the
                        // distance this request was sent with.
                        int distance = basicInfo.getDistance();
                        if (status == 200) {
                            TrendResult entity = (TrendResult) ApiResponseParser.parseTrendDetail(result);
                            if(CommonUtil.isTrendEmpty(entity)){
                                // Worked example without an Ha id, level "4", distance 0: the
                                // first request has no distance, so district and town may go out;
                                // an empty trend sets distance 500 and reissues with gps and
                                // distance only, then with 1000, and at 1000 the empty result is
                                // delivered. With an Ha id, the first empty answer jumps straight
                                // to 1000.
                                if (distance < 1000 && basicInfo.getLevel().equals("4")) {//等于1000就算空也直接显示
                                    if (!TextUtils.isEmpty(basicInfo.getHaid())) {
                                        basicInfo.setDistance(1000);
                                    } else {
                                        basicInfo.setDistance(basicInfo.getDistance() + 500);
                                    }

                                    // The retry reuses and mutates the same BasicInfo, so the
                                    // caller's object keeps the widened distance, and the view
                                    // hears nothing on this path until the final attempt.
                                    loadTrend(basicInfo, gpsLat, gpsLng);
                                } else {
                                    if (getView() != null) {
                                        getView().onTrendResult(entity, basicInfo);
                                    }
                                }
                            } else if (getView() != null) {
                                getView().onTrendResult(entity, basicInfo);
                            }
                        } else {
                            // A non-200 status takes the same widening retry, yet the error below
                            // is still reported for this attempt.
                            if (distance < 1000 && basicInfo.getLevel().equals("4")) {
                                if (!TextUtils.isEmpty(basicInfo.getHaid())) {
                                    basicInfo.setDistance(1000);
                                } else {
                                    basicInfo.setDistance(basicInfo.getDistance() + 500);
                                }
                                loadTrend(basicInfo, gpsLat, gpsLng);
                            } else {
                                if (getView() != null) {
                                    getView().onTrendResult(null, basicInfo);
                                }
                            }

                            // Details starting with invalidDist go to onAroundEmpty, those
                            // starting with invalidTown go to onAroundError, and any other detail
                            // goes to onError2; a missing detail or view reports nothing.
                            ErrorInfo errorInfo = (ErrorInfo) ApiResponseParser.parseErrorResponse(result);

                            if (errorInfo == null || errorInfo.getDetail() == null || getView() == null) {
                            } else if (errorInfo.getDetail().startsWith("invalidDist")) {
                                viewRef.get().onAroundEmpty();
                            } else if (errorInfo.getDetail().startsWith("invalidTown")) {
                                viewRef.get().onAroundError();
                            } else {
                                viewRef.get().onError2(errorInfo.getDetail());
                            }

                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    // Transport errors get no retry; the view receives a null trend with the
                    // current BasicInfo.
                    if (getView() != null) {
                        getView().onTrendResult(null, basicInfo);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
