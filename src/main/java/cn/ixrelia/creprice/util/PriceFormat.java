package cn.ixrelia.creprice.util;

import cn.ixrelia.creprice.trend.util.InputValidator;
import cn.ixrelia.creprice.trend.util.NumberFormatUtil;

import java.math.BigDecimal;
import java.security.MessageDigest;

/**
 * 价格显示与图表坐标轴的格式化（isEmpty、isBlank、formatDate、formatPrice 同 InputValidator）
 */
public class PriceFormat extends InputValidator {

    /**
     * 没有值：空、"null" 或数值为 0 的文本（如 "0"、"0.00"）
     */
    public static boolean isEmptyValue(String value) {
        if (isBlank(value) || "null".equalsIgnoreCase(value.trim())) {
            return true;
        }
        try {
            return new BigDecimal(value.trim()).signum() == 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * 价格显示，同 formatPrice
     */
    public static String format(String price) {
        return formatPrice(price);
    }

    public static int roundUpAxisMax(int max) {
        return NumberFormatUtil.roundUpAxisMax(max);
    }

    /**
     * 最大值上方留出的空间：补到下一个取整的刻度，如 12345 为 655
     */
    public static int getAxisSpace(int max) {
        return roundUpAxisMax(max) - max;
    }

    /**
     * 小写十六进制的 MD5
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
