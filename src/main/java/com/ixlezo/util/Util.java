package com.ixlezo.util;

import android.content.Context;
import android.view.View;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 通用静态工具。cn.ixrelia.creprice.basic.util.Util 的成员都可经由本类调用；
 * 这里只补上调用方用到而那里没有的成员。
 */
public class Util extends cn.ixrelia.creprice.basic.util.Util {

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

	/** 金额加千分位、最多两位小数，如 1234567.891 得 "1,234,567.89" */
	public static String formatAmountDouble(double amount) {
		return new DecimalFormat("#,##0.##").format(amount);
	}

	/** dp 换算成像素，向下取整 */
	public static int dpToPxFloor(Context context, float dp) {
		return (int) Math.floor(dp * context.getResources().getDisplayMetrics().density);
	}

	/** 让视图用软件绘制层（虚线等效果在硬件加速下画不出） */
	public static void useSoftwareLayer(View view) {
		view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	/** 目录不存在时建好；path 为 null 时什么都不做 */
	public static void ensureDirectory(String path) {
		if (path != null)
			new File(path).mkdirs();
	}

	/** 删除文件，或连同其中所有内容删除目录 */
	public static void deleteRecursively(File file) {
		if (file == null || !file.exists())
			return;
		File[] children = file.listFiles();
		if (children != null)
			for (File child : children)
				deleteRecursively(child);
		file.delete();
	}

	/** 估价记录的样本数选项，最近一次选择 */
	public static int sampleCount;
	/** 最近一次查到行情的小区名、地址、文字，及出售、出租行情价 */
	public static String lastCommunityName;
	public static String lastAddress;
	public static String currentText;
	public static String previousText;
	public static String saleHqPrice;
	public static String rentHqPrice;
	/** 旧版页面正在看的城市：代码和名称 */
	public static String viewedCityCode;
	public static String viewedCityName;
	/** 检查更新得到的新版本下载地址 */
	public static String newVersionUrl;

	/** 在文字左边放上图标，图标按其原始大小 */
	public static void setLeftDrawable(android.widget.TextView textView, int drawableId) {
		textView.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);
	}

	public static boolean isNonEmptyValue(String s) {
		return isNotEmpty(s);
	}

	public static float parseFloatSafe(String s) {
		return parseFloatOrZero(s);
	}

	public static float parseFloat(String s) {
		return parseFloatOrZero(s);
	}

	public static double parseDoubleTrimmed(String s) {
		return parseDoubleOrZero(s == null ? null : s.trim());
	}

	public static String formatPriceText(String price) {
		return formatPrice(price);
	}

	public static boolean hasSdcard() {
		return hasSdCard();
	}

	public static boolean hideSoftInput(View view) {
		return hideKeyboard(view);
	}

	public static void makeDirs(String path) {
		ensureDirectory(path);
	}

	public static int dipToPxFloor(Context context, float dp) {
		return dpToPxFloor(context, dp);
	}

	public static String getRequestKey() {
		return getAppKey();
	}

	/** 外部存储上本应用的目录名（应用的包名） */
	public static String getAppDirName(Context context) {
		return context.getPackageName();
	}

	/** 是否是一个数（可带正负号和小数点） */
	public static boolean isNumber(String s) {
		return s != null && s.trim().matches("[+-]?\\d+(\\.\\d+)?");
	}

	/** from 到 to 相差的整月数，按年月计算，如 2023-11 到 2024-02 为 3 */
	public static int getMonthDiff(Date from, Date to) {
		Calendar a = Calendar.getInstance();
		a.setTime(from);
		Calendar b = Calendar.getInstance();
		b.setTime(to);
		return (b.get(Calendar.YEAR) - a.get(Calendar.YEAR)) * 12 + b.get(Calendar.MONTH) - a.get(Calendar.MONTH);
	}

	public static int monthsBetween(Date from, Date to) {
		return getMonthDiff(from, to);
	}

	/** 清空集合或映射；其他对象和 null 不动 */
	public static void release(Object o) {
		if (o instanceof java.util.Collection)
			((java.util.Collection<?>) o).clear();
		else if (o instanceof java.util.Map)
			((java.util.Map<?, ?>) o).clear();
	}

	public static String formatNumber(double value) {
		return formatNumber(String.valueOf(value));
	}

	public static String formatAmount(double amount) {
		return formatAmount(String.valueOf(amount));
	}

	/** "年-月"（如 "2023-05"）按 pattern 格式化，如 "yyyy年M月" 得 "2023年5月" */
	public static String formatYearMonth(String yearMonth, String pattern) {
		try {
			Date date = new java.text.SimpleDateFormat("yyyy-MM").parse(yearMonth);
			return new java.text.SimpleDateFormat(pattern).format(date);
		} catch (java.text.ParseException e) {
			throw new IllegalArgumentException(yearMonth, e);
		}
	}

	/** "年-月" 加减 months 个月，如 ("2023-02", -3) 得 "2022-11" */
	public static String addMonths(String yearMonth, int months) throws java.text.ParseException {
		java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM");
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(format.parse(yearMonth));
		calendar.add(Calendar.MONTH, months);
		return format.format(calendar.getTime());
	}

	/** 不为 null 也不全是空白 */
	public static boolean isValidString(String s) {
		return isNotBlank(s);
	}

	/** 外部存储上本应用的目录名 */
	public static String getAppName(Context context) {
		return getAppDirName(context);
	}

	/** 保留 scale 位小数 */
	public static String formatWithScale(double value, int scale) {
		return formatDouble(value, scale);
	}
}
