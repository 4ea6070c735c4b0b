/*
 * Pairs a keyword with a map from keyword to content-list position.
 */
package cn.ixrelia.creprice.tmp;

import java.util.HashMap;

public class KeywordsMapInfo {
    public String keywords;
    public HashMap<String, Integer> keywordsMap = new HashMap<String, Integer>();
}
