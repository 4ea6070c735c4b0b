package com.lib.toolkit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;

import com.ixlezo.util.Util;
import com.lib.R;
import com.lib.data.DataType;
import com.lib.entity.AssessParam;
import com.lib.entity.EstateInfo;

import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Vector;

/**
 * Static text helpers. The parse methods print the stack trace and return a fallback instead of
 * throwing.
 */
@SuppressLint("SimpleDateFormat")
public class StringToolkit {
    /**
     * Declared in ascending size order; reordering changes ordinal() values.
     */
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

    /**
     * Construct description of estate.
     *
     * @param ctx Context instance
     * @param anEstate EstateInfo instance
     * @return String[]
     */
    public static String[] buildEstateDescription(Context ctx,
                                                  EstateInfo anEstate) {
        Resources resc;

        // Returns null when the estate or its term is missing, and also when no part yields text.
        if (anEstate == null || anEstate.getTerm() == null)
            return null;

        resc = ctx.getResources();
        AssessParam _term = anEstate.getTerm();
        Vector<String> _vals = new Vector<String>();
        String _desc = "";

        // Type codes other than 11, 21 and 22 add no type text. Code 11 also selects the room
        // format below.
        if (_term.getProptype() == 11)
            _vals.add("住宅");
        else if (_term.getProptype() == 21)
            _vals.add("办公");
        else if (_term.getProptype() == 22)
            _vals.add("商铺");

        // construct size and unit
        if (_term.getBldgarea() > 0) {
            // Whole areas drop the decimal, e.g. 90.0 shows as 90, while 90.5 goes through
            // Util.formatAmountString.
            if (_term.getBldgarea() % 1 == 0) {
                String sz = resc.getString(R.string.unitsize);
                _vals.add((int) _term.getBldgarea() + " " + sz);
            } else {
                String sz = resc.getString(R.string.unitsize);
                _vals.add(Util.formatAmountString(String.valueOf(_term.getBldgarea())) + " " + sz);
            }
        }

        // construct the rooms
        _desc = "";
        // Residential type 11 uses 室 and 厅, e.g. br 3 and lr 2 give "3室2厅"; other types use 间 and
        // 卫. A zero count is skipped, so br 0 and lr 2 give "2厅".
        if (_term.getProptype() == 11) {
            if (_term.getBr() > 0) {
                String sz = "室";
                _desc = _term.getBr() + sz;
            }

            if (_term.getLr() > 0) {
                String sz = "厅";
                _desc += (_term.getLr() + sz);
            }
        } else {
            if (_term.getBr() > 0) {
                String sz = "间";
                _desc = _term.getBr() + sz;
            }

            if (_term.getBa() > 0) {
                String sz = "卫";
                _desc += _term.getBa() + sz;
            }
        }

        if (!Util.isZeroOrEmpty(_desc))
            _vals.add(_desc);

        // construct floor info
        String s = formatFloorInfo(_term.getFloor(), _term.getHeight(),
                true, "层");
        if (s.length() != 0)
            _vals.add(s);

        // construct face string
        int idx = DataType.getFaceStrArrayIndex(DataType.getFaceByNumber(_term
                .getFacecode()));

        // Bounds check on the face index; an out-of-range index adds nothing.
        if (idx >= 0 && idx < DataType.FacesStr.length) {
            s = DataType.FacesStr[idx];
        } else {
            s = null;
        }

        if (s != null)
            _vals.add(s);

        // decoration
        s = DataType.getDecoDescription(DataType.getDecorationByNumber(Util
                .parseIntSafeViaDouble(_term.getInt_deco())));
        if (s != null)
            _vals.add(s);

        // 年份
        int year = _term.getBuildyear();
        s = year > 0 ? year + "" : "";

        // construct building type
        s = DataType.getTypeDescription(DataType.getBuildingTypeByCode(_term
                .getBldgtype()));
        if (s != null)
            _vals.add(s);
        // The year goes after the building type; the returned array keeps this insertion order.
        if (year > 0) {
            _vals.add(year + "年");
        }


        s = getHouseTypeName(_term.getStrucode());
        // getHouseTypeName returns "" for unknown codes, so those are skipped.
        if (!Util.isZeroOrEmpty(s)) {
            _vals.add(s);
        }

        // return
        if (_vals.isEmpty())
            return null;

        String[] ret = new String[_vals.size()];
        _vals.toArray(ret);
        return ret;
    }

    /**
     * Construct query parameter string.
     *
     * @param name Name
     * @param val Value
     * @return String
     */
    public static String getHtmlGetParam(String name, String val) {
        // Returns "" for an empty name or value so callers can concatenate blindly, e.g. ("city",
        // "bj") gives "&city=bj". The value is not encoded; use getHtmlGetEncodeParam when it may
        // contain & or =.
        if (name == null || name.length() == 0)
            return "";

        return ((val == null || val.length() == 0) ? "" : ("&" + name + "=" + val));
    }

    /**
     * Construct query parameter in int.
     *
     * @param name query name
     * @param val query value
     * @return String
     */
    public static String getHtmlGetParam(String name, int val) {
        if (name == null || name.length() == 0)
            return "";

        // The value is always appended, including 0 and negatives.
        return ("&" + name + "=" + val);
    }

    /**
     * Construct query parameter with URL encode.
     *
     * @param param query parameter name
     * @param val query value
     * @return encoded URL
     */
    public static String getHtmlGetEncodeParam(String param, String val) {
        if (param == null || param.length() == 0)
            return "";

        // The one-argument URLEncoder.encode uses the platform default charset and turns a space
        // into '+'.
        return ((val == null || val.length() == 0) ? "" : ("&" + param + "=" + URLEncoder
                .encode(val)));
    }

    /**
     * Parse the given string to be boolean value.
     *
     * @param str String
     * @param dflt Default value
     * @return boolean value
     */
    public static boolean parseBoolean(String str, boolean dflt) {
        if (str == null || str.length() == 0)
            return dflt;

        try {
            // "1" and "0" are checked first. After that only a case-insensitive "true" gives true;
            // other text such as "yes" gives false, not dflt.
            if ("1".equals(str)) {
                return true;
            } else if ("0".equals(str)) {
                return false;
            }

            return Boolean.parseBoolean(str);
        } catch (Exception ignored) {
            ignored.printStackTrace();
            return dflt;
        }
    }

    /**
     * Parse int value.
     *
     * @param val Value
     * @param radix Radix
     * @param dflt default value
     * @return int
     */
    public static int parseInt(String val, int radix, int... dflt) {
        // With no dflt, empty or unparsable input yields 0.
        int ret = 0;

        try {
            if (val == null || val.length() == 0) {
                if (dflt != null && dflt.length > 0)
                    ret = dflt[0];
            } else {
                // Commas are stripped, so "1,234" gives 1234. An overflow such as "3000000000"
                // fails and falls back to dflt.
                ret = Integer.parseInt(val.replaceAll("[,]", ""), radix);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (dflt != null && dflt.length > 0)
                ret = dflt[0];
        }

        return ret;
    }

    /**
     * Parse short value.
     *
     * @param val Value
     * @param radix Radix
     * @param dflt Default
     * @return short
     */
    public static short toShort(String val, int radix, int... dflt) {
        short ret = 0;

        try {
            if (val == null || val.length() == 0) {
                if (dflt != null && dflt.length > 0)
                    ret = (short) dflt[0];
            } else {
                // Values outside -32768..32767 fail to parse and fall back to dflt.
                ret = Short.parseShort(val.replaceAll("[,]", ""), radix);
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();

            if (dflt != null && dflt.length > 0)
                ret = (short) dflt[0];
        }

        return ret;
    }

    /**
     * Parse float value.
     *
     * @param val Value
     * @param dflt Default value
     * @return float
     */
    public static float toFloat(String val, float... dflt) {
        float ret = .0f;

        try {
            if (val == null || val.length() == 0) {
                if (dflt != null && dflt.length > 0)
                    ret = dflt[0];
            } else {
                // Keeps only digits, '.', '+' and '-', e.g. "¥1,234.5元" becomes "1234.5". Text
                // such as "12-3", "1.2.3", or one with no digits left fails and falls back to
                // dflt.
                val = val.replaceAll("[,]", "");
                int cnt = val.length();
                StringBuffer sb = new StringBuffer();
                char[] c = val.toCharArray();
                for (int index = 0; index < cnt; index++) {
                    if (c[index] == '.') {
                        sb.append(c[index]);
                    } else if (c[index] >= '0' && c[index] <= '9') {
                        sb.append(c[index]);
                    } else if (c[index] == '+' || c[index] == '-') {
                        sb.append(c[index]);
                    }
                }

                ret = Float.parseFloat(sb.toString());
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
            if (dflt != null && dflt.length > 0)
                ret = dflt[0];
        }

        return ret;
    }

    /**
     * Parse string to be long according to radix.
     *
     * @param val Value
     * @param radix Radix
     * @return long
     */
    public static long parseLongRadix(String val, int radix) {
        long ret = 0;

        try {
            // A null or bad value yields 0; there is no default parameter.
            ret = Long.parseLong(val, radix);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }

        return ret;
    }

    /**
     * Parse string value.
     *
     * @param val String
     * @param radix Radix
     * @param dflt Default
     * @return Long
     */
    public static long toLong(String val, int radix, long... dflt) {
        long ret = 0;

        try {
            // Unlike the int version, commas are not stripped, so "1,000" falls back to dflt, as
            // does null.
            ret = Long.parseLong(val, radix);
        } catch (Exception ignored) {
            ignored.printStackTrace();
            if (dflt != null && dflt.length > 0)
                ret = dflt[0];
        }

        return ret;
    }

    /**
     * Parse long value quietly. In case of any error occurs, return 0.
     *
     * @param val String
     * @param radix radix
     * @param dflt Default value
     * @return Long
     */
    public static long parseLongQuietly(String val, int radix, long... dflt) {
        try {
            // Returns 0 on any failure, without logging.
            return Long.parseLong(val, radix);

        } catch (Exception ignored) {
        }

        return 0;
    }

    /**
     * Format date with yyyy/mm/dd or compatible.
     *
     * @param cld calendar instance
     * @param sep date separator, normal, it is "/" or "-"
     * @return String
     */
    public static String formatDate(Calendar cld, String sep) {
        StringBuffer sb = new StringBuffer();

        // An empty sep becomes "/" and a null calendar means now. Month and day are zero-padded,
        // e.g. month 3 and day 5 with "-" give YYYY-03-05.
        if (sep == null || sep.length() == 0)
            sep = "/";

        if (cld == null)
            cld = Calendar.getInstance();

        sb.append(cld.get(Calendar.YEAR));
        sb.append(sep);
        int i;
        if ((i = getMonthNumber(cld)) < 10)
            sb.append("0");
        sb.append(i);

        sb.append(sep);
        if ((i = cld.get(Calendar.DAY_OF_MONTH)) < 10)
            sb.append("0");
        sb.append(i);

        return sb.toString();
    }

    /**
     * Format date time as yyyy/mm/dd hh:mm:ss.
     *
     * @param t long value
     * @param sep date separator
     * @return String
     */
    public static String formatDateTime(long t, String sep) {
        int i;
        if (sep == null || sep.length() == 0)
            sep = "/";

        StringBuffer sb = new StringBuffer();
        Calendar cld = Calendar.getInstance();
        // t is epoch milliseconds in the default time zone. The time part always uses ':' and a
        // 24-hour clock.
        cld.setTimeInMillis(t);

        // Date
        sb.append(cld.get(Calendar.YEAR));
        sb.append(sep);
        if ((i = getMonthNumber(cld)) < 10)
            sb.append("0");
        sb.append(i);
        sb.append(sep);
        if ((i = cld.get(Calendar.DAY_OF_MONTH)) < 10)
            sb.append("0");
        sb.append(i);
        sb.append(" ");

        // Time
        sep = ":";
        if ((i = cld.get(Calendar.HOUR_OF_DAY)) < 10)
            sb.append("0");
        sb.append(i);
        sb.append(sep);

        if ((i = cld.get(Calendar.MINUTE)) < 10)
            sb.append("0");
        sb.append(i);
        sb.append(sep);

        if ((i = cld.get(Calendar.SECOND)) < 10)
            sb.append("0");
        sb.append(i);

        return sb.toString();
    }

    /**
     * Calendar field Calendar.MONTH returns 0 - 11 which is not what human
     * usually expect, so map it to 1 - 12. In case of null Calendar instance,
     * use the current Calendar instance.
     *
     * @param cld Calendar instance
     * @return int
     */
    public static int getMonthNumber(Calendar cld) {
        if (cld == null)
            cld = Calendar.getInstance();

        // Maps 0-based MONTH to 1..12. UNDECIMBER gives 13, and any other value gives -1.
        switch (cld.get(Calendar.MONTH)) {
            case Calendar.JANUARY:
                return 1;

            case Calendar.FEBRUARY:
                return 2;

            case Calendar.MARCH:
                return 3;

            case Calendar.APRIL:
                return 4;

            case Calendar.MAY:
                return 5;

            case Calendar.JUNE:
                return 6;

            case Calendar.JULY:
                return 7;

            case Calendar.AUGUST:
                return 8;

            case Calendar.SEPTEMBER:
                return 9;

            case Calendar.OCTOBER:
                return 10;

            case Calendar.NOVEMBER:
                return 11;

            case Calendar.DECEMBER:
                return 12;

            case Calendar.UNDECIMBER:
                return 13;

            default:
                break;
        }

        return -1;
    }

    /**
     * Split the string with the given separator.
     *
     * @param str String
     * @param sep Separator
     * @return String string array
     */
    public static String[] split(String str, String sep) {
        // sep is literal text, not a regex, and empty pieces are dropped, e.g. "a,,b," with ","
        // gives ["a","b"]. Returns null rather than an empty array when nothing remains, as for ""
        // or ",,".
        if (str == null)
            return null;

        Vector<String> v = new Vector<String>();
        if (sep == null || sep.length() == 0) {
            v.add(str);
        } else {
            int idx1 = 0;
            int idx2 = str.indexOf(sep);
            int len = str.length();

            while (idx2 != -1) {
                String tmp = str.substring(idx1, idx2);
                if (tmp.length() != 0)
                    v.add(tmp);

                idx1 = idx2 + sep.length();
                idx2 = str.indexOf(sep, idx1);

                // Stops when the separator ends the string, so no trailing empty piece is added.
                if (idx1 >= len)
                    break;
            }

            if (idx1 < len)
                v.add(str.substring(idx1));
        }

        if (v.isEmpty())
            return null;

        String[] ret = new String[v.size()];
        v.toArray(ret);
        return ret;
    }

    /**
     * Join the string array with the giving separator.
     *
     * @param vals String values
     * @param sep Separator
     * @return joined string
     */
    public static String join(String[] vals, String sep) {
        if (vals == null)
            return null;

        int len = vals.length;
        // A single element is returned as is, even if null. An empty array gives "", and null
        // elements append as "null".
        if (len == 1)
            return vals[0];

        StringBuffer sb = new StringBuffer();
        if (sep == null)
            sep = "";

        for (int i = 0; i < len; i++) {
            sb.append(vals[i]);
            if (i != len - 1)
                sb.append(sep);
        }

        return sb.toString();
    }

    /**
     * Format the floor info to add floor information. For example, 12/34层. If
     * unit string is omitted, we will append "楼" as default.
     *
     * @param floor Floor
     * @param height Height
     * @param useDefault if false, '-' stands in for a missing value
     * @param unit Unit
     * @return String
     */
    public static String formatFloorInfo(int floor, int height,
                                         boolean useDefault, String... unit) {
        StringBuffer buf = new StringBuffer();

        // Returns "" when both are 0 or less. useDefault false shows a missing side as "-", e.g.
        // (0, 18) gives "-/18层" with unit "层". With useDefault true, (5, 0) gives "5/层".
        if (floor > 0 || height > 0) {
            if (floor == 0) {
                if (!useDefault)
                    buf.append("-/");
            } else
                buf.append(floor + "/");

            String tmp = "楼";
            if (unit != null && unit.length > 0 && unit[0] != null)
                tmp = unit[0];

            if (height == 0) {
                if (!useDefault)
                    buf.append("-");
            } else
                buf.append(height);

            if (buf.length() != 0)
                buf.append(tmp);
        }

        return buf.toString();
    }

    /**
     * Check if the given address is invalid. If it is, return true; otherwise,
     * return false.
     *
     * @param addr Address
     * @return boolean
     */
    public static boolean isInvalidEmail(String addr) {
        if (addr == null || addr.length() == 0)
            return false;

        int idx = addr.indexOf("@");
        if (idx == -1)
            return true;

        addr = addr.substring(idx);
        return (addr.indexOf(".") == -1);
    }

    /**
     * Normalize the area unit text: 平方米, 平米 or 平 becomes ㎡.
     *
     * @param str String
     * @return String
     */
    public static String normalize(String str) {
        // str must be non-null. The longest form is tried first, because replacing 平 first would
        // turn 平方米 into ㎡方米. Only the first form found is replaced, at every occurrence.
        if (str.indexOf("平方米") != -1) {
            str = str.replace("平方米", "㎡");
        } else if (str.indexOf("平米") != -1) {
            str = str.replace("平米", "㎡");
        } else if (str.indexOf("平") != -1) {
            str = str.replace("平", "㎡");
        }

        return str;
    }

    /**
     * 根据代码取得对应的文字.<br>
     * 平层、错层、复式、阁楼、跃层、带阁楼、带车库、团结户、其他、老式房、地下室......
     *
     * @param code  代码
     * @return 文字
     */
    public static String getHouseTypeName(int code) {
        // Unknown codes return "", which buildEstateDescription skips.
        String ret = "";
        switch (code) {
            case 11:
                ret = "平层";
                break;

            case 12:
                ret = "错层";
                break;

            case 13:
                ret = "复式";
                break;

            case 14:
                ret = "阁楼";
                break;

            case 15:
                ret = "团结户";
                break;

            case 16:
                ret = "老式房";
                break;

            case 17:
                ret = "地下室";
                break;

            case 18:
                ret = "跃层";
                break;
            case 21:
                ret = "带阁楼";
                break;
            case 22:
                ret = "带车库";
                break;
            case 99:
                ret = "其他";
                break;
        }
        return ret;
    }
}
