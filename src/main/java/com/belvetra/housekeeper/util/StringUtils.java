/*
 * Static text helpers for digit units, text size, date parsing, regex checks, MD5 hex hashing,
 * number grouping and a device identifier. Width measuring reuses one static Paint and resets its
 * size on each call. getSerialNumber builds an id from device id and MAC, hashes it and caches it
 * in preferences.
 */
package com.belvetra.housekeeper.util;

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
	/**
	 * Turns on anti-aliasing for the shared paint. Static callers that never construct an instance
	 * measure with the default setting.
	 */
	public StringUtils() {
		mPaint.setAntiAlias(true);
	}

	/**
	 * 获取值的单位，如1230的单位为1000
	 * 
	 * @param value
	 * @return
	 */
	public static int getUnitValue(int value) {
		// Each pass drops one digit and multiplies the unit by ten: 1230 goes 123, 12, 1 and
		// returns 1000. Values 0 to 9 return 1, and -1230 also gives 1000.
		int current = 1;
		while (value / 10 != 0) {
			value /= 10;
			current *= 10;
		}
		return current;
	}

	/**
	 * 获取字符串的宽度
	 * 
	 * @param str
	 * @param fontSize
	 * @return
	 */
	public static int getStringWidth(String str, int fontSize) {
		if (str != null) {
			// Sets the size on the shared paint, and the float width is rounded up to whole
			// pixels.
			mPaint.setTextSize(fontSize);
			return (int) Math.ceil(mPaint.measureText(str));
		} else {
			return 0;
		}
	}

	public static int getStringHeight(String str, float fontSize) {
		if (!isEmpty(str)) {
			// The height is just the font size, truncated, for any text that is not blank.
			return (int) fontSize;
		} else {
			return 0;
		}
	}

	/**
	 * 按给定格式解析并重新格式化时间字符串，解析失败时返回原文本
	 * 
	 * @param time
	 * @return
	 */
	public static String strToDateStr(String time, String pattern) {
		if (!TextUtils.isEmpty(time)) {
			SimpleDateFormat dateformat = new SimpleDateFormat(pattern);
			try {
				Date date = dateformat.parse(time);
				// Formatting with the same pattern normalizes the text: "9:5" with "HH:mm" becomes
				// "09:05".
				return dateformat.format(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return time;
		}

		return "";
	}

	/**
	 * 判断文本字符串是否匹配系统正则表达式
	 * 
	 * @param originalString
	 *            待校验的字符串
	 * @param patternFormat
	 *            正则表达式
	 * @return
	 */
	public static boolean stringMatchPattern(CharSequence originalString,
			String patternFormat) {
		if (originalString == null || originalString.equals(""))
			return false;
		// matches() needs the whole text to fit the pattern, not just part of it.
		Pattern pattern = Pattern.compile(patternFormat);
		Matcher matcher = pattern.matcher(originalString);
		return matcher.matches();
	}

	/**
	 * 判断手机号码是否合格
	 * 
	 * @param phoneText
	 * @return
	 */

	public static boolean isPhoneNum(String phoneText) {
		if (isEmpty(phoneText))
			return false;
		// Eleven digits: a 1, then 3 to 9, then nine more digits.
		String phonePattern = "^1[3-9]\\d{9}$";
		Pattern pattern = Pattern.compile(phonePattern);
		Matcher matcher = pattern.matcher(phoneText);
		return matcher.matches();
	}

	/**
	 * 获取客户端设备编号
	 * 
	 * @return
	 */
	public static String getSerialNumber() {
		SharedPreferences sharedPreference = MainApplication.currentActivity
				.getSharedPreferences("device_info", Context.MODE_PRIVATE);
		String serialNumber = sharedPreference.getString("serial_number", "");
		if (isEmpty(serialNumber)) {
			TelephonyManager telephonyMgr = (TelephonyManager) MainApplication
					.currentActivity.getSystemService(Context.TELEPHONY_SERVICE);
		
			// The device id and the MAC address are appended to the empty stored value to build
			// the raw id.
			if (telephonyMgr != null)
				serialNumber += telephonyMgr.getDeviceId();
			serialNumber += getMacAddress(MainApplication.currentActivity);
			if (isEmpty(serialNumber))
				serialNumber = getUniqueString();
			// The MD5 hex gives a 32-character id, which is stored so later calls return it
			// directly.
			serialNumber = MD5(serialNumber);
			SharedPreferences.Editor editor = sharedPreference.edit();
			editor.putString("serial_number", serialNumber);
			editor.commit();
		}
		return serialNumber;
	}

	/**
	 * 获取唯一识别码，无法获取网络信息及设备信息时调用
	 * 
	 * @return
	 */
	public static String getUniqueString() {
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss");
		Date date = new Date();
		String key = format.format(date);
		Random r = new Random();
		key = key + r.nextInt();
		// Keeps the first 15 characters: the ten time digits plus the start of the random number's
		// text, which may begin with a minus sign.
		key = key.substring(0, 15);
		return key;
	}

	/**
	 * 获取网卡的MAC地址
	 * 
	 * @param context
	 * @return
	 */
	public static String getMacAddress(Context context) {
		WifiManager wifi = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		return info.getMacAddress();
	}

	/**
	 * 对字符串进行MD5加密
	 * 
	 * @param original
	 * @return
	 */
	public static String MD5(String original) {
		MessageDigest md;
		try {
			md = MessageDigest.getInstance("MD5");
			byte[] byte_array = md.digest(original.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder(byte_array.length * 2);
			for (byte b : byte_array) {
				// Pads bytes below 0x10 with a leading zero so each byte yields two hex digits,
				// e.g. 0x0a gives "0a".
				if ((b & 0xFF) < 0x10)
					hex.append("0");
				hex.append(Integer.toHexString(b & 0xFF));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 判断一个字符串是否是xml格式文本
	 * 
	 * @param xmlString
	 * @return
	 */
	public static boolean isXML(String xmlString) {
		if (isEmpty(xmlString))
			return false;
		if (xmlString.startsWith("<?xml"))
			return true;
		// Without a declaration, the text needs angle brackets at both ends and a closing tag, so
		// "<a>x</a>" passes but "<br/>" does not.
		if (xmlString.startsWith("<") && xmlString.endsWith(">")
				&& xmlString.contains("</"))
			return true;
		return false;
	}

	/**
	 * 判断字符串是否为空
	 * 
	 * @param value
	 * @return
	 */
	public static boolean isEmpty(String value) {
		return value == null || value.equals("") || value.trim().equals("");
	}

	/**
	 * 化字符串转成时间
	 * 
	 * @param strDate
	 *            时间字符串
	 * @param format
	 *            语言格式化
	 * @return
	 */
	public static Date strToDate(String strDate, String format) {
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		ParsePosition pos = new ParsePosition(0);
		// With a ParsePosition, unparseable text gives null instead of throwing.
		return formatter.parse(strDate, pos);
	}

	/**
	 * 判断字符串是否是数字
	 * 
	 * @param str
	 *            字符串
	 * @return 是否是数字
	 */
	public static boolean isNumeric(String str) {
		for (int i = str.length(); --i >= 0;) {
			int chr = str.charAt(i);
			// Only ASCII 0 to 9 pass, so signs and decimal points fail. An empty string passes
			// because the loop never runs.
			if (chr < 48 || chr > 57)
				return false;
		}
		return true;
	}

	/***
	 * 将数字转换为千分位输出
	 * 
	 * @param num
	 *            数字格式文本
	 * @return 不是数字格式输出原文本,是数字格式输出千分位格式文本
	 */
	public static String strToENNum(String num) {
		if (!isEmpty(num) && isNumeric(num)) {
			// 千分位显示
			DecimalFormat df = new DecimalFormat("##,###,###");
			// Groups every three digits with no decimals, e.g. "1234567" becomes "1,234,567".
			num = df.format(Double.parseDouble(num));
		}

		return num;
	}

	private static Paint mPaint = new Paint();
}
