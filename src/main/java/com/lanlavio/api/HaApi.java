/*
 * Declares loading an HA search result from city, query, paging, type, sort and grouping strings,
 * and submitting an HaInfo with a useLonLat flag and lon/lat strings.
 */
package com.lanlavio.api;

import com.ixlezo.entity.HaInfo;
import cn.ixrelia.creprice.basic.entity.NewHaResult;

import com.lanlavio.callback2.ResultCallback;

public interface HaApi {

    void loadHaResult(String apiKey, String city, String q, String keyword, String page, String type, String sortKey, String sort, String groupBy, ResultCallback<NewHaResult> callback);

    void submitHaInfo(String city, String apiKey, String display2, HaInfo info, boolean useLonLat, String lon, String lat, String listingType, String year, ResultCallback callback);
}
