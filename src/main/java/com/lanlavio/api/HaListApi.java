/*
 * Declares loading an HaListInfo from a parameter map through a ResultCallback.
 */
package com.lanlavio.api;

import com.ixlezo.entity.HaListInfo;

import com.lanlavio.callback2.ResultCallback;

import java.util.Map;

public interface HaListApi {
    void loadHaList(Map<String, String> params, ResultCallback<HaListInfo> callback);
}
