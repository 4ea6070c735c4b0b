/*
 * Builds spannable text with size or colour styling and formats numbers with thousands separators.
 * settvText runs the count and the price through stringFormat, then sizes the number part of each
 * label according to the chosen text type. The static helpers also work on their own.
 */
package com.belvetra.housekeeper.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.ViewGroup;

import com.lib.util.Util;

public class Mylayout {
	private ViewGroup viewGroup;
	private ETextType type;
	private int tagid;
	private String total;
	private String price;

	public Mylayout(ViewGroup viewGroup, ETextType types) {
		this.type = types;
		this.viewGroup = viewGroup;
	}

	public void settvText(int total, float price) {
		String string_total = stringFormat(String.valueOf(total));
		String string_price = stringFormat(String.valueOf(price));
		if (type == ETextType.Sale) {
			String textbefore = string_total + "套";
			// The span ends before the trailing unit character, so a total of 1234 gives "1,234套"
			// with size 13 on "1,234".
			fontChange(textbefore, 0, textbefore.length() - 1, 13);
			String textbefore2 = "均价" + string_price + "元/㎡";
			// The span skips the two-character prefix and the three-character unit suffix,
			// covering only the formatted price.
			fontChange(textbefore2, 2, textbefore2.length() - 3, 13);
		} else if (type == ETextType.Lease) {
			String textbefore = string_total + "套";
			fontChange(textbefore, 0, textbefore.length() - 1, 13);
			String textbefore2 = "平均租金" + string_price + "元/月/㎡";
			// Here the prefix is four characters and the suffix five, so only the price digits are
			// resized.
			fontChange(textbefore2, 4, textbefore2.length() - 5, 13);
		} else {
			String textbefore = string_total + "新盘";
			fontChange(textbefore, 0, textbefore.length() - 2, 13);
		}
	}

	public static SpannableString fontChange(String str, int start, int end,
			int fontsize) {
		SpannableString style = new SpannableString(str);
		// The size is in pixels because the second argument is false, and end is exclusive.
		style.setSpan(new AbsoluteSizeSpan(fontsize, false), start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return style;
	}

	/**
	 * 添加文字颜色.
	 * 
	 * @param text
	 *            the text
	 * @param begin
	 *            the begin
	 * @param end
	 *            the end
	 * @param color
	 *            the color
	 * @return the spannable string
	 */
	public static SpannableString colorChange(String text, int begin, int end,
			int color) {
		SpannableString style = new SpannableString(text);
		style.setSpan(new ForegroundColorSpan(color), begin, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return style;
	}

	public enum ETextType {
		Sale, Lease, Comm
	}

	/**
	 * 以dip为单位改变字体大小
	 * 
	 */
	public static SpannableString fontChangeSP(String str, int start, int end,
			int pxsize) {
		SpannableString style = new SpannableString(str);
		if (Util.notEmpty(str)) {
			// The true flag makes the size device-independent, and text that Util.notEmpty rejects
			// is returned without a span.
			style.setSpan(new AbsoluteSizeSpan(pxsize, true), start, end,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return style;
	}

	/**
	 * 将px值转换为dip值
	 * 
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to nearest: 31 px at density 2.0 gives 15.5 + 0.5 =
		// 16.
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 以千分位显示的金钱格式化
	 * 
	 */
	public static String stringFormat(String money) {
		// Only the integer part is grouped, so "1234567.5" becomes "1,234,567" plus ".5". An
		// integer part of three or fewer characters returns the input unchanged.
		String[] moneyparts = money.split("\\.");
		String temp = moneyparts[0].toString();
		int length = moneyparts[0].toString().length();
		if (length > 3) {
			for (int i = length; i > 3;) {

				// Each pass puts a comma three characters left of the previous cut, working from
				// the right.
				temp = temp
						.substring(0, i - 3)
						.toString()
						+ ","
						+ temp.substring(i - 3, temp.length());
				i = i - 3;
			}
			if (moneyparts.length > 1) {
				temp = temp + "." + moneyparts[1];
			}
		} else {
			temp = money;
		}
		return temp;
	}

}
