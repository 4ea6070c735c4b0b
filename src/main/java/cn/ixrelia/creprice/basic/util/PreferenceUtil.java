/*
 * Static helpers that read and write app settings in several SharedPreferences files ("data",
 * "bdlocation", "fjgj", "version", "newsead", "report", "selectcityinfo", plus one file per
 * cached-object name), each opened through ShadowSharedPreferences with MODE_PRIVATE. Readers
 * return fixed defaults when a key is absent, and the generic "data" getters also catch exceptions
 * and fall back. Every writer ends with commit(), which writes before returning. Readers and
 * writers pair by file and key; for example, saveCityInfo and getCityInfo share citycode and
 * cityname in "fjgj". The wrappers at the end only forward to these pairs.
 */
package cn.ixrelia.creprice.basic.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.ixrelia.creprice.basic.context.ContextHolder;
import com.ixlezo.entity.CityInfo;
import com.ixlezo.entity.VersionInfo;

import com.didiglobal.booster.instrument.ShadowSharedPreferences;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class PreferenceUtil {

    /**
     * Reads a string from the "data" file. A missing key gives "", while any exception while
     * opening or reading gives null, so callers must handle both.
     */
    public static String getString3(Context context, String key) {

        try {
            //获取SharedPreferences对象
            SharedPreferences sharedPreferences = ShadowSharedPreferences.getSharedPreferences(context, "data", context.MODE_PRIVATE);
            return sharedPreferences.getString(key, "");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns a two-element list with longitude at index 0 and latitude at index 1, as the strings
     * saveLocation wrote; either is "" if nothing was saved. Example: after saveLocation(ctx,
     * 116.4, 39.9) the list is ["116.4", "39.9"].
     */
    public static ArrayList<String> getLocation(Context context) {

        ArrayList<String> result = new ArrayList<>();

        SharedPreferences shared = ShadowSharedPreferences.getSharedPreferences(context, "bdlocation", Context.MODE_PRIVATE);

        String lng = shared.getString("lng", "");
        String lat = shared.getString("lat", "");

        result.add(lng);
        result.add(lat);

        return result;
    }


    /**
     * A missing key and any exception both yield false, so a false result cannot tell a stored
     * false from a failure.
     */
    public static boolean getBoolean2(Context context, String key) {

        try {
            //获取SharedPreferences对象
            SharedPreferences sharedPreferences = ShadowSharedPreferences.getSharedPreferences(context, "data", context.MODE_PRIVATE);
            return sharedPreferences.getBoolean(key, false);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Builds a fresh CityInfo from slot one of "fjgj". With nothing saved, it defaults to code
     * "bj" and name 北京.
     */
    public static CityInfo getCityInfo(Context context) {

        CityInfo info = new CityInfo();
        SharedPreferences shared = ShadowSharedPreferences.getSharedPreferences(context, "fjgj", Context.MODE_PRIVATE);
        info.setCityCode(shared.getString("citycode", "bj"));
        info.setCityName(shared.getString("cityname", "北京"));

        return info;
    }

    /**
     * Slot-two counterpart of getCityInfo, reading citycode2 and cityname2 and defaulting to "gz"
     * and 广州.
     */
    public static CityInfo getSecondCityInfo(Context context) {

        CityInfo info = new CityInfo();
        SharedPreferences shared = ShadowSharedPreferences.getSharedPreferences(context, "fjgj", Context.MODE_PRIVATE);
        info.setCityCode(shared.getString("citycode2", "gz"));
        info.setCityName(shared.getString("cityname2", "广州"));

        return info;
    }

    /**
     * 缓存读取数据
     *
     * @param context 上下文
     * @return Object 对象  ，使用时先强制转换
     */
    public static Object getObject(Context context, String cachename) {
        // Reverses putObject. The file name and the key are both cachename, and the stored text is
        // Base64 of Java serialization bytes. Any exception, such as bad Base64, an unknown class
        // or a corrupt stream, is caught and returns null, so callers must check for null before
        // casting.
        try {
            SharedPreferences sharedPreferences = ShadowSharedPreferences.getSharedPreferences(context, cachename, context.MODE_PRIVATE);
            String productBase64 = sharedPreferences.getString(cachename, "");
            if (productBase64 == "") {
                return null;
            }
            //读取byte
            byte[] base64 = productBase64.getBytes();

            //解码
            byte[] bytes = org.apache.commons.codec.binary.Base64.decodeBase64(base64);

            ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
            ObjectInputStream ois = new ObjectInputStream(bais);
            //读取对象
            return ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A missing key gives 1, but an exception gives 0, so the two fallbacks differ and callers see
     * 1 for "never stored".
     */
    public static int getInt2(Context context, String key) {

        try {
            //获取SharedPreferences对象
            SharedPreferences sharedPreferences = ShadowSharedPreferences.getSharedPreferences(context, "data", context.MODE_PRIVATE);
            return sharedPreferences.getInt(key, 1);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Each news id is its own boolean key in the "newsead" file, so ids never passed to
     * markNewsRead return false.
     */
    public static boolean isNewsRead(Context context ,String newsId) {
        SharedPreferences shared = ShadowSharedPreferences.getSharedPreferences(context, "newsead", Context.MODE_PRIVATE);
        return shared.getBoolean(newsId, false);
    }

    /**
     * Keyed by the exact date string in the "report" file; it must match, character for character,
     * the string given to markReported.
     */
    public static boolean isReported(Context context ,String date) {
        SharedPreferences shared = ShadowSharedPreferences.getSharedPreferences(context, "report", Context.MODE_PRIVATE);
        return shared.getBoolean(date, false);
    }

    /**
     * Fills all five fields from the "version" file; any that saveVersionInfo never stored come
     * back as "".
     */
    public static VersionInfo getVersionInfo(Context context) {

        VersionInfo info = new VersionInfo();
        SharedPreferences shared = ShadowSharedPreferences.getSharedPreferences(context, "version", Context.MODE_PRIVATE);
        info.setVersion(shared.getString("version", ""));
        info.setBuild(shared.getString("build", ""));
        info.setUpdateTime(shared.getString("updateTime", ""));
        info.setVersionUrl(shared.getString("versionUrl", ""));
        info.setMessage(shared.getString("message", ""));

        return info;
    }

    /**
     * -1 means no year was saved. saveYearOfDevice writes the same "yearOfDevice" key in "data".
     */
    public static int getYearOfDevice(Context context) {

        SharedPreferences shared = ShadowSharedPreferences.getSharedPreferences(context, "data", Context.MODE_PRIVATE);
        return shared.getInt("yearOfDevice", -1);
    }

    //保存数据
    public static void saveLocation(Context context, double longtitude, double latitude) {
        // The coordinates are stored as strings by concatenation, so getLocation returns them in
        // Double.toString form. Both keys go out in one commit.
        SharedPreferences shared = ShadowSharedPreferences.getSharedPreferences(context, "bdlocation", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putString("lng", longtitude + "");
        editor.putString("lat", latitude + "");
        editor.commit();
    }

    /**
     * Writes slot one of "fjgj". A null context falls back to ContextHolder.context. info must be
     * non-null because its getters are called directly.
     */
    public static void saveCityInfo(Context context, CityInfo info) {

        if (context == null) {
            context = ContextHolder.context;
        }
        SharedPreferences shared = ShadowSharedPreferences.getSharedPreferences(context, "fjgj", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putString("citycode", info.getCityCode());
        editor.putString("cityname", info.getCityName());
        editor.commit();
    }

    /**
     * Writes into "data", the file getBoolean2 reads. Exceptions are printed and swallowed, so the
     * caller gets no sign that the write failed.
     */
    public static void putBoolean(Context context, String key, boolean value) {
        try {
            //获取SharedPreferences对象
            SharedPreferences sharedPreferences = ShadowSharedPreferences.getSharedPreferences(context, "data", context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            //添加key,value
            editor.putBoolean(key, value);
            //递交数据
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Slot-two counterpart of saveCityInfo, writing citycode2 and cityname2 with the same
     * null-context fallback, so the two history cities never overwrite each other.
     */
    public static void saveSecondCityInfo(Context context, CityInfo info) {

        if (context == null) {
            context = ContextHolder.context;
        }
        SharedPreferences shared = ShadowSharedPreferences.getSharedPreferences(context, "fjgj", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putString("citycode2", info.getCityCode());
        editor.putString("cityname2", info.getCityName());
        editor.commit();
    }

    /**
     * Sets isFirstInstall to false in the "selectcityinfo" file, which is separate from "data".
     */
    public static void markNotFirstInstall(Context context) {
        SharedPreferences shared = ShadowSharedPreferences.getSharedPreferences(context, "selectcityinfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putBoolean("isFirstInstall", false);
        editor.commit();
    }

    /**
     * 缓存保存对象
     *
     * @param context
     * @param cachename
     * @param object
     */
    public static void putObject(Context context, String cachename, Object object) {
        // Each cachename gets its own preferences file holding one entry under that same name.
        // object must be Serializable, or writeObject throws; the exception is caught and printed,
        // and nothing is stored.
        try {
            SharedPreferences sharedPreferences = ShadowSharedPreferences.getSharedPreferences(context, cachename, context.MODE_PRIVATE);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(object);
            //将对象放到OutputStream中
            //将对象转换成byte数组，并将其编码
            String objectBase64 = new String(org.apache.commons.codec.binary.Base64.encodeBase64(baos.toByteArray()));
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(cachename, objectBase64);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the "data" int that getInt2 reads back. Errors are printed and the write is skipped.
     */
    public static void putInt2(Context context, String key, int value) {
        try {

            //获取SharedPreferences对象
            SharedPreferences sharedPreferences = ShadowSharedPreferences.getSharedPreferences(context, "data", context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();

            //添加key,value
            editor.putInt(key, value);

            //递交数据
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records one news id as read. Calling it again for the same id just rewrites true.
     */
    public static void markNewsRead(Context context, String newsId) {
        SharedPreferences shared = ShadowSharedPreferences.getSharedPreferences(context, "newsead", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putBoolean(newsId, true);
        editor.commit();
    }

    /**
     * Writes the "data" string that getString3 reads back. Failures are printed and otherwise
     * ignored.
     */
    public static void putString(Context context, String key, String value) {
        try {

            //获取SharedPreferences对象
            SharedPreferences sharedPreferences = ShadowSharedPreferences.getSharedPreferences(context, "data", context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();

            //添加key,value
            editor.putString(key, value);

            //递交数据
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the given date string as reported; isReported must later be called with the identical
     * string.
     */
    public static void markReported(Context context, String date) {
        SharedPreferences shared = ShadowSharedPreferences.getSharedPreferences(context, "report", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putBoolean(date, true);
        editor.commit();
    }

    /**
     * Stores each field of info in "version". Per the SharedPreferences contract, a null field
     * removes its key, so getVersionInfo then reads "" for it.
     */
    public static void saveVersionInfo(Context context, VersionInfo info) {

        SharedPreferences shared = ShadowSharedPreferences.getSharedPreferences(context, "version", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putString("version", info.getVersion());
        editor.putString("build", info.getBuild());
        editor.putString("updateTime", info.getUpdateTime());
        editor.putString("versionUrl", info.getVersionUrl());
        editor.putString("message", info.getMessage());
        editor.commit();
    }

    /**
     * Overwrites the "yearOfDevice" key that getYearOfDevice reads, which returns -1 when the key
     * is absent.
     */
    public static void saveYearOfDevice(Context context, int yearOfDevice) {
        SharedPreferences shared = ShadowSharedPreferences.getSharedPreferences(context, "data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putInt("yearOfDevice", yearOfDevice);
        editor.commit();
    }

    /*
     * The names the screens call, each handing on to the member above.
     */
    public static String getString(Context context, String key) {
        // Inherits getString3's results: "" for a missing key, null on failure.
        return getString3(context, key);
    }

    public static boolean getBoolean(Context context, String key) {
        return getBoolean2(context, key);
    }

    public static ArrayList<String> getLastLocation(Context context) {
        return getLocation(context);
    }

    public static CityInfo getFirstHistoryCity(Context context) {
        // Reads slot one of "fjgj", defaulting to bj when empty.
        return getCityInfo(context);
    }

    public static CityInfo getSecondHistoryCity(Context context) {
        return getSecondCityInfo(context);
    }

    public static void saveFirstHistoryCity(Context context, CityInfo info) {
        saveCityInfo(context, info);
    }

    public static void saveSecondHistoryCity(Context context, CityInfo info) {
        saveSecondCityInfo(context, info);
    }
}
