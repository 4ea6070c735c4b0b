package com.ixlezo.util;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * 按拼音排序、分组用的首字母。
 */
public class SortLetterUtil {

	/**
	 * 名称第一个字的拼音首字母（大写），如 "浦东新区" 得 "P"、"abc" 得 "A"；
	 * 不是字母也不是汉字、或名称为空时得 "#"。
	 */
	public static String getSortLetters(String name) {
		if (name == null || name.length() == 0)
			return "#";
		char c = name.charAt(0);
		String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c);
		String letter = pinyins != null && pinyins.length > 0 ? pinyins[0].substring(0, 1) : String.valueOf(c);
		letter = letter.toUpperCase();
		return letter.matches("[A-Z]") ? letter : "#";
	}
}
