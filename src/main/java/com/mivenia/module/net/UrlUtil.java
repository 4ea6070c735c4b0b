/*
 * Builds query parameter maps and appends them to URLs as a query string, with UTF-8 URL-encoded
 * values and keys left as given.
 */
package com.mivenia.module.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class UrlUtil {

    public static Map<String, String> createApiKeyParams(String apiKey) {
        HashMap<String, String> queryParams = new HashMap<>();
        queryParams.put("apiKey", apiKey);
        return queryParams;
    }


    /**
     * Returns the url unchanged for a null or empty map. Null values are replaced with "" in the
     * caller's map itself. Pairs follow the map's iteration order, and "?" is always added, so url
     * must not already carry a query. Example: {"apiKey": "a b"} yields url?apiKey=a+b.
     */
    public static String appendParams(String url, Map<String, String> queryParams) {
        if (queryParams == null || queryParams.size() == 0) {
            return url;
        }

        StringBuilder sb = new StringBuilder();
        int i = 0;
        for (String key : queryParams.keySet()) {
            if (i > 0) {
                sb.append("&");
            }
            try {
                if (queryParams.get(key) == null) {
                    queryParams.put(key, "");
                }

                sb.append(String.format("%s=%s", key, URLEncoder.encode(queryParams.get(key), "utf-8")));

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            i++;
        }
        return String.format("%s?%s", url, sb.toString());
    }

}
