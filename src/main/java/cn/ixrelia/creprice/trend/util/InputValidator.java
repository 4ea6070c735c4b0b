package cn.ixrelia.creprice.trend.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 输入与显示文本的校验、格式化
 */
public class InputValidator {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * 为空或只有空白字符
     */
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    /**
     * 把 "yyyy-MM-dd HH:mm:ss" 等以日期开头的文本按 pattern 显示；读不出日期时原样返回
     */
    public static String formatDate(String date, String pattern) {
        if (isBlank(date)) {
            return "";
        }
        try {
            Date d = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date.trim());
            return new SimpleDateFormat(pattern, Locale.CHINA).format(d);
        } catch (ParseException e) {
            return date;
        }
    }

    /**
     * 价格取整显示，如 "12345.6" 为 "12346"；空为 ""，不是数字原样返回
     */
    public static String formatPrice(String price) {
        if (isBlank(price)) {
            return "";
        }
        try {
            return new BigDecimal(price.trim()).setScale(0, RoundingMode.HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return price;
        }
    }
}
