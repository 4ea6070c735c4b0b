/*
 * Splits a string on '=', ':' or ',' and stores the pieces by position under the keys in
 * Constants.mGlobalKeys. For example, "a=1,b:2" gives a, 1, b, 2 for the first four keys. Pieces
 * beyond the key count are dropped, and an empty input returns null.
 */
package com.belvetra.housekeeper.parser;

import cn.ixrelia.creprice.util.Constants;
import com.belvetra.housekeeper.util.StringUtils;

import java.util.HashMap;
import java.util.regex.Pattern;

public class CommonStringParser {

    private static String[] patternArr(String str,String pattern){
        Pattern compiledPattern = Pattern.compile(pattern);
        return compiledPattern.split(str);

    }

    public static HashMap<String,String> toMap(String str){
        if(!StringUtils.isEmpty(str)){
            HashMap<String, String> sortMap = new HashMap<String, String>();
            String[] value = patternArr(str, "(=)|(:)|(,)");
            if (value != null) {
                for(int i=0;i<value.length;i++) {
                    if (i < Constants.mGlobalKeys.length) {
                        sortMap.put(Constants.mGlobalKeys[i],value[i]);
                    }

                }
                return sortMap;
            }
        }
        return null;
    }
}
