package cn.ixrelia.creprice.util;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * 汉字的拼音首字母
 */
public class Pinyin {

    /**
     * 汉字拼音（第一个读音）的小写首字母；不是汉字时原样返回
     */
    public static char pinyinFirstLetter(char c) {
        String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c);
        if (pinyins == null || pinyins.length == 0 || pinyins[0].isEmpty()) {
            return c;
        }
        return Character.toLowerCase(pinyins[0].charAt(0));
    }
}
