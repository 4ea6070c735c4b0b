package com.lib.citylist;

import java.util.Comparator;

/**
 * 按分组字母排序，"#" 排在最后；同组按城市代码。
 */
public class PinyinComparator implements Comparator<CityItem> {

	@Override
	public int compare(CityItem a, CityItem b) {
		String sa = a.getSection(), sb = b.getSection();
		if ("#".equals(sa) && !"#".equals(sb))
			return 1;
		if ("#".equals(sb) && !"#".equals(sa))
			return -1;
		int c = String.valueOf(sa).compareTo(String.valueOf(sb));
		return c != 0 ? c : String.valueOf(a.getCode()).compareTo(String.valueOf(b.getCode()));
	}
}
