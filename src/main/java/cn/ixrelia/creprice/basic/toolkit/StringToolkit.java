/*
 * Static helpers that join and split strings, convert text to boolean, float, int or long, and
 * list data size units. The converters do not throw on bad input. They print the stack trace and
 * return the caller's default, or zero when no default is given, so a failed parse looks like a
 * real zero unless a distinct default is passed.
 */
package cn.ixrelia.creprice.basic.toolkit;

import android.annotation.SuppressLint;

import java.util.Vector;

/**
 * String工具类
 */
@SuppressLint("SimpleDateFormat")
public class StringToolkit {

    /**
     * 根据数据大小返回的单位
     */
    public enum EnumDataSizeUnit {
        /**
         * Units are declared in ascending size order, so ordinal() is the step count above BYTE.
         */
        BYTE,
        KBYTE,
        MBYTE,
        GBYTE,
        TBYTE,
        PBYTE,
        EBYTE,
        ZBYTE,
        YBYTE,
    }

    /**
     * 连接字符串数组
     * @param array 需要连接的字符串
     * @param value 连接符号
     * @return 连接后的字符串
     */
    public static String join(String[] array, String value) {
        if (array == null) {
            return null;
        }

        final int arraySize = array.length;
        // A one-element array is returned as is. An empty array falls through the loop and yields
        // an empty string.
        if (arraySize == 1) {
            return array[0];
        }

        StringBuffer buf = new StringBuffer();
        // A null separator is treated as empty, so {"a","b"} joins to "ab".
        if (value == null) {
            value = "";
        }
        for (int i = 0; i < arraySize; i++) {
            buf.append(array[i]);
            // The separator goes only between elements: {"a","b","c"} with "-" gives "a-b-c".
            if (i != arraySize - 1) {
                buf.append(value);
            }
        }
        return buf.toString();
    }

    /**
     * 将字符串应该为布尔型变量
     * @param str          需要转换为布尔型变量的字符串
     * @param defaultValue 如果字符串为非布尔型值返回的缺省值
     * @return 字符串转换后的布尔型值
     */
    public static boolean toBoolean(String str, boolean defaultValue) {
        boolean isBoolean = defaultValue;

        try {
            // Null or empty input keeps the default. "1" and "0" are checked before parseBoolean,
            // which returns true only for "true" in any case and false for anything else, so "yes"
            // gives false rather than the default.
            if ((str != null) && (str.length() != 0)) {
                if ("1".equals(str)) {
                    isBoolean = true;
                } else if ("0".equals(str)) {
                    isBoolean = false;
                } else {
                    isBoolean = Boolean.parseBoolean(str);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isBoolean;
    }

    /**
     * 将字符串应该为浮点型
     * @param str          需要转换为浮点型的字符串
     * @param defaultValue 如果字符串为非浮点型值返回的缺省值
     * @return 字符串转换后的浮点型值
     */
    public static float toFloat(String str, float... defaultValue) {
        // Only the first varargs value is used as the default. With none supplied, the fallback is
        // 0.
        float floatVal = 0.0F;
        try {
            if ((str != null) && (str.length() != 0)) {
                // Commas are removed and then only digits, '.', '+' and '-' are kept, so
                // "1,234.5kg" becomes "1234.5".
                str = str.replaceAll("[,]", "");
                final int strLength = str.length();
                int index = 0;
                StringBuffer strBuffer = new StringBuffer();
                char[] chStr = str.toCharArray();
                char ch = 0;

                for (index = 0; index < strLength; index++) {
                    ch = chStr[index];
                    if (ch == '.') {
                        strBuffer.append(ch);
                    } else if (ch >= '0' && ch <= '9') {
                        strBuffer.append(ch);
                    } else if (ch == '+' || ch == '-') {
                        strBuffer.append(ch);
                    }
                }

                // If nothing usable remains, as with "abc" giving "", parseFloat throws and the
                // catch returns the default.
                floatVal = Float.parseFloat(strBuffer.toString());
            } else {
                if ((defaultValue != null) && (defaultValue.length > 0)) {
                    floatVal = defaultValue[0];
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if ((defaultValue != null) && (defaultValue.length > 0)) {
                floatVal = defaultValue[0];
            }
        }

        return floatVal;
    }

    /**
     * 将字符串应该为整型
     * @param str          需要转换为整型的字符串
     * @param radix        当转换为10进制是为10，转换为16进制时为16
     * @param defaultValue 如果字符串为非整型值返回的缺省值
     * @return 字符串转换后的整型值
     */
    public static int toInt(String str, int radix, int... defaultValue) {
        int intVal = 0;
        try {
            if ((str != null) && (str.length() != 0)) {
                // Only commas are stripped: "1,024" in radix 10 gives 1024. Any other stray
                // character throws, and the catch returns the default or 0.
                str = str.replaceAll("[,]", "");
                intVal = Integer.parseInt(str, radix);
            } else {
                if ((defaultValue != null) && (defaultValue.length > 0)) {
                    intVal = defaultValue[0];
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if ((defaultValue != null) && (defaultValue.length > 0)) {
                intVal = defaultValue[0];
            }
        }

        return intVal;
    }

    /**
     * 将字符串应该为长整型
     * @param str          需要转换为长整型的字符串
     * @param radix        当转换为10进制是为10，转换为16进制时为16
     *
     * @return 字符串转换后的长整型值
     */
    public static long toLong(String str, int radix) {
        long longVal = 0;

        try {
            // There is no default here. Null or unparsable input prints the stack trace and
            // returns 0.
            longVal = Long.parseLong(str, radix);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return longVal;
    }

    /**
     * 分割重载
     * @param value     需要分割的字符串
     * @param delimiter 分割符
     */
    public static String[] split(String value, String delimiter) {
        if (value == null) {
            return null;
        }

        Vector vect = new Vector();

        // A null or empty delimiter returns the whole value as a single element.
        if ((delimiter == null) || (delimiter.length() == 0)) {
            vect.add(value);
        } else {
            int start = 0;
            int stop = value.indexOf(delimiter);

            while (stop != -1) {
                String s = value.substring(start, stop);
                // Empty pieces from leading or adjacent delimiters are dropped: "a,,b" split on
                // "," gives {"a","b"}.
                if (s.length() != 0) {
                    vect.add(s);
                }
                start = stop + delimiter.length();
                stop = value.indexOf(delimiter, start);
                // The loop stops once the delimiter ends the string, so a trailing delimiter adds
                // nothing.
                if (start >= value.length())
                    break;
            }
            // This adds the text after the last delimiter.
            if (start < value.length()) {
                vect.add(value.substring(start));
            }
        }

        // When no pieces remain, the result is null, not an empty array. For example, "," split on
        // "," skips the empty piece and returns null.
        if (vect.isEmpty()) {
            return null;
        } else {
            String[] rest = new String[vect.size()];
            vect.toArray(rest);
            return rest;
        }
    }
}
