/*
 * Adds the fields every request shares: the current location, the located city, a signature over
 * both, and the user session token.
 */
package cn.ixrelia.creprice.trend.request;

import cn.ixrelia.creprice.basic.location.LocationHelper;
import cn.ixrelia.creprice.basic.util.Util;

import com.seltarel.UserSessionManager;

import java.util.Map;

public class BaseRequest {

    public void addCommonParams(Map<String, String> params) {
        if (params != null) {
            // The location is longitude then latitude, each passed through Util.formatDouble.
            String location = Util.formatDouble(LocationHelper.getCurrentLongitude()) + "," + Util.formatDouble(LocationHelper.getCurrentLatitude());
            params.put("location", location);
            // LocationHelper.locationInfo is read without a null check, so it has to be set before
            // any request is built.
            String city = LocationHelper.locationInfo.getCityCode();
            String locationCity = city;
            // The city falls back from the current city code to the last known one, then to "ncc"
            // when both are empty.
            if (Util.isEmpty(city)) {
                locationCity = LocationHelper.locationInfo.getCityCode_last();
            }
            if (Util.isEmpty(locationCity)) {
                locationCity = "ncc";
            }
            params.put("locationCity", locationCity);
            // sign is the hex MD5 of location, city and a constant joined by "#". It is built from
            // the same strings that are sent.
            params.put("sign", new String(org.apache.commons.codec.binary.Hex.encodeHex(
                    org.apache.commons.codec.digest.DigestUtils.md5(location + "#" + locationCity + "#" + "SIGN_SALT_PLACEHOLDER"))));
            params.put("userToken", UserSessionManager.getInstance().getUserInfo().getUserToken());
        }
    }
}
