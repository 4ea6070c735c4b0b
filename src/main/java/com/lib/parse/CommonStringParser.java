/*
 * Splits a string on any '=', ':' or ',' and maps the pieces by position to the key names in
 * Constants.mGlobalKeys, returning null for empty input.
 */
package com.lib.parse;

import cn.ixrelia.creprice.util.Constants;
import cn.ixrelia.creprice.tmpradar.StringUtils;

import java.util.HashMap;
import java.util.regex.Pattern;

public class CommonStringParser {


    private static String[] patternArr(String source, String patternStr) {
        // Compiled on each call; Pattern.split drops trailing empty strings.
        Pattern p = Pattern.compile(patternStr);
        return p.split(source);
    }

    public static HashMap<String, String> toMap(String source) {
        if (!StringUtils.isEmpty(source)) {
            HashMap<String, String> datas = new HashMap<String, String>();
            // Example: "a=1,b:2" gives ["a","1","b","2"], stored under keys 0 to 3 whichever
            // delimiter came first.
            String[] strs = patternArr(source, "(=)|(:)|(,)");
            if (strs != null) {
                for (int i = 0; i < strs.length; i++) {
                    // Pieces past the last key are dropped; with fewer pieces, the later keys are
                    // simply absent.
                    if (i < Constants.mGlobalKeys.length) {
                        datas.put(Constants.mGlobalKeys[i], strs[i]);
                    }
                }
                return datas;
            }
        }
        // Reached when StringUtils.isEmpty reports the source empty.
        return null;
    }

}
