/*
 * Builds the relative request URL by appending apiKey and userToken as query parameters to an
 * endpoint, and logs only the base address plus endpoint.
 */
package com.synerel.payment.network;

import cn.ixrelia.creprice.basic.util.Logger;

public class ApiUrlBuilder {
    
    public static String buildUrl(String endPoint, String apiKey, String userToken) {
        String logUrl = "https://api.pricing.example/" + endPoint;
        Logger.logNetwork(logUrl);
        return endPoint + "?apiKey=" + apiKey + "&userToken=" + userToken;
    }
}
