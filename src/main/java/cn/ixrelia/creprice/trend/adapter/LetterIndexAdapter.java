/*
 * Lists name/value pairs grouped by the upper-cased first character of each value, and shows a
 * group header only on the first row of each group. getView relies on the two section methods: a
 * row's section is a char code, and mapping that code back to its first matching position shows
 * whether the row starts a group. The list is used as given and must already be ordered by that
 * character for each header to appear once.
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

public class LetterIndexAdapter extends BaseAdapter implements SectionIndexer {
	private List<NamedValue> items = null;
	private Context context;
	/**
	 * When true, getView applies fixed highlight colours to every row; otherwise the layout's
	 * colours stay.
	 */
	private boolean highlighted;
	private static final class ViewHolder {
		TextView nameView, letterView;
	}

	public LetterIndexAdapter(Context context, List<NamedValue> items) {
		super();
		this.context = context;
		this.items = items;
	}

	public LetterIndexAdapter(Context context, List<NamedValue> items,
			boolean highlighted) {
		super();
		this.context = context;
		this.items = items;
		this.highlighted = highlighted;
	}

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
	public int getPositionForSection(int section) {
		// Linear scan that returns the first position whose value starts with the section
		// character, or -1 when none matches. Each value must be non-empty, since charAt(0) is
		// read.
		for (int i = 0; i < getCount(); i++) {
			char firstChar = items.get(i).getValue().toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		// The section is the char code of the upper-cased first character, e.g. "b" gives 66.
		return items.get(position).getValue().toUpperCase().charAt(0);
	}

	@Override
	public Object[] getSections() {
		// Returns null, so section indexing works only through the two position methods.
		return null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		NamedValue namedValue = items.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.city_item, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.ilco_name);
			holder.letterView = (TextView) convertView
					.findViewById(R.id.ilco_letter);
			convertView.setTag(holder);
		} else {
		    holder = (ViewHolder) convertView.getTag();
		}
		if(highlighted){
			holder.letterView.setTextColor(context.getResources().getColor(R.color.red));
			holder.letterView.setBackgroundColor(context.getResources().getColor(R.color.bg_content));
			holder.nameView.setTextColor(context.getResources().getColor(R.color.rim_color));
		}
		// A row is a group header when it is the first position with its section. The header text
		// is the row's full value, not only the letter.
		int index = getPositionForSection(getSectionForPosition(position));
		if (position == index) {
		    holder.letterView.setVisibility(View.VISIBLE);
			holder.letterView.setText(namedValue.getValue());
		} else {
		    holder.letterView.setVisibility(View.GONE);
		}
		holder.nameView.setText(items.get(position).getKey());
		return convertView;
	}
}
