/*
 * Declares loadMapped, which takes a base parameter map and a main request map and reports to an
 * ImageListCallback.
 */
package com.lanlavio.api;

import com.lanlavio.callback2.ImageListCallback;

import java.util.Map;

public interface MapResultApi {

    void loadMapped(Map<String, String> baseParams, Map<String, String> mainRequest, ImageListCallback callback);
}
