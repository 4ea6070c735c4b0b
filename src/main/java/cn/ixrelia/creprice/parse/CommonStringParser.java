/*
 * Turns a delimited string into a map by splitting on each '=', ':' or ',' and giving piece i to
 * key i of Constants.mGlobalKeys; empty input yields null.
 */
package cn.ixrelia.creprice.parse;

import cn.ixrelia.creprice.util.Constants;
import cn.ixrelia.creprice.tmpradar.StringUtils;

import java.util.HashMap;
import java.util.regex.Pattern;

public class CommonStringParser {

    private static String[] patternArr(String context, String pattern) {
        Pattern pa = Pattern.compile(pattern);
        return pa.split(context);
    }

    public static HashMap<String, String> toMap(String data) {
        if (!StringUtils.isEmpty(data)) {
            HashMap<String, String> map = new HashMap<String, String>();
            String[] arr = patternArr(data, "(=)|(:)|(,)");
            if (arr != null) {
                int count = arr.length;
                // Stops at the shorter of pieces and keys: "a=1,b" gives three pieces, which fill
                // only the first three keys.
                for (int i = 0; i < count && i < Constants.mGlobalKeys.length; i++) {
                    map.put(Constants.mGlobalKeys[i], arr[i]);
                }
                return map;
            }
        }

        return null;
    }
}
