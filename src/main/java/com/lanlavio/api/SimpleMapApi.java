/*
 * Declares loadWithCallback, which takes basic and client parameter maps and reports to a
 * HaListCallback.
 */
package com.lanlavio.api;

import com.lanlavio.callback2.HaListCallback;

import java.util.Map;

public interface SimpleMapApi {
    void loadWithCallback(Map<String, String> basicParams, Map<String, String> clientParams, HaListCallback callback);
}
