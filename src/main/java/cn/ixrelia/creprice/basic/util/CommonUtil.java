/*
 * Builds date-based strings and random tokens, and checks whether a price trend holds any positive
 * value. The date helpers use the device's default calendar, locale and time zone.
 * createTimestampToken appends 13 random alphanumeric characters to a 17-digit millisecond
 * timestamp, giving a 30-character token.
 */
package cn.ixrelia.creprice.basic.util;

import com.ixlezo.entity.TrendInfoItem;
import com.ixlezo.entity.TrendResult;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

public class CommonUtil {

    public static String createTimestampToken() {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()) + randomString(13);
    }

    public static String getLastMonthTitle() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.add rolls the year, so in January this gives December of the previous year.
        calendar.add(Calendar.MONTH, -1);
        return new SimpleDateFormat("yyyy年M月").format(calendar.getTime());
    }

    public static String getLastMonthStart() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -1);
        // The month is moved before the day is set to 1, so the result is midnight on the first
        // day of the previous month, in yyyy-MM-dd HH:mm:ss form.
        calendar.set(Calendar.DATE, 1);
        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()) + " 00:00:00";
    }

    public static String randomString(int length) {
        String str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            // nextInt(62) matches the 62-character alphabet, so every index is in range.
            int number = random.nextInt(62);
            sb.append(str.charAt(number));
        }
        return sb.toString();
    }

    /**
     * 判断趋势是否为空（没有价格大于0的数据项）
     */
    public static boolean isTrendEmpty(TrendResult trendResult) {
        if (trendResult == null || trendResult.getInfos() == null || trendResult.getInfos().size() == 0) {
            return true;
        }
        HashMap<String, TrendInfoItem> infos = trendResult.getInfos();
        // Returns false at the first non-null item with a positive price; items that are null,
        // zero or negative all count as empty.
        for (String key : infos.keySet()) {
            TrendInfoItem trendInfoItem = infos.get(key);
            if (trendInfoItem != null) {
                if (trendInfoItem.getPrice() > 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 当前月份，如 2024年5月
     */
    public static String getCurrentMonth() {
        return new SimpleDateFormat("yyyy年M月").format(new Date());
    }
}
