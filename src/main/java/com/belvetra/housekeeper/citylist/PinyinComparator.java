package com.belvetra.housekeeper.citylist;

import java.util.Comparator;

/**
 * 按分组字母排序，"#" 排在最后；同组按简拼。
 */
public class PinyinComparator implements Comparator<SortModel> {

	@Override
	public int compare(SortModel a, SortModel b) {
		String sa = a.getSortLetters(), sb = b.getSortLetters();
		if ("#".equals(sa) && !"#".equals(sb))
			return 1;
		if ("#".equals(sb) && !"#".equals(sa))
			return -1;
		int c = String.valueOf(sa).compareTo(String.valueOf(sb));
		return c != 0 ? c : String.valueOf(a.getJm()).compareTo(String.valueOf(b.getJm()));
	}
}
