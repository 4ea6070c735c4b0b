/*
 * Declares fetchHaList, which takes a parameter map and delivers an HaListInfo to a
 * ResultCallback.
 */
package com.lanlavio.api;

import com.ixlezo.entity.HaListInfo;

import com.lanlavio.callback2.ResultCallback;

import java.util.Map;

/**
 * HA列表获取接口（基于回调模式）
 */
public interface HaListFetcher {
    void fetchHaList(Map<String, String> param, ResultCallback<HaListInfo> callback);
}
