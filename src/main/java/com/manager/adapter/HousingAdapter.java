package com.manager.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixlezo.entity.HaInfo;

import java.util.ArrayList;

/**
 * 周边小区列表的适配器：持有小区列表，页面关闭时清空。
 */
public class HousingAdapter extends BaseAdapter {
	private final ArrayList<HaInfo> items = new ArrayList<HaInfo>();

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return convertView;
	}
}
