/*
 * Holds a text-type enum and a formatter that puts a comma every three digits into the integer
 * part of a decimal string. For example, "1234567.89" becomes "1,234,567.89". Strings with at most
 * three integer digits are returned unchanged.
 */
package cn.ixrelia.creprice.basic.util;

public class Mylayout {

    public enum ETextType {
        Sale,   // 买卖相关
        Lease,  // 租赁相关
        Comm;   // 综合
    }

    public static String addThousandSeparators(String price) {
        String[] numbers = price.split("\\.");
        String result = numbers[0];

        int priceLen = result.length();
        if (priceLen > 3) {
            while (priceLen > 3) {
                priceLen = priceLen - 3;
                String preText = result.substring(0, priceLen);
                String nextText = result.substring(priceLen, result.length());
                result = preText + "," + nextText;
            }
            if (numbers.length > 1) {
                result += ".";
                result += numbers[1];
            }
            return result;
        }
        return price;
    }

}
