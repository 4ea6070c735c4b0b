/*
 * Static helpers for an Android app that turn loose text into numbers, format prices and areas
 * with the Chinese magnitude units 万 (10^4), 亿 (10^8) and 万亿 (10^12), build request parameters,
 * and answer device, package and network questions. Most numeric parsers first ask isEmpty, which
 * treats null, blanks, "--", "null" and zero-like strings as empty, so such inputs yield 0 without
 * parsing, and parse failures also fall back to 0 instead of throwing. Price formatting flows form
 * → getForm → getXiaoShu, choosing a unit and then a decimal count by size. The class also keeps
 * process-wide mutable state in public static fields, a lazily cached ConnectivityManager and a
 * cached install ID. getPName, getClient and getAppKey read AppResourceHolder.appContext, and the
 * district lookups read provincelist and LocationManager.mLocationInfo, so those must be set
 * first.
 */
package com.lib.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import cn.ixrelia.creprice.util.Constants;
import cn.ixrelia.creprice.basic.context.AppResourceHolder;
import com.lib.entity.CityInfo;
import com.lib.entity.DistrictInfo;
import com.lib.entity.HouseInfo;
import com.lib.entity.ProvinceInfo;
import com.lib.map.LocationManager;
import com.lib.net.Network;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.List;
import java.util.UUID;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import org.json.JSONException;
import org.json.JSONObject;

public class Util {
    /**
     * 定义正则表达式
     */
    // 定义script的正则表达式
    private static final String REGEX_SCRIPT = "<script[^>]*?>[\\s\\S]*?<\\/script>";
    // 定义style的正则表达式
    private static final String REGEX_STYLE = "<style[^>]*?>[\\s\\S]*?<\\/style>";
    // 定义HTML标签的正则表达式
    private static final String REGEX_HTML = "<[^>]+>";
    // 定义空格回车换行符
    private static final String REGEX_SPACE = "\\s*|\t|\r|\n";
    /**
     * Filled lazily by checkNetwork from the first Context it receives and reused for every later
     * call.
     */
    private static ConnectivityManager cwjManager = null;
    public static Context ctx;

    /**
     * Read by getDists, which only searches it when it holds more than one province; it must be
     * filled before district names can be resolved.
     */
    public static ArrayList<ProvinceInfo> provincelist;//省份列表

    static public boolean FIRST_START_NAVIGATION = true;

    static public String mPhotoCacheFileName = "";

    /**
     * Scans UTF-16 code units and returns true at the first one that falls in a listed emoji
     * range; the input must not be null.
     */
    public static boolean containsEmoji(String source) {
        int len = source.length();
        boolean isEmoji = false;
        for (int i = 0; i < len; i++) {
            char hs = source.charAt(i);
            // A high surrogate is joined with the next unit into a code point, e.g. U+D83D U+DE00
            // gives (0x3D * 0x400) + 0x200 + 0x10000 = 0x1F600, which lies in the range below; a
            // high surrogate at the very end is skipped.
            if (0xd800 <= hs && hs <= 0xdbff) {
                if (i + 1 < len) {
                    char ls = source.charAt(i + 1);
                    int uc = ((hs - 0xd800) * 0x400) + (ls - 0xdc00) + 0x10000;
                    if (0x1d000 <= uc && uc <= 0x1f77f) {
                        return true;
                    }
                }
            } else {
                // non surrogate
                if (0x2100 <= hs && hs <= 0x27ff && hs != 0x263b) {
                    return true;
                } else if (0x2B05 <= hs && hs <= 0x2b07) {
                    return true;
                } else if (0x2934 <= hs && hs <= 0x2935) {
                    return true;
                } else if (0x3297 <= hs && hs <= 0x3299) {
                    return true;
                } else if (hs == 0xa9 || hs == 0xae || hs == 0x303d || hs == 0x3030
                        || hs == 0x2b55 || hs == 0x2b1c
                        || hs == 0x2b1b || hs == 0x2b50
                        || hs==0x231a) {
                    return true;
                }
                // Any character followed by U+20E3, the combining enclosing keycap, makes the pair
                // count, so "1" followed by U+20E3 returns true.
                if (!isEmoji && source.length() > 1) {
                    if (i < source.length() - 1) {
                        char ls = source.charAt(i + 1);
                        if (ls == 0x20e3) {
                            return true;
                        }
                    }
                }
            }
        }
        // isEmoji is never set, so reaching here means nothing matched and the result is false.
        return isEmoji;
    }

    /**
     * @param htmlStr
     * @return
     * @Description : 基于正则表达式去除HTML标签实现
     */
    public static String delHTMLTag(String htmlStr) {
        // 过滤script标签
        Pattern p_script = Pattern.compile(REGEX_SCRIPT,
                Pattern.CASE_INSENSITIVE);
        // Script and style blocks are removed together with their contents before the generic tag
        // pattern runs; stripping only their tags would leave their code behind as text.
        String withoutScript = p_script.matcher(htmlStr).replaceAll("");

        // 过滤style标签
        Pattern p_style = Pattern
                .compile(REGEX_STYLE, Pattern.CASE_INSENSITIVE);
        String withoutStyle = p_style.matcher(withoutScript).replaceAll("");

        // 过滤HTML标签
        Pattern p_html = Pattern.compile(REGEX_HTML, Pattern.CASE_INSENSITIVE);
        String withoutTags = p_html.matcher(withoutStyle).replaceAll("");

        // 过滤空格回车标签
        Pattern p_space = Pattern.compile(REGEX_SPACE, Pattern.CASE_INSENSITIVE);
        // Because the pattern starts with \s*, every whitespace run is removed, including spaces
        // between words, so "a b" becomes "ab"; HTML entities are left as they are.
        String text = p_space.matcher(withoutTags).replaceAll("");

        return text.trim(); // 返回文本字符串
    }

    /**
     * 汉字转拼音（小写、无声调），并修正多音字城市名
     */
    public static String toPinYin(String hanzhis) {
        // Characters without a reading, such as digits or Latin letters, are copied unchanged;
        // each hanzi contributes only its first listed reading, in lowercase with no tone and ü
        // written as v.
        char[] hanzhi = hanzhis.toCharArray();
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        String py = "";
        // If the format combination is rejected, the pinyin built up to that point is still
        // returned.
        try {
            for (char c : hanzhi) {
                String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
                py = py + (pinyins != null ? pinyins[0] : String.valueOf(c));
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
        }
        String newpy = py.trim();
        // Taking the first reading can pick the wrong one for a polyphonic character, so these two
        // whole-string matches correct the city names; any other string, even one containing them,
        // is left as is.
        if (newpy.equals("zhongqing")) {
            newpy = "chongqing";
        } else if (newpy.equals("zhangsha")) {
            newpy = "changsha";
        }
        return newpy;
    }

    /**
     * Turns a fraction string into an arrow percentage: "0.125" gives 12.5, which form prints as
     * "12.5", so the result is "↑ 12.5%"; "-0.125" gives "↓ 12.5%". Null, blank, "--", "null" and
     * zero strings give "", and text that passes notEmpty but is not a number makes parseFloat
     * throw.
     */
    public static String toBaiFen(String n) {
        if (notEmpty(n)) {
            float y = Float.parseFloat(n);
            if (y > 0) {
                return "↑ " + form(Math.abs(y) * 100 + "") + "%";
            } else if (y < 0) {
                return "↓ " + form(Math.abs(y) * 100 + "") + "%";
            } else {
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * 未开启硬件加速时使用软件绘制层
     */
    public static void autoEnableViewAcceleration(View view) {
        try {
            // Anything thrown while checking or setting the layer is caught, leaving the view as
            // it was.
            if (!view.isHardwareAccelerated()) {
                view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
        }
    }

    /**
     * @return 包名
     */
    public static String getPName() {
        // Returns "" when the package lookup fails, and getClient then takes its default branch.
        // It reads AppResourceHolder.appContext, so that must be set before the first call.
        String pkName = "";
        try {
            PackageManager manager = AppResourceHolder.appContext
                    .getPackageManager();
            PackageInfo info = manager.getPackageInfo(AppResourceHolder.appContext.getPackageName(), 0);
            pkName = info.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pkName;
    }

    /**
     * Counts month boundaries between the two dates and ignores the day: the 31st of one month to
     * the 1st of the next gives 1, the 1st to the 31st of one month gives 0, and the same month a
     * year apart gives 12.
     */
    public static int getMonth(Date first, Date second) {
        Date swap;
        // Swapping keeps the result non-negative whatever the argument order.
        if (first.after(second)) {
            swap = first;
            first = second;
            second = swap;
        }
        Calendar firstCalendar = Calendar.getInstance();
        firstCalendar.setTime(first);
        Calendar secondCalendar = Calendar.getInstance();
        secondCalendar.setTime(second);
        //把第二个日期往后天数偏移一天
        Calendar temp = Calendar.getInstance();
        temp.setTime(second);
        temp.add(Calendar.DAY_OF_MONTH, 1);

        int yearOffset = secondCalendar.get(Calendar.YEAR) - firstCalendar.get(Calendar.YEAR);
        int monthOffset = secondCalendar.get(Calendar.MONTH) - firstCalendar.get(Calendar.MONTH);
        return yearOffset * 12 + monthOffset;
    }

    /**
     * 设置参数
     */
    public static void setParams(RequestParams p, String key, int value, boolean allowZero) {
        // With allowZero false, a value of 0 leaves the key out of the request entirely.
        if (allowZero) {
            p.put(key, value);
        } else {
            if (value != 0) {
                p.put(key, value);
            }
        }
    }

    /**
     * 设置参数
     */
    public static void setParams(RequestParams p, String key, String value) {
        // Uses isParamsEmpty rather than isEmpty, so "0" is still sent while null, blank, "--" and
        // "不限" are dropped; the value is put untrimmed.
        if (!isParamsEmpty(value)) {
            p.put(key, value);
        }
    }

    /**
     * 安全的解析整型字符串，过滤逗号用的
     *
     * @param str
     * @param radix 解析整型的基数
     * @return
     */
    public static int getIntegerFromString(String str, int radix, int... defaultValue) {
        // Commas are stripped before parsing, so "1,234" with radix 10 gives 1234. Null or empty
        // input, and any text that still fails to parse, return the first extra argument if one
        // was passed and 0 otherwise; further extras are ignored.
        try {
            if (str != null && str.length() != 0) {
                str = str.replaceAll("[,]", "");
                return Integer.parseInt(str, radix);
            }
            if (defaultValue == null || defaultValue.length <= 0) {
                return 0;
            }
            return defaultValue[0];
        } catch (Exception e) {
            e.printStackTrace();
            if (defaultValue == null || defaultValue.length <= 0) {
                return 0;
            }
            return defaultValue[0];
        }
    }

    /**
     * Unlike isEmpty, zero strings and "null" count as present here, while the literal "不限" counts
     * as empty.
     */
    public static boolean isParamsEmpty(String one) {
        boolean flg = false;
        if (null == one) {
            flg = true;
        } else if (TextUtils.isEmpty(one.trim())) {
            flg = true;
        } else if (one.trim().equals("--")) {
            flg = true;
        } else if (one.trim().equals("不限")) {
            flg = true;
        }
        return flg;
    }

    // 获取图片
    public static void getHttpBitmap_code(final String requestUrl, Context ctx, final Network.DataCallback listener) {
        // Uses a one-minute timeout; the request runs asynchronously and the handler fires later.
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(1 * 60 * 1000);
        com.lib.util.LC.n(requestUrl, null);
        // Success and failure both hand their body to listener.onData, so the callback gets
        // whatever body a failed response carries and cannot tell the two outcomes apart from this
        // call.
        client.get(requestUrl,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        listener.onData(responseBody);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        listener.onData(responseBody);
                    }
                });
    }

    // 获取图片
    public static void getHttpBitmap(final String requestUrl, final Context ctx, final Network.DataCallback listener) {
        // Uses the client's default timeout, unlike getHttpBitmap_code.
        AsyncHttpClient client = new AsyncHttpClient();

        com.lib.util.LC.n(requestUrl, null);
        client.get(requestUrl,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        SharedPreferencesUtil.setObj(ctx, requestUrl.replaceAll("/", ""), responseBody);
                        listener.onData(responseBody);
                    }

                    // On failure the listener is not called at all.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                    }
                });
    }

    /**
     * Rounds to the nearest hundred and formats with form: 1234 gives round(12.34) = 12, then
     * 1200, printed "1200"; 15000 gives 150, then 15000, printed "1.5万".
     */
    public static String quzhengbaiwei(float original) {
        float yi = Math.round(original / 100);
        return form(yi * 100);
    }

    /** Rounds to the nearest thousand: 2600 gives "3000"; a text that is not a number reads as 0. */
    public static String quzhengqianwei(float original) {
        return String.valueOf(Math.round(original / 1000) * 1000);
    }

    public static String quzhengqianwei(String original) {
        // Parses with pareFloat first, so null, "--", "null" and zero-like text all become "0".
        return quzhengqianwei(pareFloat(original));
    }

    /** A price in yuan as whole 万 (ten thousands), rounded: 1234567 gives "123". */
    public static String quzhengwanyuan(float original) {
        return String.valueOf(Math.round(original / 10000));
    }

    /**
     * Two nulls compare unequal here, whereas isEquals treats them as equal.
     */
    public static boolean equals(String one, String two) {
        return null != one && null != two && one.equals(two);
    }

    /**
     * Reads the first two comma fields as doubles rounded to at most four decimals by get4XiaoShu:
     * "116.123456,39.9" gives {116.1235, 39.9}. Empty or zero-like text returns null; the array is
     * sized to the field count but only the first two slots are filled.
     */
    public static double[] split_double_douhao(String txt) {
        double[] array = null;
        if (!isEmpty(txt)) {
            String[] split = txt.split(",");
            if (split != null && split.length > 0) {
                array = new double[split.length];
                array[0] = get4XiaoShu(pareDouble(split[0]));
                array[1] = get4XiaoShu(pareDouble(split[1]));
            }
        }
        return array;
    }

    /**
     * Parses "a/b" into two ints with pareInt_, so "3/5" gives {3, 5} and "2.5/4" gives {2, 4}.
     */
    public static int[] split(String txt) {
        String[] split = txt.split("/");
        int[] array = null;
        if (split != null && split.length > 0) {
            array = new int[split.length];
            array[0] = pareInt_(split[0]);
            array[1] = pareInt_(split[1]);
        }
        return array;
    }

    /**
     * Splits on the literal flag (not a regex) and drops empty pieces: "a,,b," with "," gives
     * {"a", "b"}. A null text returns null, a null or empty flag returns the whole text as one
     * element, and text made only of separators, such as ",,", returns null rather than an empty
     * array.
     */
    public static String[] spliteText(String text, String flag) {
        if (text != null) {
            Vector<String> vector = new Vector<String>();
            if (flag != null && flag.length() != 0) {
                int first = 0;
                int last = 0;
                last = text.indexOf(flag);
                int len = text.length();
                while (last != -1) {
                    String str = text.substring(first, last);
                    if (str.length() != 0) {
                        vector.add(str);
                    }
                    first = last + flag.length();
                    last = text.indexOf(flag, first);
                    if (first >= len) {
                        break;
                    }
                }
                // Keeps the tail after the last separator, such as the "c" in "a,c".
                if (first < len) {
                    vector.add(text.substring(first));
                }
            } else {
                vector.add(text);
            }
            String[] arr = null;
            if (!vector.isEmpty()) {
                int len = vector.size();
                arr = new String[len];
                vector.toArray(arr);
            }
            return arr;
        }
        return null;
    }

    /**
     * Returns now minus time months as "yyyy-MM-dd HH:mm:ss"; text that pareInt_ reads as 0 yields
     * the current moment, and null comes back only if something throws.
     */
    public static String getBeginTime(String time) {
        try {
            Date dNow = new Date();
            Date dBefore = new Date();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(dNow);
            calendar.add(Calendar.MONTH, -pareInt_(time));
            dBefore = calendar.getTime();

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return sdf.format(dBefore);
        } catch (Exception ex) {
            com.lib.util.LC.e(ex);
        }
        return null;

    }

    /**
     * A missing key gives 0; a value that cannot be read as a number is caught and also gives 0.
     */
    public static float getJsonFloat(JSONObject jo, String name) {
        float tmp = 0.0f;
        try {
            if (jo.has(name)) {
                tmp = (float) jo.getDouble(name);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            com.lib.util.LC.e(e);
        }

        return tmp;
    }

    /**
     * The value is read as text and run through pareInt_, so 12, "12" and "12.7" all give 12, and
     * a missing key, "null" or "--" gives 0.
     */
    public static int getJsonInt(JSONObject jo, String name) {
        int tmp = 0;
        try {
            if (jo.has(name)) {
                String key = jo.getString(name);
                tmp = pareInt_(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            com.lib.util.LC.e(e);
        }

        return tmp;
    }

    /**
     * A missing key gives "" rather than throwing; a value that cannot be read is caught and also
     * gives "".
     */
    public static String getJsonString(JSONObject jo, String name) {
        String tmp = "";
        try {
            if (jo.has(name)) {
                tmp = jo.getString(name);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            com.lib.util.LC.e(e);
        }

        return tmp;
    }

    /**
     * Scales by the largest unit the value exceeds: 123456789 is 1.23456789亿 and getForm prints
     * "1.23亿"; 99995000 is 9999.5万, which getForm carries over to "1亿". Above 1万亿 the count is
     * rounded to a whole number, so 2500000000000 gives "3万亿".
     */
    public static String form(String original_) {
        String s;
        double original = pareDouble(original_);
        // The zero check catches both "0" itself and anything pareDouble could not read, and both
        // return "".
        if (original == 0) {
            return "";
        }
        double wanyi = original / 10000 / 10000 / 10000;
        if (wanyi > 1) {
            s = (int) Math.round(wanyi) + "万亿";
        } else {
            double yi = original / 10000 / 10000;
            if (yi > 1) {
                return getForm(yi, "亿", "万亿");
            }

            double wan = original / 10000;
            // Exactly 10000 is not above 1万 and falls through to getForm(10000, "", "万"), which
            // prints "1万".
            if (wan > 1) {
                return getForm(wan, "万", "亿");
            }
            return getForm(original, "", "万");
        }
        return s;
    }

    /**
     * 房型面积显示--四舍五入
     *
     * @param value
     * @return
     */
    public static String formArea(float value) {

        // Negative areas are shown as "".
        if (value < 0) {
            return "";
        }

        // Each bound sits where rounding at the current decimal count would spill over: 9.994
        // keeps two decimals as "9.99", 9.996 uses one and becomes "10", 99.96 uses none and
        // becomes "100", and 9999.6 is shown as "1万".
        if (value < 9.995) {
            return formateAreaWithType(value, AreaType.T2);
        } else if (value < 99.95) {
            return formateAreaWithType(value, AreaType.T1);
        } else if (value < 9999.5) {
            return formateAreaWithType(value, AreaType.T0);
        } else if (value < 10000) {
            return "1万";
        } else {
            // From 10000 up, form(double) scales by unit, e.g. 12345 gives "1.23万".
            return form(value);
        }

    }

    /**
     * The digit is the number of decimals formateAreaWithType keeps.
     */
    public static enum AreaType {
        T0, T1, T2
    }

    /**
     * 格式化面积
     *
     * @param value
     * @param type
     * @return
     */
    public static String formateAreaWithType(float value, AreaType type) {
        // Rounds half-up with Math.round on the scaled float and prints without a trailing ".0":
        // 3.14159 with T2 gives 314 / 100.0 = 3.14, shown as "3.14"; 12.0 with T1 is shown as
        // "12".
        if (type == AreaType.T0) {
            value = Math.round(value);
        } else if (type == AreaType.T1) {
            value = (float) (Math.round(value * 10) / 10.0);
        } else if (type == AreaType.T2) {
            value = (float) (Math.round(value * 100) / 100.0);
        }
        return value % 1 == 0 ? String.valueOf((int) value) : String.valueOf(value);
    }

    /**
     * Same unit scaling as form(String), but zero is not special-cased: form(0.0) reaches getForm
     * and returns "0", while form("0") returns "". Negative values never exceed any unit, so they
     * print unscaled.
     */
    public static String form(double original) {
        double wanyi = original / 10000 / 10000 / 10000;
        String s;
        if (wanyi > 1) {
            s = (int) Math.round(wanyi) + "万亿";
        } else {
            double yi = original / 10000 / 10000;
            if (yi > 1) {
                return getForm(yi, "亿", "万亿");
            }
            double wan = original / 10000;
            if (wan > 1) {
                return getForm(wan, "万", "亿");
            }
            return getForm(original, "", "万");
        }
        return s;

    }

    /**
     * Same scaling and rounding as form but with every unit dropped, so the caller must know the
     * unit: 123456789 gives "1.23", and the carry case 99995000 gives a bare "1".
     */
    public static String form_2(double original) {
        double wanyi = original / 10000 / 10000 / 10000;
        if (wanyi > 1) {
            return (int) Math.round(wanyi) + "";
        } else {
            double yi = original / 10000 / 10000;
            if (yi > 1) {
                return getForm(yi, "", "");
            }
            double wan = original / 10000;
            if (wan > 1) {
                return getForm(wan, "", "");
            }
            return getForm(original, "", "");
        }

    }

    /**
     * Null or unparseable text gives 0; unlike pareDouble, "--" and "null" reach the parser and
     * end in the catch.
     */
    public static double getDouble(String number) {
        try {
            return Double.parseDouble(number);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Picks the decimal count by size: below 9.995 two, below 99.95 one, below 9995 none, e.g.
     * 1.2345 gives "1.23", 12.345 gives "12.3", 123.45 gives "123". Each bound is where rounding
     * would push into the next band; from 9995 on the value is reported as "1" plus danwei2, the
     * next unit up.
     */
    public static String getForm(double original, String danwei1, String danwei2) {
        String s;
        if (original < 9.995) {
            s = getXiaoShu(original, 2);
            return s + danwei1;
        } else if (original < 99.95) {
            s = getXiaoShu(original, 1);
            return s + danwei1;
        } else if (original < 9995) {
            s = getXiaoShu(original, 0);
            return s + danwei1;
        } else {
            return "1" + danwei2;
        }
    }

    /**
     * new BigDecimal(double) uses the exact binary value, so a decimal half stored slightly low
     * rounds down, e.g. 2.675 gives 2.67. Whole results drop the ".0": 3.0 gives "3", 3.10 gives
     * "3.1".
     */
    public static String getXiaoShu(double original, int weishu) {
        double value = new BigDecimal(original).setScale(weishu, BigDecimal.ROUND_HALF_UP)
                .doubleValue();
        int value_int = (int) value;
        if (value_int == value) {
            return value_int + "";
        } else {
            return value + "";
        }
    }

    /**
     * Text that is not a number is returned unchanged; otherwise "5.0" gives "5" and "5.50" gives
     * "5.5".
     */
    public static String getInteger(String orginal) {
        double value;
        try {
            value = Double.parseDouble(orginal);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return orginal;
        }

        int value_int = (int) value;
        if (value_int == value) {
            orginal = value_int + "";
        } else {
            orginal = value + "";
        }
        return orginal;
    }

    /**
     * Whole values print without ".0": 7.0 gives "7", 7.25 gives "7.25".
     */
    public static String getInteger(double orginal) {
        int value_int = (int) orginal;
        if (value_int == orginal) {
            return value_int + "";
        } else {
            return orginal + "";
        }
    }

    /**
     * Converts to 亿 with two decimals: 123456789 / 1e8 is 1.2345679 as a float, rounded to 1.23
     * and printed "1.23"; trailing zeros are dropped, so 150000000 gives "1.5".
     */
    public static String quzhengyiyuan_2point(long original) {
        float yi = original / 100000000f;
        double jiage = new BigDecimal(yi).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        return String.valueOf(jiage);
    }

    /**
     * Rounds half toward positive infinity via Math.round: "2.5" gives 3 and "-2.5" gives -2; null
     * or unparseable text gives 0.
     */
    public static int roundString(String nub) {
        double number;
        int value = 0;
        try {
            number = Double.parseDouble(nub);
            value = (int) Math.round(number);
        } catch (Exception e) {
            e.toString();
        }
        return value;
    }

    /**
     * Always prints two decimals, so 1.5 gives "1.50"; String.format follows the default locale,
     * which may use a comma as the separator.
     */
    public static String get2Xiaoshu_Math(double d) {
        double jiage = new BigDecimal(d).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        return String.format("%.2f", jiage);
    }

    /**
     * @Title: getAppID
     * @Description: 获取应用id
     */
    private static String AppId = null;

    /**
     * The first call creates files/installGuid holding a random UUID and every later call reads
     * that same value, so the ID survives restarts until the app's files are cleared. synchronized
     * keeps concurrent first calls from each writing the file; any I/O error is rethrown
     * unchecked.
     */
    public synchronized static String getAppID(Context context) {
        if (AppId == null) {
            File installation = new File(context.getFilesDir(), "installGuid");
            try {
                if (!installation.exists())
                    writeInstallationFile(installation);
                AppId = readInstallationFile(installation);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return AppId;
    }

    /**
     * Reads the whole file back with the default charset, the same one writeInstallationFile wrote
     * it with.
     */
    private static String readInstallationFile(File installation)
            throws IOException {
        RandomAccessFile f = new RandomAccessFile(installation, "r");
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        return new String(bytes);
    }

    private static void writeInstallationFile(File installation)
            throws IOException {
        FileOutputStream out = new FileOutputStream(installation);
        // The 36-character UUID text is the entire file content.
        String id = UUID.randomUUID().toString();
        out.write(id.getBytes());
        out.close();
    }

    /**
     * 隐藏键盘
     *
     * @param view
     */
    public static boolean hideInputKeyboard(View view) {
        // Returns false for a null view or when no input method service is available; otherwise
        // whatever hideSoftInputFromWindow reports.
        boolean flg = false;
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) view.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                flg = imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
        return flg;
    }

    /**
     * Only values strictly above 10000 are divided: "25000" gives "2.5万", while "10000" gives
     * "10000.0" since float text always carries a decimal part. Null, blank and zero strings give
     * "0".
     */
    public static String toWan(String y) {
        if (notEmpty(y)) {
            float yi = Float.parseFloat(y);
            if (yi > 10000) {
                return (yi / 10000) + "万";
            } else {
                return yi + "";
            }
        } else {
            return "0";
        }
    }

    /**
     * Formats with grouping separators, e.g. 1234567 gives "1,234,567" with the separator taken
     * from the default locale; with isNotZero set, 0 gives null instead of "0".
     */
    public static String getFormatedNumber(int number, boolean isNotZero) {
        if (number == 0 && isNotZero)
            return null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            Formatter formater = new Formatter(baos, "UTF-8");
            formater.format("%,d", number).flush();
            String n = baos.toString("UTF-8");
            baos.close();
            return n;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            com.lib.util.LC.e(e);
        } catch (IOException e) {
            e.printStackTrace();
            com.lib.util.LC.e(e);
        }
        return "0";
    }

    /**
     * 获取界面的宽度
     *
     * @param ctx
     * @return
     */
    public static int getScreenWidth(Activity ctx) {
        int[] screen = getScreen(ctx);
        return screen[0];
    }

    /**
     * 获取界面的高度
     *
     * @param act
     * @return
     */
    public static int getScreenHeight(Activity act) {
        int[] screen = getScreen(act);
        return screen[1];
    }

    /**
     * 获取界面的宽和高
     *
     * @param act
     * @return
     */
    public static int[] getScreen(Activity act) {
        // Width first, then height. If anything throws, for instance with a null activity, a 720 x
        // 1280 default is returned instead.
        int[] reuslt = null;
        try {
            WindowManager wm = act.getWindowManager();
            Display display = wm.getDefaultDisplay();
            reuslt = new int[]{display.getWidth(), display.getHeight()};
        } catch (Exception e) {
            e.printStackTrace();
            reuslt = new int[]{720, 1280};
        }
        return reuslt;
    }

    /**
     * DecimalFormat "#.####" keeps at most four decimals using its default half-even rounding, so
     * 1.23456 gives 1.2346. The text is parsed back into a double, and if that fails, as in a
     * locale that writes a comma separator, d comes back unrounded.
     */
    public static double get4XiaoShu(double d) {
        try {
            DecimalFormat df = new DecimalFormat("#.####");
            double jiage = Double.valueOf(df.format(d));
            d = jiage;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return d;
    }

    /**
     * Pads to exactly two decimals and at least one integer digit: 0.5 gives "0.50" and 3 gives
     * "3.00"; the separator follows the default locale.
     */
    public static String get2XiaoShu(double d) {
        String result = "";
        try {
            DecimalFormat df = new DecimalFormat("######0.00");
            result = df.format(d);
        } catch (Exception ex) {
            ex.printStackTrace();
            result = String.valueOf(d);
        }
        return result;
    }

    /**
     * Returns the input unchanged when it is not a number; otherwise the double's own text, so "2"
     * becomes "2.0" and "1.23456" becomes "1.2346".
     */
    public static String get4XiaoShu(String d) {
        try {
            DecimalFormat df = new DecimalFormat("#.####");
            double dd = Double.parseDouble(d);
            double jiage = Double.valueOf(df.format(dd));
            d = jiage + "";
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return d;
    }

    /**
     * Uses the same "#.####" pattern as get4XiaoShu(double), so it keeps up to four decimals:
     * 1.23456 gives 1.2346.
     */
    public static double get1XiaoShu(double d) {
        try {
            DecimalFormat df = new DecimalFormat("#.####");
            double jiage = Double.valueOf(df.format(d));
            d = jiage;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return d;
    }

    /**
     * sd卡是否存在
     *
     * @return
     */
    public static boolean hasSDCard() {
        // Only a read-write mount counts; a read-only or removed card gives false.
        String status = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(status)) {
            return false;
        }
        return true;
    }

    /**
     * Looks for the process named after the package, and any importance other than
     * IMPORTANCE_FOREGROUND counts as background. If no such process is listed, the result is
     * false.
     */
    public static boolean isBackground(Context context) {
        boolean isBackstage = false;
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                Log.i(context.getPackageName(),
                        "此appimportace =" + appProcess.importance
                                + ",context.getClass().getName()="
                                + context.getClass().getName());
                if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    Log.i(context.getPackageName(), "处于后台"
                            + appProcess.processName);
                    isBackstage = true;
                } else {
                    Log.i(context.getPackageName(), "处于前台"
                            + appProcess.processName);
                    isBackstage = false;
                }
                break;
            }
        }
        return isBackstage;
    }

    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so compress ignores the quality of 100. Recycling has to come
        // afterwards because a recycled bitmap can no longer be compressed.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * @param dateFormat 时间格式
     * @return String    当前时间
     * @Title: getCurrentTime
     * @Description: 取当前时间
     */
    public static String getCurrentTime(String dateFormat) {
        // A fresh SimpleDateFormat on each call shares no state between threads; an invalid
        // pattern throws IllegalArgumentException.
        final SimpleDateFormat sDateFormat = new SimpleDateFormat(dateFormat);
        return sDateFormat.format(new java.util.Date());
    }

    /**
     * Deletes depth-first, children before their directory, because File.delete fails on a
     * non-empty directory. Return values are ignored, so an entry that cannot be deleted is simply
     * left in place.
     */
    public static void deleteFile(File file) {
        if (file.exists()) {
            // 判断是否是文件
            if (file.isFile()) {
                file.delete();
                // 否则如果它是一个目录
            } else if (file.isDirectory()) {
                // 声明目录下所有的文件 files[];
                File[] files = file.listFiles();
                // listFiles returns null for an unreadable directory; its children are then
                // skipped and the directory delete below fails unless it was already empty.
                if (files != null) {
                    for (File f : files) {
                        deleteFile(f);
                    }
                }
                file.delete();
            }
        }
    }

    /**
     * @return String    appkey
     * @Title: getAppKey
     * @Description: 返回不同应用的appkey
     */
    public static String getAppKey() {
        // Unknown clients get the same key as ixrelia.
        String appkey = "";
        // The key follows getClient, which looks up the package name again on every call.
        switch (Util.getClient()) {
            case ixrelia: // 选房APP
                appkey = "YOUR_IXRELIA_APP_KEY";
                break;
            case bank: // 银行APP
                appkey = "YOUR_BANK_APP_KEY";
                break;
            case intro: // 固定APP
                appkey = "YOUR_INTRO_APP_KEY";
                break;
            default:
                appkey = "YOUR_IXRELIA_APP_KEY";
                break;
        }
        return appkey;

    }

    /**
     * Any unrecognised package name, including "" when the lookup fails, falls back to the
     * ixrelia client.
     */
    public static Constants.client_city getClient() {
        String pkName = Util.getPName();
        Constants.client_city client_cur = null;
        if (pkName.equals("cn.ixrelia.fytpersonal")) {
            client_cur = Constants.client_city.ixrelia;
        } else if (pkName.equals("cn.ixrelia.bank")) {
            client_cur = Constants.client_city.bank;
        } else if (pkName.equals("com.fytIntro")) {
            client_cur = Constants.client_city.intro;
        } else {
            client_cur = Constants.client_city.ixrelia;
        }
        return client_cur;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dipToPix(Context context, float dpValue) {
        // Adding 0.5 before truncation rounds positive results to the nearest pixel: 7dp at
        // density 2.75 is 19.25, plus 0.5 gives 19.75, truncated to 19.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int pixToDip(Context context, float pxValue) {
        // Same rounding in reverse: 100px at density 3.0 is 33.33, plus 0.5 is 33.83, truncated to
        // 33.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Strings that isEmpty counts as empty, including "0" and "null", give 0 without parsing; text
     * that fails to parse is caught and also gives 0. Surrounding spaces are trimmed first.
     */
    public static float pareFloat(String str) {
        float result = 0f;
        if (!isEmpty(str)) {
            try {
                result = Float.parseFloat(str.trim());
            } catch (Exception e) {
                e.printStackTrace();
                com.lib.util.LC.e(e);
            }
        }

        return result;
    }

    /**
     * Same rules as pareFloat, with double precision.
     */
    public static double pareDouble(String str) {
        double result = 0;
        if (!isEmpty(str)) {
            try {
                result = Double.parseDouble(str.trim());
            } catch (Exception e) {
                e.printStackTrace();
                com.lib.util.LC.e(e);
            }
        }

        return result;
    }

    /**
     * Parses as a float, then truncates toward zero: "3.9" gives 3 and "-3.9" gives -3.
     */
    public static int pareInt_Float(String str) {
        int result = 0;
        if (!isEmpty(str)) {
            try {
                result = (int) pareFloat(str.trim());
            } catch (Exception e) {
                e.printStackTrace();
                com.lib.util.LC.e(e);
            }
        }

        return result;
    }

    /**
     * Truncates toward zero, and values beyond int range saturate: "1e10" gives 2147483647.
     */
    public static int pareInt_Double(String str) {
        int result = 0;
        if (!isEmpty(str)) {
            try {
                result = (int) pareDouble(str.trim());
            } catch (Exception e) {
                e.printStackTrace();
                com.lib.util.LC.e(e);
            }
        }

        return result;
    }

    /**
     * Identical to get4XiaoShu(double): rounds to at most four decimals, e.g. 1.23456 gives
     * 1.2346.
     */
    public static double getQuZheng(double d) {
        try {
            DecimalFormat df = new DecimalFormat("#.####");
            double jiage = Double.valueOf(df.format(d));
            d = jiage;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return d;
    }

    /**
     * Rounds half toward positive infinity to a long: "2.5" gives 3; empty or unparseable text
     * gives 0.
     */
    public static long getQuZheng(String d) {
        long result = 0;
        try {
            result = Math.round(pareDouble(d));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Tries a plain int first; text such as "12.7", "1e3" or "3000000000" fails that, is caught,
     * and is parsed as a double and truncated, giving 12, 1000 and 2147483647 by int saturation.
     */
    public static int pareInt_(String str) {
        int result = 0;
        if (!isEmpty(str)) {
            try {
                result = Integer.parseInt(str.trim());
            } catch (Exception e) {
                e.printStackTrace();
                com.lib.util.LC.e(e);
                try {
                    result = (int) Double.parseDouble(str.trim());
                } catch (NumberFormatException e1) {
                    e1.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * Goes through pareDouble and truncates toward zero: "7.9" gives 7 and "-7.9" gives -7.
     */
    public static int pareInt(String str) {
        int result = 0;
        if (!isEmpty(str)) {
            try {
                double dd = pareDouble(str.trim());
                result = (int) dd;
            } catch (Exception e) {
                e.printStackTrace();
                com.lib.util.LC.e(e);
                try {
                    result = (int) Double.parseDouble(str.trim());
                } catch (NumberFormatException e1) {
                    e1.printStackTrace();
                }
            }
        }

        return result;
    }

    public static int pareInt(double value) {
        return (int) value;
    }

    public static int type_map = 0;

    // 确保路径存在
    public static void ensureCacheDir(String path) {
        // Recurses up to the first existing ancestor and creates each missing directory on the way
        // back down, since mkdir makes only one level.
        File f = new File(path);
        if (f != null && !f.exists()) {
            ensureCacheDir(f.getParent());
            f.mkdir();
        }
    }

    public static String download_url;
    public static int flag = 0;
    public static int weixinFlag = 0;
    public static String jiage;
    public static String jiage_ha;
    public static String zujin_jiage;
    public static String zujin_ha;

    public static boolean condition_price_click = true;
    public static boolean condition_location_click = true;

    public static String type = "video";
    public static String citycode = "";
    public static String cityname = "";
    public static boolean city_tmp = false;

    /**
     * True only when there is an active network and it reports itself available; any exception
     * gives false.
     */
    public static boolean checkNetwork(Context ctx) {
        boolean netState = false;
        try {
            // The manager is fetched once from the first ctx and reused on later calls, whatever
            // context they pass.
            if (cwjManager == null) {
                cwjManager = (ConnectivityManager) ctx
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
            }
            if (cwjManager.getActiveNetworkInfo() != null) {
                netState = cwjManager.getActiveNetworkInfo().isAvailable();
            }
        } catch (Exception e) {
            e.printStackTrace();
            com.lib.util.LC.e(e);
        }
        return netState;
    }

    /**
     * 空实现
     *
     * @param obj
     */
    public static void setNull(Object obj) {
    }

    /**
     * 判断是否为空（不把0当作空）
     */
    public static boolean isEmpty_noZero(String one) {
        // Like isEmpty but zero strings count as present; "null" and "--" are still empty, and
        // unlike isParamsEmpty, "不限" is not.
        boolean flg = false;
        if (null == one) {
            flg = true;
        } else if (TextUtils.isEmpty(one.trim())) {
            flg = true;
        } else if (one.trim().equals("--")) {
            flg = true;
        } else if (one.trim().equals("null")) {
            flg = true;
        }
        return flg;
    }

    /**
     * 判断是否为空 true 为空
     */
    public static boolean isEmpty(String one) {
        // Compares the trimmed text with fixed literals, so " 0 " is empty but "00" and "0.000"
        // are not. The pare* parsers rely on this to return 0 without parsing.
        boolean flg = false;
        if (null == one) {
            flg = true;
        } else if (TextUtils.isEmpty(one.trim())) {
            flg = true;
        } else if (one.trim().equals("--")) {
            flg = true;
        } else if (one.trim().equals("0")) {
            flg = true;
        } else if (one.trim().equals("0.0")) {
            flg = true;
        } else if (one.trim().equals("0.00")) {
            flg = true;
        } else if (one.trim().equals("null")) {
            flg = true;
        }

        return flg;
    }

    /**
     * Whole values print without ".0": 3.0 gives "3" and 2.5 gives "2.5".
     */
    public static String getDoubleText(double value) {
        double v = value % 1;
        if (v > 0) {
            return String.valueOf(value);
        } else {
            return String.valueOf((int) value);
        }
    }

    public static boolean notEmptyZero(String empty) {
        return !isEmptyZero(empty);
    }

    /**
     * Differs from isEmpty only for "0": plain "0" counts as present here, while "0.0" and "0.00"
     * are still empty.
     */
    public static boolean isEmptyZero(String one) {
        boolean flg = false;
        if (null == one) {
            flg = true;
        } else if (TextUtils.isEmpty(one.trim())) {
            flg = true;
        } else if (one.trim().equals("--")) {
            flg = true;
        } else if (one.trim().equals("0.0")) {
            flg = true;
        } else if (one.trim().equals("0.00")) {
            flg = true;
        } else if (one.trim().equals("null")) {
            flg = true;
        }
        return flg;
    }

    public static boolean notEmpty(String empty) {
        return !isEmpty(empty);
    }

    /**
     * 比较两个字符串是否相等 两个都为null相等 其它情况根据字符串本身的内容比较
     *
     * @param strone
     * @param strtwo
     * @return
     */
    public static boolean isEquals(String strone, String strtwo) {
        // Two nulls are equal; a null and a string are not.
        boolean flg = false;
        if (null == strone && null == strtwo) {
            flg = true;
        } else if (null != strone && null != strtwo) {
            if (strone.equals(strtwo)) {
                flg = true;
            }
        }
        return flg;
    }

    /**
     * 判断array集合是否为空
     */
    public static boolean isListEmpty(List list) {
        boolean flg = false;
        if (null == list) {
            flg = true;
        } else if (list.size() == 0) {
            flg = true;
        }
        return flg;
    }

    public static boolean notListEmpty(List list) {
        return !isListEmpty(list);
    }

    /**
     * app的version 获取
     *
     * @param tool
     * @return
     */
    public static String getVersionName(Context tool) {
        // A null or empty versionName and a failed lookup both give "".
        String st = "";
        try {
            PackageManager pm = tool.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(tool.getPackageName(), 0);
            st = pi.versionName;
            if (st == null || st.length() <= 0) {
                return "";
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return st;
    }

    /**
     * 获取应用名称
     *
     * @param tool
     * @return
     */
    public static String getPackageName(Context tool) {
        // Returns the application's display label, not its package name; a blank label gets a
        // fixed fallback name, and a failed lookup gives "".
        String st = "";
        try {
            PackageManager pm = tool.getPackageManager();
            ApplicationInfo pi = pm.getApplicationInfo(tool.getPackageName(),
                    0);
            st = (String) pm.getApplicationLabel(pi);
            if (st == null || st.length() <= 0) {
                return "FangJiaHangQing";
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return st;
    }

    /**
     * Returns 0 if the lookup throws.
     */
    public static int getVersionCode(Context ctx) {
        int version = 0;
        try {
            PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            version = pi.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 判断城市库是否要更新
     */
    public static boolean isCityListUpdate(Date newdate, Date lastdate) {
        boolean result = true;
        try {

            // Days are counted whole by integer division, so 4 days 23 hours is 4 and gives no
            // update, while exactly 5 days gives true. A later lastdate makes the count negative
            // and gives false; a null date throws inside the try and leaves the default true.
            long diff = newdate.getTime() - lastdate.getTime();
            long days = diff / (1000 * 60 * 60 * 24);
            if (days < 5) {
                result = false;
            } else {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * @param str
     * @return 去除制表符和换行符
     */
    public static String replaceBlank(String str) {
        // Removes tabs, carriage returns and line feeds but keeps spaces; null gives "".
        String dest = "";
        if (str != null) {
            Pattern p = Pattern.compile("\t|\r|\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        }
        return dest;
    }

    /**
     * 根据实体得到户型
     *
     * @return
     */
    public static String getHouseType(HouseInfo model) {
        StringBuffer sb = new StringBuffer();
        // The residential layout is used when the type is empty by isEmpty (so also "0", "--" or
        // "null"), "11" or "住宅": br 3, lr 2, cr 0, ba 1 gives "3室2厅1卫", with zero counts left out.
        // Other types list only rooms and bathrooms, such as "2间1卫"; all zeros give "".
        if (isEmpty(model.getPropTyp()) || model.getPropTyp().equals("11") || model.getPropTyp().equals("住宅")) {
            if (model.getBr() > 0) {
                sb.append(model.getBr()).append("室");
            }
            if (model.getLr() > 0) {
                sb.append(model.getLr()).append("厅");
            }
            if (model.getCr() > 0) {
                sb.append(model.getCr()).append("厨");
            }
            if (model.getBa() > 0) {
                sb.append(model.getBa()).append("卫");
            }
        } else {
            if (model.getBr() > 0) {
                sb.append(model.getBr()).append("间");
            }
            if (model.getBa() > 0) {
                sb.append(model.getBa()).append("卫");
            }
        }

        return sb.toString();
    }

    /**
     * 四舍五入取整
     *
     * @param data
     * @return
     */
    public static float quzheng(float data) {
        // Math.round returns an int that is widened back to a float, rounding half up: 2.5 gives
        // 3.0 and -2.5 gives -2.0.
        return Math.round(data);
    }

    /**
     * Maps each comma-separated code to its name and joins the names with commas; a code with no
     * match contributes "", so "x,y" with x unknown gives ",name". Each code repeats the full
     * search in getDists.
     */
    public static String getDistNames(String distcodes) {
        String distname = "";
        String[] arr_dist = distcodes.split(",");
        if (arr_dist == null) {
            distname = "";
        } else {
            for (int i = 0; i < arr_dist.length; i++) {
                if (i == (arr_dist.length - 1)) {
                    distname = distname + getDistName(arr_dist[i]);
                } else {
                    distname = distname + getDistName(arr_dist[i]) + ",";
                }
            }
        }
        return distname;
    }

    public static String getDistName(String distcode) {
        // Searches the districts of the city currently chosen in LocationManager.mLocationInfo,
        // matching ids case-insensitively; the first match wins and no match gives "".
        ArrayList<DistrictInfo> arr = Util.getDists(LocationManager.mLocationInfo.getSelectCityCode_choose());
        String result = "";
        if (arr != null) {
            for (int i = 0; i < arr.size(); i++) {
                if (distcode.equalsIgnoreCase(arr.get(i).getId())) {
                    result = arr.get(i).getName();
                    break;
                }
            }
        }
        return result;

    }

    /**
     * The city is picked by LocationManager.mLocationInfo.getSelectCityCode_choose(), matched
     * case-insensitively against each CityInfo.getJm(), and the first match's district list is
     * returned. Null comes back when that code is empty by isEmpty, when provincelist is null or
     * has fewer than two provinces, or when no city matches.
     */
    public static ArrayList<DistrictInfo> getDists(String citycode) {
        if (!isEmpty(LocationManager.mLocationInfo.getSelectCityCode_choose())) {
            if (provincelist != null && provincelist.size() > 1) {
                for (int i = 0; i < provincelist.size(); i++) {
                    ArrayList<CityInfo> cityList = provincelist.get(i).getCityList();

                    for (int j = 0; j < cityList.size(); j++) {
                        if (cityList.get(j).getJm().equalsIgnoreCase(LocationManager.mLocationInfo.getSelectCityCode_choose())) {
                            return cityList.get(j).getDistlist();
                        }
                    }
                }
            }
        }
        return null;
    }
}
