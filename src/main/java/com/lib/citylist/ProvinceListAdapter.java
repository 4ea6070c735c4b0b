package com.lib.citylist;

import android.content.Context;

import java.util.List;

/**
 * 按省分组的城市列表（分组为省名）。
 */
public class ProvinceListAdapter extends CityListAdapter {

	public ProvinceListAdapter(Context context, List<CityItem> items) {
		super(context, items);
	}

	/** 省名为 province 的第一行，没有时为 -1 */
	public int getPositionForProvince(String province) {
		for (int i = 0; i < getCount(); i++)
			if (province != null && province.equals(items.get(i).getSection()))
				return i;
		return -1;
	}
}
