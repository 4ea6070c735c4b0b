package com.lib.citylist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 按拼音首字母分组的城市列表，每行显示城市名。
 */
public class CityListAdapter extends BaseAdapter {
	protected final Context context;
	protected final List<CityItem> items;

	public CityListAdapter(Context context, List<CityItem> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** 分组字母为 section 的第一行，没有时为 -1 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String s = items.get(i).getSection();
			if (s != null && s.length() > 0 && Character.toUpperCase(s.charAt(0)) == section)
				return i;
		}
		return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(items.get(position).getName());
		return convertView;
	}
}
