/*
 * Static string helpers: a splitter that drops empty pieces and returns null when nothing is left,
 * a loose email check, and a delegate to another splitter.
 */
package cn.ixrelia.creprice.util;

import android.annotation.SuppressLint;

import java.util.Vector;

@SuppressLint("SimpleDateFormat")
public class StringToolkit {

    /**
     * Example: split(",a,,b", ",") yields [a, b]. A null or empty separator yields the whole
     * source as its only element.
     */
    public static String[] split(String source, String seperator) {

        if (source == null) {
            return null;
        }

        Vector v = new Vector();

        if (seperator == null || seperator.length() == 0) {
            v.add(source);
        } else {
            int index1 = 0;
            int index2 = source.indexOf(seperator);
            int lengthSource = source.length();

            String str;
            while (index2 != -1) {
                str = source.substring(index1, index2);
                if (str.length() != 0) {
                    v.add(str);
                }
                index1 = index2 + seperator.length();
                index2 = source.indexOf(seperator, index1);
                // Stops once the separator ends the source, so no empty trailing piece is added.
                if (index1 >= lengthSource) {
                    break;
                }
            }

            if (index1 < lengthSource) {
                str = source.substring(index1);
                v.add(str);
            }
        }

        // An empty source with a non-empty separator, or a source made only of separators, gives
        // null rather than an empty array.
        if (v.isEmpty()) {
            return null;
        }
        String[] returnStrings = new String[v.size()];
        v.toArray(returnStrings);
        return returnStrings;
    }


    public static enum EnumDataSizeUnit {

        BYTE,

        KBYTE,

        MBYTE,

        GBYTE,

        TBYTE,

        PBYTE,

        EBYTE,

        ZBYTE,

        YBYTE
    }

    public static boolean isValidEmail(String email) {

        if (email == null || email.length() == 0) {
            return false;
        }
        int iAtIndex = email.indexOf("@");
        if (iAtIndex == -1) {
            return false;
        } else {
            if (email.substring(iAtIndex).indexOf(".") == -1) {
                return false;
            }
        }
        return true;
    }

    /**
     * 按 flag 切分，同 com.lib.util.Util.spliteText（不含空段）
     */
    public static String[] spliteText(String text, String flag) {
        return com.lib.util.Util.spliteText(text, flag);
    }
}
