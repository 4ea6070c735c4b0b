/*
 * Declares two lookups reporting through ResultCallback: loadAround takes two parameter maps and
 * yields an AroundInfo, and loadAroundSummary yields summary items.
 */
package com.lanlavio.api;

import com.ixlezo.entity.AroundInfo;
import com.ixlezo.entity.AroundSummaryItem;

import com.lanlavio.callback2.ResultCallback;

import java.util.List;
import java.util.Map;

/**
 * 周边 HA 列表与周边汇总。
 */
public interface AroundApi {

    void loadAround(Map<String, String> params, Map<String, String> extraParams, ResultCallback<AroundInfo> callback);

    void loadAroundSummary(String apiKey, String city, String gps, int distance, ResultCallback<List<AroundSummaryItem>> callback);
}
