/*
 * Lists NamedValue items, showing each key as row text. Each value is shown as a section header
 * above the first row that carries it. Headers are found by scanning from the top for the first
 * item with a matching value, so items need to be ordered by value for the headers to group rows.
 */
package cn.ixrelia.creprice.trend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.trend.tmp.NamedValue;

import java.util.List;

public class SectionListAdapter extends BaseAdapter implements SectionIndexer{

	private List<NamedValue> items = null;
	private Context context;

	public SectionListAdapter(Context context, List<NamedValue> items) {
		this.context = context;
		this.items = items;
	}

	/**
	 * 通过点击将移动的位置
	 */
	public int positionForName(String s) {
		for (int i = 0; i < getCount(); i++) {
			
			String sortStr = items.get(i).getValue();
			if (sortStr.equalsIgnoreCase(s)) {
				return i;
			}
		}
		return -1; // 若未找到该段返回-1
	}
	
	
	public String getSectionName(int position){
		return items.get(position).getValue();
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	/**
	 * Compares the section with each item's upper-cased first value character and returns the
	 * first hit, or -1. getSectionForPosition returns the first value character's code without
	 * upper-casing it.
	 */
	@Override
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = items.get(i).getValue();
			String sortupper = sortStr.toUpperCase();
			char firstChar = sortupper.charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		return items.get(position).getValue().charAt(0);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		NamedValue item = items.get(position);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_item_section_list, null);
			viewHolder.nameText = (TextView) convertView
					.findViewById(R.id.name);
			viewHolder.sectionText = (TextView) convertView
					.findViewById(R.id.catalog);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		
		// A header shows only on the first row with its value. Values [A, A, B] put headers on
		// rows 0 and 2 and hide the header on row 1. Visibility is set both ways because rows are
		// recycled.
		if (position == positionForName(getSectionName(position))) {
			viewHolder.sectionText.setVisibility(View.VISIBLE);
			viewHolder.sectionText.setText(item.getValue());
		} else {
			viewHolder.sectionText.setVisibility(View.GONE);
		}

		viewHolder.nameText.setText(this.items.get(position).getKey());

		return convertView;
	}

	final static class ViewHolder {
		TextView sectionText;
		TextView nameText;
	}


}
