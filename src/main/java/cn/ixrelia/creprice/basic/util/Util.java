/*
 * Static helpers shared across the app: great-circle distance and coordinate rounding, region
 * lookup in the province, city and district tree held in cityList or matched against a Baidu map
 * reverse-geocode result, lenient text-to-number parsing, amount formatting in 万/亿/万亿 units, and
 * bitmap, screen, network and process queries. The parsing helpers lean on isBlankValue, so "0",
 * "--" and "null" read the same as empty and parse to zero. formatAmount chains parseDoubleOrZero
 * into formatWithUnit, which uses formatDecimal and formatDouble. getClientCity maps the installed
 * package name to a client, and that choice drives getAppKey, getAppId and getWxAppId. State lives
 * in public static fields: ContextHolder.context must be set before the package, user and
 * app-level dp helpers run, and cityList must be loaded before getCityNames or findCity.
 */
package cn.ixrelia.creprice.basic.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import cn.ixrelia.creprice.basic.context.ContextHolder;
import com.ixlezo.entity.CityInfo;
import com.ixlezo.entity.DistrictInfo;
import com.ixlezo.entity.HaInfo;
import com.ixlezo.entity.ProvinceInfo;
import com.ixlezo.entity.UserInfo;

import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.regex.Pattern;

import org.apache.commons.lang3.concurrent.BasicThreadFactory;
import org.json.JSONException;
import org.json.JSONObject;

public class Util {
	/**
	 * Filled from the first Context passed to isNetworkAvailable and reused by every later call,
	 * so contexts passed afterwards are not used for the lookup.
	 */
	private static ConnectivityManager connectivityManager;
	public static boolean enabled = true;
	public static int sharedInt4 = 0;
	public static String mediaType = "video";
	public static String mediaPath = "";
	public static int mode = 0;
	public static String currentCity = "";
	/** 省份数据 */
	public static ArrayList<ProvinceInfo> cityList;
	public static String path;
	/**
	 * Matches one or more CJK unified ideographs in the range 4E00 to 9FA5; ENCODE_PATTERN refers
	 * to this same Pattern object.
	 */
	public static Pattern chinesePattern = Pattern.compile("[\u4E00-\u9FA5]+");
	/** 单线程守护定时任务池 */
	public static ScheduledExecutorService scheduledExecutor = new ScheduledThreadPoolExecutor(1,
			new BasicThreadFactory.Builder().namingPattern("example-schedule-pool-%d").daemon(true).build());
	public static int status = -1;

	static {
		Pattern.compile("\t|\r|\n");
		Pattern.compile("^\\d{4}\\.?\\d{0,2}$");
		Pattern.compile("^[\\x00-\\xFF]+$");
	}
	
	/**
	 * 计算两地的距离
	 * 
	 * @param lng1
	 * @param lat1
	 * @param lng2
	 * @param lat2
	 * @return
	 */
	public static double getDistance(double lng1, double lat1, double lng2, double lat2) {

		// Each coordinate is rounded to four decimal places first, so two points less than about
		// 0.0001 degree apart can come out as the same spot.
		lng1 = roundFourDecimals(lng1);
		lat1 = roundFourDecimals(lat1);
		lng2 = roundFourDecimals(lng2);
		lat2 = roundFourDecimals(lat2);

		double latDiff, lngDiff;
		latDiff = toRadians(lat1) - toRadians(lat2);
		lngDiff = toRadians(lng1) - toRadians(lng2);
		// Haversine formula: s is the central angle in radians, 2·asin(√(sin²(Δlat/2) + cos
		// lat1·cos lat2·sin²(Δlng/2))).
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(latDiff / 2), 2) + Math.cos(toRadians(lat1)) * Math.cos(toRadians(lat2)) * Math.pow(Math.sin(lngDiff / 2), 2)));
		// Multiplying by a 6378137 m radius gives metres; two equator points 0.001° of longitude
		// apart give an angle of about 1.745e-5 rad, which is about 111.32 m.
		s = s * 6378137.0;
		// Keeps four decimal places of the metre value.
		s = Math.round(s * 10000) / 10000.0;
		return s;
	}

	/**
	 * Degrees to radians, so 180 gives π.
	 */
	private static double toRadians(double d) {
		return d * Math.PI / 180.0;
	}

	/**
	 * Returns {cityName, distName}; each is "" when not found, never null. cityList must already
	 * be loaded.
	 */
	public static String[] getCityNames(String cityId, String distId){
		String cityName = "";
		String distName = "";
		String[] userCityNames = new String[2];
		// A city matches on an equal code; within it, a district matches when its code appears
		// inside distId (contains, not equals), and the first such district is taken.
		for (ProvinceInfo pro : cityList) {
			List<CityInfo> citys = pro.getCitys();
			for (CityInfo city : citys) {
				if (city.getCityCode().equals(cityId)) {
					cityName = city.getCityName();
					userCityNames[0] = city.getCityName();
					if (!TextUtils.isEmpty(distId)) {
						for (DistrictInfo districtInfo : city.getDists()) {
							if (distId.contains(districtInfo.getDistCode())) {
								distName = districtInfo.getDistName();
								userCityNames[1] = districtInfo.getDistName();
								break;
							}
						}
					}
				}
				// Once a city name has been found, scanning this province's remaining cities
				// stops.
				if (cityName.length() > 0) break;
			}
		}
		// new String[2] starts with nulls, so each slot not found is set to "" here.
		if (TextUtils.isEmpty(cityName)) {
			userCityNames[0] = "";
		}
		if (TextUtils.isEmpty(distName)) {
			userCityNames[1] = "";
		}
		return userCityNames;
	}
	
	/**
	 * Returns null when no city code equals cityId; a match is copied into a new CityInfo with
	 * code and name, and district id, district name and province id are set only when some
	 * district code contains distId.
	 */
	public static CityInfo findCity(String cityId, String distId) {
		CityInfo ci = null;
		for (ProvinceInfo pro : cityList) {
			List<CityInfo> citys = pro.getCitys();
			for (CityInfo city : citys) {
				if(cityId.equals(city.getCityCode())){
					ci = new CityInfo();
					ci.setCityCode(city.getCityCode());
					ci.setCityName(city.getCityName());
					// With no districts, or with no distId, the result keeps only the city code
					// and name.
					if(Util.isEmptyList(city.getDists()) || TextUtils.isEmpty(distId)){
						break;
					}
					for (DistrictInfo districtInfo : city.getDists()) {
						if (districtInfo.getDistCode().contains(distId)) {
							ci.setDistId(districtInfo.getDistCode());
							ci.setDistName(districtInfo.getDistName());
							ci.setProvinceId(city.getProvinceId());
							break;
						}
					}
				}
			}
		}
		return ci;
	}

	/**
	 * 将Bitmap压缩为PNG字节数组
	 *
	 * @param b 图片
	 * @return
	 */
	public static byte[] bitmapToBytes(Bitmap b, boolean isRecycle) {
		// The PNG bytes are taken from an in-memory stream, so they remain valid after the bitmap
		// is recycled; recycling must come after compress because a recycled bitmap cannot be
		// read.
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 does not change the output.
		b.compress(Bitmap.CompressFormat.PNG, 100, os);
		if (isRecycle) {
			b.recycle();
		}
		byte[] data = os.toByteArray();
		// A failure on close is only logged; the bytes are already copied into data.
		try {
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/** 清除缓存 */
	public static void clearCache(Context context) {
		CacheManager.getInstance().clearAllCache(context);
	}

	/**
	 * Recurses to the parent before mkdir, so missing ancestors are created from the top down; an
	 * existing path returns at once.
	 */
	public static void createDirectory(String path) {
		File file = new File(path);
		if (!file.exists()) {
			createDirectory(file.getParent());
			file.mkdir();
		}
	}

	/**
	 * The key follows getClientCity; any client without its own case, such as bank, gets the
	 * default key.
	 */
	public static String getAppKey() {
		switch (getClientCity()) {
			case creprice:
				return "YOUR_APP_KEY_2";
			case intro:
				return "YOUR_APP_KEY_1";
			case ixrelia:
				return "YOUR_APP_KEY_DEFAULT";
			case fangjiaguanjia:
				return "YOUR_APP_KEY_3";
			case lvdi:
				return "YOUR_APP_KEY_4";
			case jinzheng:
				return "YOUR_APP_KEY_5";
			default:
				break;
		}
		return "YOUR_APP_KEY_DEFAULT";
	}

	/**
	 * An unknown package name, or "" after a lookup failure, maps to ixrelia.
	 */
	public static Constants.client_city getClientCity() {
		// Exact package-name comparisons, first match wins; anything unmatched falls to the last
		// return.
		String packageName = getPackageName();
		if (packageName.equals("cn.ixrelia.fytpersonal")) {
			return Constants.client_city.ixrelia;
		}
		if (packageName.equals("cn.ixrelia.bank")) {
			return Constants.client_city.bank;
		}
		if (packageName.equals("com.fytIntro")) {
			return Constants.client_city.intro;
		}
		if (packageName.equals("cn.ixrelia.creprice")) {
			return Constants.client_city.creprice;
		}
		if (packageName.equals("com.belvetra.housekeeper")) {
			return Constants.client_city.fangjiaguanjia;
		}
		return Constants.client_city.ixrelia;
	}

	/**
	 * Reads through ContextHolder.context, so that holder must be set before this runs; a
	 * NameNotFoundException is logged and gives "".
	 */
	public static String getPackageName() {
		try {
			return ContextHolder.context.getPackageManager()
					.getPackageInfo(ContextHolder.context.getPackageName(), 0).packageName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Returns "" when the version name is null, empty or the lookup fails.
	 */
	public static String getVersionName(Context context) {
		String verName = "";
		try {
			verName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			if (null == verName || verName.length() <= 0) {
				return "";
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return verName;
	}

	/**
	 * 0 when the lookup throws.
	 */
	public static int getVersionCode(Context context) {
		int versionCode = 0;
		try {
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	public static String getCacheSize(Context context) {
		return CacheManager.getInstance().getTotalCacheSize(context);
	}

	/**
	 * 图片的拉伸的处理
	 *
	 * @param drawable
	 * @param w
	 * @param h
	 * @return
	 */
	public static Drawable scaleDrawable(Drawable drawable, int w, int h) {
		// Both intrinsic sizes must be positive: they size the bitmap and divide the target size.
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();

		Bitmap oldbmp = drawableToBitmap(drawable); // drawable转换成bitmap
		Matrix matrix = new Matrix(); // 创建操作图片用的Matrix对象
		// A 100×50 drawable scaled to w=200, h=200 gives sx=2 and sy=4.
		float sx = ((float) w / width); // 计算缩放比例
		float sy = ((float) h / height);
		matrix.postScale(sx, sy); // 设置缩放比例
		// The matrix maps the source region to about w by h pixels, and the true flag filters the
		// scaled pixels.
		Bitmap newbmp = Bitmap.createBitmap(oldbmp, 0, 0, width, height, matrix, true); // 建立新的bitmap，其内容是对原bitmap的缩放后的图

		return new BitmapDrawable(null, newbmp);
	}

	public static Bitmap drawableToBitmap(Drawable drawable) {
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		// 取drawable的颜色格式
		Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
		// 建立对应bitmap
		Bitmap bitmap = Bitmap.createBitmap(width, height, config);
		// 建立对应bitmap的画布
		Canvas canvas = new Canvas(bitmap);
		// Bounds are set to the full bitmap so draw fills the canvas instead of drawing at the
		// drawable's earlier bounds.
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * Two nulls are equal, a single null is not, otherwise String.equals decides.
	 */
	public static boolean equalsNullable(String str1, String str2) {
		if (str1 == null && str2 == null) {
			return true;
		} else if (str1 == null || str2 == null) {
			return false;
		} else if (str1.equals(str2)) {
			return true;
		}

		return false;
	}

	/**
	 * 截断字符串
	 *
	 * @param s   原字符串
	 * @param num 需要截取的个数
	 * @return
	 */
	public static String ellipsize(String s, int num) {
		// Blank values as judged by isBlankValue, including "0" and "--", give "".
		String target = "";
		if (!isBlankValue(s)) {
			// ("abcdef", 3) gives "abc..."; a string of num characters or fewer is returned as it
			// is.
			if (s.length() > num) {
				target = s.substring(0, num);
				target += "...";
			} else {
				target = s;
			}
		}
		return target;
	}

	public static String formatAmount(String number) {
		double amount = 0;
		String amountFormated = "";

		// Blank, unparsable and zero input all give "", since parseDoubleOrZero maps each of them
		// to 0.
		if ((amount = Util.parseDoubleOrZero(number)) == 0)
			return "";

		// w, y and wy are the amount counted in units of 10^4, 10^8 and 10^12.
		double w = amount / 10000;
		double y = w / 10000;
		double wy = y / 10000;

		// The tests are strict: 10000 gives w = 1, falls to the last branch, and
		// formatWithUnit(10000, "", "万") returns "1万"; 123456789 gives y ≈ 1.2346 and "1.23亿".
		if (wy > 1) {
			amountFormated = String.valueOf((int) Math.round(wy)) + "万亿";
		} else if (y > 1) {
			amountFormated = formatWithUnit(y, "亿", "万亿");
		} else if (w > 1) {
			amountFormated = formatWithUnit(w, "万", "亿");
		} else {
			amountFormated = formatWithUnit(amount, "", "万");
		}

		return amountFormated;
	}

	/**
	 * Same unit choice as formatAmount, but the number is taken directly and zero is not
	 * special-cased, so 0 gives "0.00".
	 */
	public static String formatAmountValue(double amount) {
		String amountFormated = "";

		double w = amount / 10000;
		double y = w / 10000;
		double wy = y / 10000;

		if (wy > 1) {
			amountFormated = String.valueOf((int) Math.round(wy)) + "万亿";
		} else if (y > 1) {
			amountFormated = formatWithUnit(y, "亿", "万亿");
		} else if (w > 1) {
			amountFormated = formatWithUnit(w, "万", "亿");
		} else {
			amountFormated = formatWithUnit(amount, "", "万");
		}

		return amountFormated;
	}

	/**
	 * currentUnit is appended to the shown value; unit is the next larger unit, used once rounding
	 * would reach 10^4 of the current one.
	 */
	public static String formatWithUnit(double value, String currentUnit, String unit) {
		// The bounds sit at rounding edges: below 9.995 two decimals stay under 10.00, so 9.994
		// gives "9.99", while 9.996 moves on and shows one decimal, "10.0".
		if (value < 9.995d) {
			value = BigDecimal.valueOf(value).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			return formatDecimal(value, 2) + currentUnit;
		} else if (value < 99.95d) {
			value = BigDecimal.valueOf(value).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
			return formatDecimal(value, 1) + currentUnit;
		} else if (value < 9995d) {
			return StringUtil.formatNumber(formatDouble(value, 0)) + currentUnit;
		} else {
			return "1" + unit;
		}
	}

	public static String formatDouble(double v, int scale) {
		// new BigDecimal(v) takes the exact binary value of v, so a value stored just below a
		// half, such as 2.675, rounds to 2.67 at scale 2.
		double d = new BigDecimal(v).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
		// Both branches pad to scale digits through formatDecimal, so 3.0 at scale 2 gives "3.00".
		if ((int) d == d) {
			return formatDecimal((int) d, scale);
		} else {
			return formatDecimal(d, scale);
		}
	}

	public static String formatNow(String format) {
		// A new formatter per call means no instance is shared between threads; an invalid pattern
		// throws IllegalArgumentException out of this method.
		SimpleDateFormat dateFormat = new SimpleDateFormat(format);
		return dateFormat.format(new Date());
	}

	public static double parseDoubleSafe(String s) {
		try {
			// Anything Double.parseDouble rejects, null included, is logged and gives 0.
			return Double.parseDouble(s);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	public static double roundToOneDecimal(double d) {
		try {
			// DecimalFormat rounds half-even by default and writes default-locale symbols; the
			// text is parsed back to a double, and any failure returns d as given, so 3.14159
			// gives 3.1.
			DecimalFormat df = new DecimalFormat("#.#");
			String format = df.format(d);
			return Double.valueOf(format);
		} catch (Exception e) {
			e.printStackTrace();
			return d;
		}
	}

	/**
	 * 保留4位小数点
	 * @param str
	 * @return
	 */
	public static double parseRounded(String str) {
		try {
			// Up to four decimals with trailing zeros dropped by '#', so "116.40739" gives
			// 116.4074; null or unparsable text gives 0.
			DecimalFormat df = new DecimalFormat("#.####");
			String format = df.format(Double.parseDouble(str));
			return Double.valueOf(format);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * 保留4位小数点
	 * @param d
	 * @return
	 */
	public static double roundFourDecimals(double d) {
		try {
			// Same rounding as parseRounded but from a double, and a failure returns d unchanged.
			DecimalFormat df = new DecimalFormat("#.####");
			String format = df.format(d);
			return Double.valueOf(format);
		} catch (Exception e) {
			e.printStackTrace();
			return d;
		}
	}

	/**
	 * concat strings
	 *
	 * @param ts strings
	 * @return String
	 */
	public static String concat(String... ts) {
		StringBuilder buf = new StringBuilder();
		for (String param : ts) {
			// Skips null, "" and the literal text "null", so ("a", null, "null", "b") gives "ab".
			if (!TextUtils.isEmpty(param) && !"null".equals(param)) {
				buf.append(param);
			}
		}
		return buf.toString();
	}

	/**
	 * concat values of any type, as their text; like concat(String...), null and empty values are left out
	 */
	public static String concat(Object... ts) {
		String[] texts = new String[ts.length];
		for (int i = 0; i < ts.length; i++) {
			// Null stays null so that the String version drops it, as it drops "" and "null".
			texts[i] = ts[i] == null ? null : String.valueOf(ts[i]);
		}
		return concat(texts);
	}

	@SafeVarargs
	public static <T> String concatObjects(T... ts) {
		StringBuilder buf = new StringBuilder();
		for (T param : ts) {
			buf.append(param);
		}
		return buf.toString();
	}

	/**
	 * 将"年-月"格式转为"X年X月"
	 *
	 * @param str
	 * @return
	 */
	public static String formatYearMonth(String str) {
		if (!TextUtils.isEmpty(str)) {
			// Exactly one '-' is needed; "a-b" gives "a年b月" through concat, and any other shape,
			// or empty input, gives null.
			String[] arr = str.split("-");
			if (arr.length == 2) {
				return concat(arr[0], "年", arr[1], "月");
			}
		}
		return null;
	}


	public static double parseDoubleOrZero(String s) {
		double d = 0;
		// "0", "--", "null" and whitespace all return 0 here; unparsable text is logged and also
		// gives 0.
		if(isBlankValue(s)){
			return d;
		}else{
			try {
			d = Double.parseDouble(s.trim());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return d;
	}

	public static float parseFloatOrZero(String s) {
		float f = 0;
		// Same rules as parseDoubleOrZero, with a float result.
		if(isBlankValue(s)){
			return f;
		}else{
			try {
				f = Float.parseFloat(s.trim());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return f;
	}

	public static float optFloat(JSONObject obj, String key) {
		float value = 0;
		try {
			// A missing key keeps 0; a value getDouble cannot read as a number throws
			// JSONException, which is logged while value stays 0.
			if (obj.has(key)) {
				double val = obj.getDouble(key);
				value = (float) val;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}
	
	public static int optIntFromString(JSONObject obj, String key) {
		int value = 0;
		try {
			if (obj.has(key)) {
				// Read as text and passed to parseIntOrZero, so "12.7" gives 12 and non-numeric
				// text gives 0.
				String val = obj.getString(key);
				value = parseIntOrZero(val);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}
	public static String optString(JSONObject obj, String key) {
		String value = "";
		try {
			// A missing key leaves "", and a JSONException from getString is logged with ""
			// returned.
			if (obj.has(key)) {
				value = obj.getString(key);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}

	public static int parseIntOrZero(String s) {
		int i = 0;
		if(isBlankValue(s)){
			return i;
		}else{
			try {
				// First tries an exact int parse of the trimmed text.
				i = Integer.parseInt(s.trim());
			} catch (Exception e) {
				e.printStackTrace();
				try {
					// Fallback reads decimals and truncates toward zero: "12.7" gives 12, "-3.9"
					// gives -3, and "3000000000" is clamped by the cast to 2147483647.
					double d = Double.parseDouble(s.trim());
					i = (int) d;
				} catch (NumberFormatException e1) {
					e1.printStackTrace();
				}
			}
		}
		
		return i;
	}

	/** 按小数解析后取整 */
	public static int parseIntFromDouble(String s) {
		int i = 0;
		if(isBlankValue(s)){
			return i;
		}else{
			try {
				// parseDoubleOrZero already catches parse errors, so "12.9" gives 12 and "abc"
				// gives 0.
				i = (int) parseDoubleOrZero(s.trim());
			} catch (Exception e) {
				e.printStackTrace();
				try {
					double d = Double.parseDouble(s.trim());
					i = (int) d;
				} catch (NumberFormatException e1) {
					e1.printStackTrace();
				}
			}
		}

		return i;
	}
	
	
	public static int parseIntOrDefault(String s,int radix,int... defaultValue) {
		int i = 0;
		try {
			// Null or empty s takes the first default, or 0 when no default is passed.
			if (s == null || s.length() == 0) {
				if (defaultValue != null && defaultValue.length > 0) {
					i = defaultValue[0];
				}
			} else {
				// Commas are removed before parsing in the given radix, so "1,234" with radix 10
				// gives 1234; any failure falls back to the first default or 0.
				i = Integer.parseInt(s.replaceAll("[,]", ""), radix);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (defaultValue != null && defaultValue.length > 0) {
				i = defaultValue[0];
			}
		}

		return i;
	}

	/**
	 * 将double格式化为指定小数位的String，不足小数位用0补全
	 *
	 * @param v     需要格式化的数字
	 * @param scale 小数点后保留几位
	 * @return
	 */
	public static String formatDecimal(double v, int scale) {
		// A negative scale is rejected; scale 0 uses pattern "0" and prints no fraction.
		if (scale < 0) {
			throw new IllegalArgumentException("The   scale   must   be   a   positive   integer   or   zero");
		}
		if (scale == 0) {
			return new DecimalFormat("0").format(v);
		}
		// "0." plus scale zeros forces exactly scale digits: scale 2 gives "0.00", so 1.5 prints
		// "1.50" with default half-even rounding and locale symbols.
		String f = "0.";
		for (int i = 0; i < scale; i++) {
			f += "0";
		}
		return new DecimalFormat(f).format(v);
	}

	public static int dipToPx(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds positive values to nearest: density 2.75 and 10 dp
		// give 27.5 + 0.5 = 28 px.
		return (int) (dipValue * scale + 0.5f);
	}

	public static int spToPx(Context context, float spValue) {
		// scaledDensity includes the user's font-size setting, unlike density.
		final float scale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * scale + 0.5f);
	}

	public static int dpToPx(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public static int dpToPxApp(float dpValue) {
		// Uses ContextHolder.context, which must be set before this is called.
		final float scale = ContextHolder.context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public static double[] parseLatLng(String str) {
		double[] latlng = null;
		if (isBlankValue(str)) {
			return latlng;
		}
		// Expects at least two comma-separated parts, read with parseDoubleOrZero so a "0" or "--"
		// part becomes 0; the array has one slot per part, and blank input returns null.
		String arr[] = str.split(",");
		if (arr != null && arr.length > 0) {
			latlng = new double[arr.length];
			latlng[0] = parseDoubleOrZero(arr[0]);
			latlng[1] = parseDoubleOrZero(arr[1]);
		}
		return latlng;
	}

	/**
	 * 按分隔符拆分字符串，忽略空段
	 *
	 * @param str       原字符串
	 * @param separator 分隔符
	 * @return 无结果时返回null
	 */
	public static String[] splitString(String str, String separator) {
		// A null string returns null.
		if (str == null) {
			return null;
		}
		Vector<String> parts = new Vector<>();
		// A null or empty separator returns the whole string as the only element.
		if (separator != null && separator.length() != 0) {
			int start = 0;
			int index = str.indexOf(separator);
			int length = str.length();
			// Empty segments are skipped: "a,,b," with "," gives {"a", "b"}.
			while (index != -1) {
				String part = str.substring(start, index);
				if (part.length() != 0) {
					parts.add(part);
				}
				start = index + separator.length();
				index = str.indexOf(separator, start);
				// Stops once the last separator ends the string, so no empty trailing part is
				// added.
				if (start >= length) {
					break;
				}
			}
			if (start < length) {
				parts.add(str.substring(start));
			}
		} else {
			parts.add(str);
		}
		// Input made only of separators, such as ",,", or "" with a non-empty separator, yields
		// null instead of an empty array.
		if (parts.isEmpty()) {
			return null;
		}
		String[] result = new String[parts.size()];
		parts.toArray(result);
		return result;
	}

	public static boolean hideKeyboard(View anchor) {
		if (anchor == null) {
			return false;
		}
		// Returns false when the anchor or the service is missing; otherwise returns what
		// hideSoftInputFromWindow reports for the anchor's window token.
		InputMethodManager inputmanger = (InputMethodManager) anchor.getContext().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputmanger == null) {
			return false;
		}
		return inputmanger.hideSoftInputFromWindow(anchor.getWindowToken(), 0);
	}

	/**
	 * The argument is accepted and ignored.
	 */
	public static void consume(Object object) {
	}

	public static int getScreenWidth(Activity activity) {
		return getScreenSize(activity)[0];
	}

	public static int[] getScreenSize(Activity activity) {
		try {
			// Width and height are the default display's size in pixels; any exception gives the
			// fallback 720×1280.
			Display display = activity.getWindowManager().getDefaultDisplay();
			return new int[]{display.getWidth(), display.getHeight()};
		} catch (Exception e) {
			e.printStackTrace();
			return new int[]{720, 1280};
		}
	}

	/**
	 * 根据值, 四舍五入取整
	 *
	 * @param value
	 * @return
	 */
	public static float roundFloat(float value) {
		// Math.round(float) rounds halves toward positive infinity, so 2.5 gives 3.0 and -2.5
		// gives -2.0; the int result is widened back to float.
		return Math.round(value);
	}

	/**
	 * 非空验证
	 *
	 * @return
	 */
	public static boolean isNotBlank(String value) {
		return !Util.isBlankValue(value);
	}

	/**
	 * 格式化数字（超过三位数加,）
	 */
	public static String formatNumberString(String value) {
		if (isBlankValue(value)) return "";
		// Rounded to the nearest whole number and grouped by the default locale, so "1234.5" gives
		// "1,235" where commas group digits.
		long number = Math.round(parseDoubleOrZero(value));
		return DecimalFormat.getNumberInstance().format(number);
	}

	/**
	 * @param provinces 校验区域信息
	 * @param location  百度地图的AdressResult
	 * @return
	 */
	public static CityInfo matchCity(ArrayList<ProvinceInfo> provinces, ReverseGeoCodeResult location) {
		// Any exception in the lookup, such as a null location or a null address field, ends in an
		// empty CityInfo.
		try {
			CityInfo cityInfo = new CityInfo();
			if (Util.isEmptyList(provinces)) {
				return new CityInfo();
			}

			boolean isSpecialRegion = false;
			ReverseGeoCodeResult.AddressComponent addressDetail = location.getAddressDetail();
			String province = addressDetail.province;
			String cityName = addressDetail.city;
			String district = addressDetail.district;
			// A non-blank province limits the search to provinces whose name appears within it;
			// otherwise every province is searched.
			if (isNotBlank(province)) {
				isSpecialRegion = true;
			}
			if (isSpecialRegion) {
				for (ProvinceInfo pro : provinces) {
					if (province.contains(pro.getProvinceName())) {
						for (CityInfo city : pro.getCitys()) {
							ArrayList<DistrictInfo> districtList = city.getDists();
							// In this branch a city counts only if its name appears in the
							// geocoded city and it has districts; otherwise the search goes on.
							if (cityName.contains(city.getCityName()) && !Util.isEmptyList((List) districtList)) {
								for (DistrictInfo cityDistrict : city.getDists()) {
									String districtName = cityDistrict.getDistName();

									// A trailing 市 or 区 is stripped from the list's district name,
									// so "X区" matches any geocoded district containing "X".
									if (isNotBlank(districtName) && (districtName.endsWith("市") || districtName.endsWith("区"))) {
										districtName = districtName.substring(0, districtName.length() - 1);
									}

									if (district.contains(districtName)) {
										cityInfo.setCityCode(city.getCityCode());
										cityInfo.setCityName(city.getCityName());
										cityInfo.setDistId(cityDistrict.getDistCode());
										cityInfo.setDistName(cityDistrict.getDistName());
										cityInfo.setProvinceId(city.getProvinceId());
										// A district match returns a new CityInfo with the city
										// code and name, the district and the province id.
										return cityInfo;
									}
								}
								// Without a district match the list's own CityInfo object is
								// returned, so a caller changing it changes the entry held in the
								// list.
								return city;
							}
						}
					}
				}
			} else {
				for (ProvinceInfo pro : provinces) {
					for (CityInfo city : pro.getCitys()) {
						// Here the first city whose name appears in the geocoded city is taken,
						// even when it has no districts.
						if (cityName.contains(city.getCityName())) {
							if (!Util.isEmptyList(city.getDists())) {
								for (DistrictInfo cityDistrict : city.getDists()) {
									String districtName = cityDistrict.getDistName();

									if (isNotBlank(districtName) && (districtName.endsWith("市") || districtName.endsWith("区"))) {
										districtName = districtName.substring(0, districtName.length() - 1);
									}

									if (district.contains(districtName)) {
										cityInfo.setCityCode(city.getCityCode());
										cityInfo.setCityName(city.getCityName());
										cityInfo.setDistId(cityDistrict.getDistCode());
										cityInfo.setDistName(cityDistrict.getDistName());
										cityInfo.setProvinceId(city.getProvinceId());
										return cityInfo;
									}
								}
							}
							return city;
						}
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return new CityInfo();
	}

	public static boolean isNetworkAvailable(Context context) {
		boolean isNetworkAvailable = false;
		try {
			if (connectivityManager == null) {
				connectivityManager = (ConnectivityManager)
						context.getSystemService(Context.CONNECTIVITY_SERVICE);
			}
			// The active network info is null when nothing is connected, giving false; any
			// exception also gives false.
			if (connectivityManager.getActiveNetworkInfo() != null) {
				isNetworkAvailable = connectivityManager.getActiveNetworkInfo().isAvailable(); //网络是否可用
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isNetworkAvailable;
	}

	public static boolean isTopActivity(Context context, String className) {
		if (context == null) return false;
		if (TextUtils.isEmpty(className)) return false;
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the top task is asked for, and its top activity's class name must equal className
		// exactly.
		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
		if (list != null && list.size() > 0) {
			ActivityManager.RunningTaskInfo topTask = list.get(0);
			if (className.equals(topTask.topActivity.getClassName())) {
				return true;
			}
		}
		return false;
	}
	
	/*判断权限是否全部接受*/
	public static boolean hasPermissions(String[] permissionArr,Context context) {
		boolean allowed = true;
		// Stops at the first permission not granted; an empty array gives true.
		for (String permission : permissionArr) {
			if(androidx.core.content.ContextCompat.checkSelfPermission(context,permission) != PackageManager.PERMISSION_GRANTED){
				allowed = false;
				break;
			}
		}
		return allowed;
	}
	public static boolean isHaExist(HaInfo haInfo) {
		if (haInfo == null) return false;
		// True only when the original type equals "ha.exist"; a null ha gives false.
		return !TextUtils.isEmpty(haInfo.getHa_type_original()) && haInfo.getHa_type_original().equals("ha.exist") ? true : false;
	}

	public static String getHaAddress(String cityName, HaInfo ha) {
		String address = "";
		if (ha != null) {
			String haType = ha.getHa_type();
			// An empty type, "ha.unUpload" or "ha.unCheck" shows the raw address; other types
			// prefix the city and district through concat, which drops empty or "null" parts.
			if (TextUtils.isEmpty(haType) || haType.equals("ha.unUpload") || haType.equals("ha.unCheck")) {
				address = ha.getAddress();
			} else {
				address = concat(cityName, ha.getDistName(), ha.getAddress());
			}
		}
		return address;
	}


	/**
	 * Overload resolution picks this one for ArrayList arguments; it gives the same result as the
	 * List overload.
	 */
	public static boolean isEmptyList(ArrayList list) {
		return list == null || list.size() == 0;
	}

	public static boolean isEmptyList(List list) {
		return list == null || list.size() == 0;
	}

	/** 判断是否为空值（空白、--、0、0.0、0.00、null） */
	public static boolean isBlankValue(String s) {
		// Beyond null and whitespace, "--", "0", "0.0", "0.00" and "null" count as blank after
		// trimming, while "0.000" and "00" do not.
		return s == null || TextUtils.isEmpty(s.trim()) || "--".equals(s.trim())
				|| "0".equals(s.trim()) || "0.0".equals(s.trim()) || "0.00".equals(s.trim())
				|| "null".equals(s.trim());
	}

	public static String readAssetText(Context context, String fileName) {
		String page = null;
		try {
			// The whole asset is read at once into a buffer sized by available() and decoded as
			// UTF-8.
			InputStream in = context.getAssets().open("" + fileName);
			int size = in.available();
			byte[] buffer = new byte[size];
			in.read(buffer);
			in.close();
			page = new String(buffer, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
			// A failure returns a fixed message text instead of null, so callers receive it as if
			// it were content.
			page = "读取错误，请检查文件名";
		}
		return page;
	}

	/**
	 * 获取当前进程名
	 *
	 * @param context
	 * @return 进程名
	 */
	public static String getProcessName(Context context) {
		int pid = android.os.Process.myPid();
		String processName = null;
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Returns the name from the running-process entry whose pid equals this process, or null
		// when none matches.
		for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {

			if (processInfo.pid == pid) {
				processName = processInfo.processName;
				return processName;
			}
		}
		return processName;
	}

	public static String getCurrentProcessName(Context context) {
		// Same lookup as getProcessName, but a null context returns null.
		if (null == context) return null;
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
			if (processInfo.pid == android.os.Process.myPid()) {
				return processInfo.processName;
			}
		}
		return null;
	}

	public static enum AreaType {
		T0, T1, T2
	}

	public static boolean isExternalStorageMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static String getAppId() {
		// Clients without their own case, such as bank or intro, get "".
		switch (getClientCity()) {
			case ixrelia:
				return "YOUR_APP_ID_1";
			case fangjiaguanjia:
				return "YOUR_APP_ID_2";
			case creprice:
				return "YOUR_APP_ID_3";
			default:
				break;
		}
		return "";
	}

	public static String getWxAppId() {
		// Same client choice as getAppId, with "" for clients without their own case.
		switch (getClientCity()) {
			case ixrelia:
				return "YOUR_WX_APP_ID_1";
			case fangjiaguanjia:
				return "YOUR_WX_APP_ID_2";
			case creprice:
				return "YOUR_WX_APP_ID_3";
			default:
				break;
		}
		return "";
	}

	public static String getVipIcon(String vipLevel) {
		// equalsIgnoreCase is called on the constant, so a null or unknown level falls through to
		// "vip_c1".
		if ("11".equalsIgnoreCase(vipLevel)) {
			return "vip_c1";
		}
		if ("21".equalsIgnoreCase(vipLevel)) {
			return "vip_c2";
		}
		if ("22".equalsIgnoreCase(vipLevel)) {
			return "vip_c3";
		}
		return "vip_c1";
	}

	/**
	 * 从图片exif信息获取Gps坐标
	 *
	 * @param path
	 * @return
	 */
	public static String getExifLocation(String path) {


		double latitude = 0d;
		double longitude = 0d;
		try {
			ExifInterface exif = new ExifInterface(path);
			String date = exif.getAttribute(ExifInterface.TAG_DATETIME);
			String cameraMake = exif.getAttribute(ExifInterface.TAG_MAKE);
			String cameraModel = exif.getAttribute(ExifInterface.TAG_MODEL);
			String LATITUDE = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
			String LONGITUDE = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
			String LATITUDE_REF = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
			String LONGITUDE_REF = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
			// All four GPS tags must be present; otherwise both coordinates stay 0 and "" is
			// returned.
			if (LATITUDE != null && LONGITUDE != null && LATITUDE_REF != null && LONGITUDE_REF != null) {
				try {
					latitude = dmsToDegrees(LATITUDE, LATITUDE_REF);
					longitude = dmsToDegrees(LONGITUDE, LONGITUDE_REF);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}


		// Either coordinate being exactly 0 counts as no location; the result is
		// "longitude,latitude" at four decimals, longitude first.
		if (latitude != 0 && longitude != 0) {
			return roundFourDecimals(longitude) + "," + roundFourDecimals(latitude);
		} else {
			return "";
		}
	}

	/**
	 * EXIF stores a coordinate as three rationals, "deg/den,min/den,sec/den": "39/1,54/1,3000/100"
	 * gives 39 + 54/60 + 30/3600 ≈ 39.9083.
	 */
	private static float dmsToDegrees(String dmsStr, String locationRef) {
		float res = 0;

		String[] coords = dmsStr.split(",");
		String[] degrees = (coords[0]).split("/");
		// Malformed parts throw NumberFormatException, an IllegalArgumentException caught by the
		// caller, or ArrayIndexOutOfBoundsException, caught by the caller's outer catch.
		double degreesNumerator = Double.parseDouble(degrees[0].trim());
		double degreesDenominator = Double.parseDouble(degrees[1].trim());
		double degreesValue = degreesNumerator / degreesDenominator;

		String[] minutes = (coords[1]).split("/");
		double minutesNumerator = Double.parseDouble(minutes[0].trim());
		double minutesDenominator = Double.parseDouble(minutes[1].trim());
		double minutesValue = minutesNumerator / minutesDenominator;

		String[] seconds = (coords[2]).split("/");
		double secondsNumerator = Double.parseDouble(seconds[0].trim());
		double secondsDenominator = Double.parseDouble(seconds[1].trim());
		double secondsValue = secondsNumerator / secondsDenominator;

		// Narrowed to float, about seven significant digits, which still covers four decimals up
		// to ±180.
		res = (float) (degreesValue + (minutesValue / 60) + (secondsValue / 3600));

		// Southern and western references give negative values.
		if (locationRef.equals("S") || locationRef.equals("W")) {
			res = 0 - res;
		}

		return res;
	}
	/*
	 * The names below are the ones the screens call; each does the work of the member above that
	 * it hands on to, or the small job its name says.
	 */

	/** 当前城市，供走势页使用 */
	public static String cityCode;
	public static String cityName;
	/** 设备年份 */
	public static int deviceYear;
	/** 新版本安装包的下载地址 */
	public static String apkUrl;
	/** 资讯列表的类型（video 或空） */
	public static String tabType = "";
	/** 分享类型 */
	public static int shareType;
	/** 微信授权类型：登录或绑定 */
	public static int wxAuthType;
	public static boolean pageTrackingEnabled = true;
	/** 截图保存路径 */
	public static String photoPath;
	/**
	 * The same Pattern object as chinesePattern.
	 */
	public static final Pattern ENCODE_PATTERN = chinesePattern;

	public static boolean isEmpty(String s) {
		// TextUtils.isEmpty is true for null or zero length; whitespace-only text is not empty
		// here.
		return TextUtils.isEmpty(s);
	}

	public static boolean isEmptyString(String s) {
		return isEmpty(s);
	}

	public static boolean isStringEmpty(String s) {
		return isEmpty(s);
	}

	public static boolean isTextEmpty(String s) {
		return isEmpty(s);
	}

	public static boolean isEmptyText(String s) {
		return isEmpty(s);
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	public static boolean isNotEmptyText(String s) {
		return !isEmpty(s);
	}

	public static boolean hasText(String s) {
		return !isEmpty(s);
	}

	public static boolean isBlank(String s) {
		// Whitespace-only text counts as blank here, but unlike isBlankValue, "0" and "--" do not.
		return s == null || s.trim().length() == 0;
	}

	public static boolean isValid(String s) {
		// Valid means not a blank value per isBlankValue, so "0" and "--" are not valid.
		return !isBlankValue(s);
	}

	public static boolean isValidName(String s) {
		return !isBlankValue(s);
	}

	public static boolean isEqual(String a, String b) {
		return equalsNullable(a, b);
	}

	/** 是否为非空的纯数字 */
	public static boolean isNumeric(String s) {
		// Only ASCII digits pass; "-1" and "1.5" give false, while leading zeros are allowed.
		return !isEmpty(s) && s.matches("[0-9]+");
	}

	public static boolean isListEmpty(Collection<?> c) {
		// True for null or an empty collection.
		return c == null || c.isEmpty();
	}

	public static boolean isArrayListEmpty(Collection<?> c) {
		return isListEmpty(c);
	}

	public static boolean isEmpty(Collection<?> c) {
		return isListEmpty(c);
	}

	public static boolean isCollectionEmpty(Collection<?> c) {
		return isListEmpty(c);
	}

	public static boolean isEmptyCollection(Collection<?> c) {
		return isListEmpty(c);
	}

	public static void clear(Collection<?> c) {
		// A null collection is ignored.
		if (c != null) {
			c.clear();
		}
	}

	public static void clear(android.util.LruCache<?, ?> cache) {
		if (cache != null) {
			// evictAll removes every entry from the cache.
			cache.evictAll();
		}
	}

	/** 关闭如磁盘缓存一类的资源，关闭出错只记日志 */
	public static void clear(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (java.io.IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static void release(Collection<?> c) {
		clear(c);
	}

	/**
	 * What a closing screen held: a collection is emptied, anything else is left to the collector.
	 */
	public static void release(Object o) {
		// Only collections are emptied; other objects, maps included, are left untouched.
		if (o instanceof Collection) {
			clear((Collection<?>) o);
		}
	}

	public static int dip2px(Context context, float dipValue) {
		return dipToPx(context, dipValue);
	}

	public static int dp2px(Context context, float dpValue) {
		return dpToPx(context, dpValue);
	}

	public static int dp(Context context, float dpValue) {
		return dpToPx(context, dpValue);
	}

	public static String getApiKey() {
		return getAppKey();
	}

	public static String getSignature() {
		// Returns the same value as getAppKey.
		return getAppKey();
	}

	public static String getAppVersion(Context context) {
		return getVersionName(context);
	}

	public static String currentProcessName(Context context) {
		return getCurrentProcessName(context);
	}

	public static boolean isActivityRunning(Context context, String className) {
		return isTopActivity(context, className);
	}

	public static boolean isNetworkConnected(Context context) {
		return isNetworkAvailable(context);
	}

	public static void createDir(String path) {
		createDirectory(path);
	}

	public static String readAsset(Context context, String fileName) {
		return readAssetText(context, fileName);
	}

	public static void clearAppCache(Context context) {
		clearCache(context);
	}

	public static boolean hasSdCard() {
		return isExternalStorageMounted();
	}

	public static boolean isSdCardAvailable() {
		return isExternalStorageMounted();
	}

	public static String getWechatAppId() {
		return getWxAppId();
	}

	public static String getWeChatAppId() {
		return getWxAppId();
	}

	public static String getWeiboAppKey() {
		// Returns the same value as getAppId.
		return getAppId();
	}

	/** 产品编码 */
	public static String getProductCode() {
		return "creprice.mobile";
	}

	/** 当前用户（保存在 sp_userInfo），未登录时为空 */
	private static UserInfo savedUser() {
		// Reads the object stored under "sp_userInfo" through ContextHolder.context; when nothing
		// is stored a new UserInfo is used, so the result is never null.
		UserInfo user = (UserInfo) PreferenceUtil.getObject(ContextHolder.context, "sp_userInfo");
		return user == null ? new UserInfo() : user;
	}

	public static String getToken() {
		return savedUser().getUserToken();
	}

	public static String getUserId() {
		return savedUser().getUserId();
	}

	/**
	 * The service's data-use value is kept as the user type.
	 */
	public static String convertUserType(String dataUse) {
		// The value is returned unchanged.
		return dataUse;
	}

	public static CityInfo findCityInfo(String cityCode, String distCode) {
		return findCity(cityCode, distCode);
	}

	public static CityInfo parseCityInfo(ArrayList<ProvinceInfo> list, ReverseGeoCodeResult location) {
		return matchCity(list, location);
	}

	public static String getHaSubtitle(String cityName, HaInfo ha) {
		return getHaAddress(cityName, ha);
	}

	public static String buildAddress(String cityName, HaInfo ha) {
		return getHaAddress(cityName, ha);
	}

	/** 上传时是否为新增地点 */
	public static boolean buildUploadInfo(HaInfo ha) {
		return !isHaExist(ha);
	}

	public static String formatAddress(String streetName, String streetNo) {
		return concat(streetName, streetNo);
	}

	public static String join(String... ts) {
		return concat(ts);
	}

	public static String joinNonEmpty(String... ts) {
		return concat(ts);
	}

	@SafeVarargs
	public static <T> String joinValues(T... ts) {
		return concatObjects(ts);
	}

	public static String formatCurrentTime(String format) {
		return formatNow(format);
	}

	public static String getCurrentTime(String format) {
		return formatNow(format);
	}

	public static String formatMonth(String yearMonth) {
		return formatYearMonth(yearMonth);
	}

	/** 价格取整并加千位分隔符 */
	public static String formatPrice(double price) {
		// Math.round(double) returns a long, so 1234.5 becomes 1235 before default-locale
		// grouping.
		return DecimalFormat.getNumberInstance().format(Math.round(price));
	}

	public static String formatPrice(String price) {
		return formatNumberString(price);
	}

	public static String formatInt(int value) {
		// The int is widened to double, so no rounding takes place.
		return formatPrice(value);
	}

	public static double toDouble(String s) {
		return parseDoubleOrZero(s);
	}

	public static double parseDouble(String s) {
		return parseDoubleOrZero(s);
	}

	/** 保留两位小数 */
	public static String formatDouble(double v) {
		// 3 gives "3.00" and 2.5 gives "2.50".
		return formatDouble(v, 2);
	}

	public static String formatNumber(String value) {
		return formatNumberString(value);
	}

	public static int toInt(String s) {
		return parseIntOrZero(s);
	}

	public static int parseInt(String s) {
		return parseIntOrZero(s);
	}

	public static int dpToPx(float dpValue) {
		return dpToPxApp(dpValue);
	}

	/** 距离（米），取整 */
	public static int parseDistance(String s) {
		// "12.9" gives 12, and blank values give 0.
		return parseIntFromDouble(s);
	}

	public static double roundOneDecimal(double d) {
		return roundToOneDecimal(d);
	}

	public static double roundCoordinate(double d) {
		return roundFourDecimals(d);
	}

	public static double roundCoord(double d) {
		return roundFourDecimals(d);
	}

	public static double toCoordinate(double d) {
		return roundFourDecimals(d);
	}

	public static double formatCoordinate(double d) {
		return roundFourDecimals(d);
	}

	/** "经度,纬度" 转为 {经度, 纬度} */
	public static double[] parseGps(String gps) {
		return parseLatLng(gps);
	}

	public static double[] parseCoords(String gps) {
		return parseLatLng(gps);
	}

	public static String[] splitCityCode(String codes, String separator) {
		return splitString(codes, separator);
	}

	public static String getPhotoGps(String path) {
		return getExifLocation(path);
	}

	public static String getJsonString(JSONObject obj, String key) {
		return optString(obj, key);
	}

	public static int getJsonInt(JSONObject obj, String key) {
		return optIntFromString(obj, key);
	}

	public static float getJsonDouble(JSONObject obj, String key) {
		return optFloat(obj, key);
	}

	public static Drawable resizeDrawable(Drawable drawable, int w, int h) {
		return scaleDrawable(drawable, w, h);
	}

	public static byte[] bmpToByteArray(Bitmap b, boolean isRecycle) {
		return bitmapToBytes(b, isRecycle);
	}

	/** 在文字左侧显示图标 */
	public static void setTextIcon(TextView view, int drawableId) {
		// The icon goes on the left side and the other three sides are cleared, since 0 means no
		// drawable; bounds follow the icon's intrinsic size.
		view.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);
	}
}
