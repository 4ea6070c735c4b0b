/*
 * Static helpers for measuring text, parsing and checking strings, formatting numbers, hashing
 * with MD5 and building a device identifier. Text measurement uses one shared static Paint.
 * getSerialNumber computes the identifier once, stores it in the device_info preferences, and
 * returns the stored value on later calls.
 */
package cn.ixrelia.creprice.tmpradar;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.ixrelia.creprice.MainApplication;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

	private static Paint mPaint = new Paint();

	public StringUtils() {
		// Anti-aliasing is set on the shared static Paint only when an instance is created; the
		// static methods do not need an instance.
		mPaint.setAntiAlias(true);
	}

	public static int getUnitValue(int value) {
		// Returns the highest power of ten not above the value's magnitude. For example, 4567
		// gives 1000 and -450 gives 100; any value from -9 to 9 gives 1.
		int result = 1;
		while (value / 10 != 0) {
			value /= 10;
			result *= 10;
		}

		return result;
	}

	public static int getStringWidth(String str, int fontSize) {
		int width = 0;
		if (str != null) {
			mPaint.setTextSize(fontSize);
			// The width is rounded up to whole pixels, and a null string measures 0.
			width = (int) Math.ceil(mPaint.measureText(str));
		}

		return width;
	}

	public static int getStringHeight(String str, float lineHeight) {
		return !StringUtils.isEmpty(str) ? (int) lineHeight : 0;
	}

	public static String strToDateStr(String input, String format) {
		// A blank or null input gives an empty string. A value that fails to parse is returned
		// unchanged; otherwise it is reformatted with the same pattern.
		String output = "";
		if (!TextUtils.isEmpty(input)) {
			output = input;
			SimpleDateFormat dateformat = new SimpleDateFormat(format);
			try {
				Date date = dateformat.parse(input);
				output = dateformat.format(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		return output;
	}

	public static boolean stringMatchPattern(CharSequence inputStr, String pattern) {
		boolean result = false;
		if (inputStr != null && !inputStr.equals("")) {
			Pattern p = Pattern.compile(pattern);
			Matcher m = p.matcher(inputStr);
			// matches requires the whole input to fit the pattern, not just a part of it.
			result = m.matches();
		}

		return result;
	}

	public static boolean isPhoneNum(String inputString) {
		boolean isMobileNO = false;
		if (!isEmpty(inputString)) {
			// Eleven digits, starting with 1 followed by a digit from 3 to 9.
			String _regExp = "^1[3-9]\\d{9}$";
			Pattern pattern = Pattern.compile(_regExp);
			Matcher matcher = pattern.matcher(inputString);

			isMobileNO = matcher.matches();
		}
		return isMobileNO;
	}

	public static String getSerialNumber() {
		SharedPreferences preference = MainApplication.currentActivity
				.getSharedPreferences("device_info",
						Context.MODE_PRIVATE);
		String serialNumber = preference.getString("serial_number", "");
		// The identifier is built only when none is stored: device ID plus MAC address, or a
		// time-and-random string if both are empty, then hashed.
		if (StringUtils.isEmpty(serialNumber)) {
			TelephonyManager tm = (TelephonyManager) MainApplication.currentActivity
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				serialNumber += tm.getDeviceId();
			}
			serialNumber += getMacAddress(MainApplication.currentActivity);
			if (StringUtils.isEmpty(serialNumber)) {
				serialNumber = getUniqueString();
			}

			serialNumber = MD5(serialNumber);

			SharedPreferences.Editor editor = preference.edit();
			editor.putString("serial_number", serialNumber);
			editor.commit();
		}
		return serialNumber;
	}


	public static String getUniqueString() {
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss");
		Date date = new Date();

		String key = format.format(date);
		Random r = new Random();

		key = key + r.nextInt();
		// Ten characters of month-to-second timestamp followed by a random int, cut to 15
		// characters.
		key = key.substring(0, 15);

		return key;
	}

	public static String getMacAddress(Context ctx) {
		WifiManager wifi = (WifiManager) ctx
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		return info.getMacAddress();
	}

	public static String MD5(String inStr) {
		MessageDigest md5 = null;
		try {
			md5 = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			// Returns null if MD5 or UTF-8 is unavailable; otherwise it returns 32 lowercase hex
			// characters.
			return null;
		}

		byte[] byteArray = null;
		try {
			byteArray = inStr.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}

		byte[] md5Bytes = md5.digest(byteArray);

		StringBuilder hexValue = new StringBuilder(md5Bytes.length * 2);

		for (int i = 0; i < md5Bytes.length; i++) {
			int val = ((int) md5Bytes[i]) & 0xff;
			// Pads single-digit bytes, so 0x0a becomes "0a" rather than "a".
			if (val < 16) {
				hexValue.append("0");
			}
			hexValue.append(Integer.toHexString(val));
		}

		return hexValue.toString();
	}

	public static boolean isXML(String input) {
		boolean result = false;
		if (!isEmpty(input)) {
			// A rough check: either an XML declaration prefix, or text wrapped in angle brackets
			// that contains a closing tag.
			if (input.startsWith("<?xml")) {
				result = true;
			} else if (input.startsWith("<") && input.endsWith(">")
					&& input.contains("</")) {
				result = true;
			}
		}

		return result;
	}
	
	/**
	 * 判断字符串是否为空
	 * 
	 * @param input
	 */
	public static boolean isEmpty(String input) {
		// Also treats strings made only of whitespace as empty.
		return input == null || input.equals("") || input.trim().equals("");
	}
	

	/**
	 * 将一个字符串按照指定的格式转为日期类型
	 * 
	 * @param dateFormat
	 */
	public static Date strToDate(String strDate, String dateFormat) {
		SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
		ParsePosition pos = new ParsePosition(0);
		// This parse overload returns null instead of throwing when the text does not parse.
		return formatter.parse(strDate, pos);

	}

	
	/**
	 * 判断字符串是否由数字组成
	 * 
	 * @param str
	 */
	public static boolean isNumeric(String str) {
		// Scans from the last character to the first and returns true only if every character is
		// 0–9, so signs and decimal points give false. An empty string gives true, and a null
		// string throws.
		int i = str.length();
		int chr;

		do {
			if (--i >= 0)
				continue;

			return true;
		} while ((chr = str.charAt(i)) >= 48 && (chr <= 57));

		return false;
	}
	
	/**
	 * 将数字转为千分位
	 * 
	 * @param num
	 */
	public static String strToENNum(String num) {
		if (!isEmpty(num)) {
			// 判断是否由数字组成，若是则转化为千分位
			if (isNumeric(num)) {
				// Groups digits by thousands with the default locale's separator, for example
				// 1234567 to 1,234,567. Blank or non-numeric input is returned unchanged.
				DecimalFormat df = new DecimalFormat("##,###,###");
				num = df.format(Double.parseDouble(num));
			}
		}
		return num;
	}
	

}
