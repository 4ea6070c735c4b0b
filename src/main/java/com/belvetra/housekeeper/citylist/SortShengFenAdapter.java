package com.belvetra.housekeeper.citylist;

import android.content.Context;

import java.util.List;

/**
 * 城市列表（按省份）：各组的分组字母是省份名，组按省份的顺序排列。
 */
public class SortShengFenAdapter extends SortPinYinAdapter {

	public SortShengFenAdapter(Context context, List<SortModel> list) {
		super(context, list);
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * 省份 province 的第一组，没有时为 -1。
	 */
	public int getPositionForSection(String province) {
		for (int i = 0; i < list.size(); i++) {
			if (province.equals(list.get(i).getSortLetters())) {
				return i;
			}
		}
		return -1;
	}
}
