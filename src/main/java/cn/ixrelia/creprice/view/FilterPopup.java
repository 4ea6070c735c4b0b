package cn.ixrelia.creprice.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ixlezo.entity.AroundSummaryItem;

import java.util.ArrayList;
import java.util.List;

import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.basic.util.PopupPosition;

/**
 * 周边类型的筛选弹窗：列出AroundSummaryItem的名称，小区气泡时带上数量（同com.lanlavio.view.NearbySummaryPopup）。
 */
public class FilterPopup {
    private PopupWindow popupWindow;

    public FilterPopup(Context context, List<AroundSummaryItem> items,
                       AdapterView.OnItemClickListener itemClickListener, boolean showTotal) {
        List<String> names = new ArrayList<String>();
        for (AroundSummaryItem item : items) {
            names.add(showTotal ? item.getName() + "(" + item.getTotal() + ")" : item.getName());
        }
        LinearLayout contentView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.pophamenu, null);
        ListView menuList = (ListView) contentView.findViewById(R.id.lv_select);
        menuList.setAdapter(new ArrayAdapter<String>(context, R.layout.pop_ha_item_old, R.id.title, names));
        menuList.setOnItemClickListener(itemClickListener);
        popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
    }

    public void show(View anchor, PopupPosition position) {
        int[] offsets = position.calculateOffset(anchor, popupWindow);
        popupWindow.showAsDropDown(anchor, offsets[0], offsets[1]);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}
