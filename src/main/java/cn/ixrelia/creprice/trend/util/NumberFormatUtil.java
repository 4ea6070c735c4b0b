package cn.ixrelia.creprice.trend.util;

import android.text.TextUtils;

/**
 * 图表坐标轴取整
 */
public class NumberFormatUtil {

    public static boolean isEmptyText(String s) {
        return TextUtils.isEmpty(s);
    }

    /**
     * The step of an axis bound: one unit of the second digit, e.g. 1000 for 12345, 1 for 87.
     */
    private static int step(int value) {
        int step = 1;
        while (value / step >= 100) {
            step *= 10;
        }
        return step;
    }

    /**
     * The next round value above the maximum, on two digits: 12345 gives 13000, 87 gives 88;
     * 0 or less gives 10.
     */
    public static int roundUpAxisMax(int max) {
        if (max <= 0) {
            return 10;
        }
        int step = step(max);
        return (max / step + 1) * step;
    }

    /**
     * The round value below the minimum, on two digits: 12345 gives 11000; 0 or less gives 0.
     */
    public static int roundDownAxisMin(int min) {
        if (min <= 0) {
            return 0;
        }
        int step = step(min);
        return Math.max(0, (min / step - 1) * step);
    }
}
