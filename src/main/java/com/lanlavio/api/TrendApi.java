/*
 * Declares two loads through ResultCallback: an HaInfo near a longitude and latitude within a
 * distance string, and a TrendResult for a district, option, limits and a from/to range.
 */
package com.lanlavio.api;

import com.ixlezo.entity.HaInfo;
import com.ixlezo.entity.TrendResult;

import com.lanlavio.callback2.ResultCallback;

/**
 * 趋势与 HA 周边查询。
 */
public interface TrendApi {

    void loadHaNearby(String apiKey, String city, double longitude, double latitude, String distance, ResultCallback<HaInfo> callback);

    void loadTrend(String apiKey, String city, int district, String option, String limit, String from, String to, int limitResult, ResultCallback<TrendResult> callback);
}
