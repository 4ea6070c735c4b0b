/*
 * Builds a popup that lists nearby summary entries, each shown as a name with its total in
 * brackets, and places it relative to an anchor view. The constructor inflates the layout, fixes
 * the list height, wires the caller's click listener straight to the ListView and creates the
 * PopupWindow. showAtAnchor and showAtOffset then position the window using a PopupPosition plus
 * pixel offsets. The adapter reads the items list passed in, so the caller's list is what is
 * displayed.
 */
package com.lanlavio.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixlezo.entity.AroundSummaryItem;
import cn.ixrelia.creprice.basic.util.PopupPosition;
import cn.ixrelia.creprice.basic.util.Util;

import com.lanlavio.R;
import com.lanlavio.activity.DiscoveryActivity;

import java.io.Serializable;
import java.util.List;

public class NearbySummaryPopup {
    private List<AroundSummaryItem> items;
    private AdapterView.OnItemClickListener itemClickListener;
    private PopupWindow popupWindow;
    private SummaryAdapter infoAdapter;
    /**
     * Pixel height of the list, set in the constructor; showAtAnchor uses it to lift the popup
     * above the anchor, and it stays 0 if construction fails before it is set.
     */
    private int listHeight = 0;
    private int popupWidth;

    public NearbySummaryPopup(DiscoveryActivity mContext, List<AroundSummaryItem> items, AdapterView.OnItemClickListener itemClickListener) {
        // A height of 0 means no fixed height, so the window keeps WRAP_CONTENT.
        this(mContext, 0, items, itemClickListener);
    }

    public NearbySummaryPopup(DiscoveryActivity mContext, int popupHeight, List<AroundSummaryItem> items, AdapterView.OnItemClickListener itemClickListener) {
        this.items = items;
        this.itemClickListener = itemClickListener;
        // Half the screen width less 100 px; on a 1080 px wide screen that is 1080 / 2 - 100 = 440
        // px.
        popupWidth = Util.getScreenWidth(mContext) / 2 - 100;
        try {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            LinearLayout contentPanel = (LinearLayout)inflater.inflate(R.layout.nearby_summary_list, null);
            LinearLayout backgroundPanel = (LinearLayout)contentPanel.findViewById(R.id.popup_background_panel);
            ListView summaryList = (ListView)contentPanel.findViewById(R.id.summary_list);
            ViewGroup.LayoutParams listViewLayoutParams = summaryList.getLayoutParams();
            // The list is always 250 dp tall, however many items it holds.
            listViewLayoutParams.height = Util.dip2px(mContext, 250F);
            backgroundPanel.setBackgroundResource(R.drawable.popup_background);
            listHeight = listViewLayoutParams.height;

            // The caller's listener gets the row position; since getItem returns only the index,
            // the listener must read the item from its own list.
            summaryList.setOnItemClickListener(itemClickListener);
            infoAdapter = new SummaryAdapter();
            summaryList.setAdapter(infoAdapter);
            popupWindow = new PopupWindow(contentPanel, popupWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            if (popupHeight != 0) {
                popupWindow.setHeight(popupHeight);
            }
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public void showAtAnchor(View anchor, PopupPosition position) {
        // Moves 10 dp right and up by the list height plus 15 dp, so with the 250 dp list the
        // popup ends 265 dp above the spot PopupPosition picks.
        showAtOffset(anchor, position, Util.dpToPx(anchor.getContext(), 10F), -listHeight - Util.dpToPx(anchor.getContext(), 15F));
    }

    public void showAtOffset(View anchor, PopupPosition position, int offsetX, int offsetY) {
        int[] offsets = position.calculateOffset(anchor, popupWindow);
        popupWindow.showAsDropDown(anchor, offsets[0] + offsetX, offsets[1] + offsetY);
        // Focus and outside touch are set after the window is shown, so update() is called to
        // apply them to the visible window.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }

    public class SummaryAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // A null list is shown as empty.
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            SummaryHolder holder;
            LayoutInflater inflater = (LayoutInflater) viewGroup.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            try {
                // Only fresh rows are inflated; recycled rows already carry their SummaryHolder in
                // the tag.
                if (view == null) {
                    view = inflater.inflate(R.layout.nearby_summary_item, null);
                    holder = new SummaryHolder();
                    holder.nameView = (TextView) view.findViewById(R.id.nearby_item_text);
                    holder.countView = (TextView) view.findViewById(R.id.nearby_item_count);
                    view.setTag(holder);
                }
                AroundSummaryItem item = items.get(position);
                holder = (SummaryHolder) view.getTag();
                holder.nameView.setText(item.getName());
                // A total of 12 is shown as (12).
                holder.countView.setText(Util.concat(new Serializable[]{"(", item.getTotal(), ")"}));
            } catch (Exception e) {
                e.printStackTrace();
            }

            return view;
        }
    }

    class SummaryHolder {
        TextView nameView;
        TextView countView;
    }
}
