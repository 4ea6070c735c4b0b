package cn.ixrelia.creprice.citylist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 按首字母分组的城市列表：每组第一行的上方显示该组的字母。
 */
public class CityAdapter extends BaseAdapter {
    protected final Context mContext;
    protected final List<CityItem> mList;

    public CityAdapter(Context context, List<CityItem> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** 分组的标题：首字母 */
    protected String getSection(int position) {
        return mList.get(position).getSortLetters();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(mContext);
            row.setOrientation(LinearLayout.VERTICAL);
            row.addView(new TextView(mContext));
            TextView name = new TextView(mContext);
            name.setPadding(24, 24, 24, 24);
            row.addView(name);
        }
        TextView catalog = (TextView) row.getChildAt(0);
        String section = getSection(position);
        boolean first = position == 0 || !section.equals(getSection(position - 1));
        catalog.setVisibility(first ? View.VISIBLE : View.GONE);
        catalog.setText(section);
        ((TextView) row.getChildAt(1)).setText(mList.get(position).getName());
        return row;
    }

    /** 首字母为 section 的第一个城市的位置；没有时为 -1 */
    public int getPositionForSection(int section) {
        for (int i = 0; i < mList.size(); i++) {
            String letters = mList.get(i).getSortLetters();
            if (letters != null && letters.length() > 0 && Character.toUpperCase(letters.charAt(0)) == section) {
                return i;
            }
        }
        return -1;
    }
}
