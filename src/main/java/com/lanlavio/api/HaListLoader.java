/*
 * Declares loadHaListItems, which takes a parameter map and delivers an HaListInfo to a
 * ResultCallback.
 */
package com.lanlavio.api;

import com.ixlezo.entity.HaListInfo;

import com.lanlavio.callback2.ResultCallback;

import java.util.Map;

public interface HaListLoader {
    void loadHaListItems(Map<String, String> param, ResultCallback<HaListInfo> callback);
}
