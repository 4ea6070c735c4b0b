package com.ixlezo.util;

import java.text.DecimalFormat;

/**
 * 通用静态工具（数字文字的解析与格式化）。
 * 目前只有 com.lib.toolkit.StringToolkit 用到的成员；其余调用方用到的成员由各自的部分补上。
 */
public class Util {

	/**
	 * 金额文字加千分位、最多两位小数，如 "12345.678" 得 "12,345.68"，"90.50" 得 "90.5"；
	 * 不是数字的文字原样返回，null 得 ""。
	 */
	public static String formatAmountString(String amount) {
		if (amount == null)
			return "";
		try {
			return new DecimalFormat("#,##0.##").format(Double.parseDouble(amount.trim().replace(",", "")));
		} catch (NumberFormatException e) {
			return amount;
		}
	}

	/** null、空白或 "0" 都算空 */
	public static boolean isZeroOrEmpty(String s) {
		return s == null || s.trim().length() == 0 || "0".equals(s.trim());
	}

	/** 先按小数解析再取整，如 "3.7" 得 3；不能解析时得 0 */
	public static int parseIntSafeViaDouble(String s) {
		try {
			return (int) Double.parseDouble(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
