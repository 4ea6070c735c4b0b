/*
 * Wraps a full-screen PopupWindow that shows items in a GridView, each item a map with an Integer
 * drawable resource under "item_image" and text under "item_text". The constructor inflates the
 * views, installs default listeners that dismiss the popup on an item tap or the close button,
 * then hands the items to setItems. setItems makes the GridAdapter on first use and afterwards
 * refills it in place. setOnItemClickListener replaces the default dismiss-on-tap listener, so a
 * caller that wants the popup closed must call dismiss itself.
 */
package cn.ixrelia.creprice.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.ixrelia.creprice.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 封装了一个 PopupWindow，用于在上面以网格形式显示一些选项。
 */
public class GridPopupWindow {

    private Context context;
    private View contentView;
    private PopupWindow popupWindow;
    private GridView gridView;
    private Button closeButton;


    /**
     * 构造函数
     *
     * @param context Context
     * @param items   GridView 中的数据
     */
    public GridPopupWindow(Context context, List<HashMap<String, Object>> items) {
        // Order matters: bindListeners and setItems use gridView and closeButton, which initViews
        // assigns.
        this.context = context;
        initViews();
        bindListeners();
        setItems(items);
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.popup_gridview, null);
        LinearLayout blankField = (LinearLayout) contentView
                .findViewById(R.id.gridpopup_blank);
        TextView layer = (TextView) contentView
                .findViewById(R.id.gridpopup_layer);
        gridView = (GridView) contentView.findViewById(R.id.gridpopup);

        closeButton = (Button) contentView
                .findViewById(R.id.gridpopup_closebutton);

        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, false);
        popupWindow.setOutsideTouchable(true);
        // Focusable lets the popup receive key events such as back while it is shown.
        popupWindow.setFocusable(true);

        Drawable backgroundDrawable = new BitmapDrawable(null, "");

        // A non-null background lets the popup handle outside touches and the back key for
        // dismissal on older Android versions.
        popupWindow.setBackgroundDrawable(backgroundDrawable);
    }

    private void bindListeners() {
        // Default item action only dismisses; setOnItemClickListener overwrites it.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1,
                                    int position, long id) {
                dismiss();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Set the item list.
     *
     * @param items list
     */
    public void setItems(List<HashMap<String, Object>> items) {
        // A null list is ignored and the grid keeps its current items.
        if (items == null) {
            return;
        }
        // The cast holds because this class only ever sets a GridAdapter on the grid.
        GridAdapter adapter = (GridAdapter) gridView.getAdapter();
        if (adapter == null) {
            // The first list is kept by reference, not copied; later setItems calls clear and
            // refill that same list object, so the caller's first list changes too.
            adapter = new GridAdapter(context, items);
            gridView.setAdapter(adapter);
        } else {
            adapter.updateItems(items);
        }
    }

    /**
     * Can be called before or after showing; it changes the layout of the existing grid.
     */
    public void setColumns(int columns) {
        gridView.setNumColumns(columns);
    }

    /**
     * 在指定View的指定位置上，以指定的方式显示 PopupWindow。
     *
     * @param parent  指定的 View
     * @param gravity 方式
     * @param x       水平坐标偏移
     * @param y       垂直坐标偏移
     */
    public void showAtLocation(View parent, int gravity, int x, int y) {
        if (popupWindow != null) {
            popupWindow.showAtLocation(parent, gravity, x, y);
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        gridView.setOnItemClickListener(listener);
    }

    /**
     * Binds each map to the gridview_item layout, caching the looked-up views in the row's tag.
     */
    public class GridAdapter extends BaseAdapter {

        private List<HashMap<String, Object>> items;
        private LayoutInflater inflater;

        public GridAdapter(Context context, List<HashMap<String, Object>> items) {
            this.items = items;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        private void bindView(int i, View view) {
            // A recycled row already has its holder in the tag, so findViewById runs only once per
            // row view.
            ViewHolder viewHolder = (ViewHolder) view.getTag();
            if (null == viewHolder) {
                viewHolder = new ViewHolder();
                viewHolder.image = (ImageView) view
                        .findViewById(R.id.gridview_item_image);
                viewHolder.text = (TextView) view
                        .findViewById(R.id.gridview_item_text);
                view.setTag(viewHolder);
            }

            Map<String, Object> item = items.get(i);
            // A null entry returns early, so a recycled row keeps showing whatever it last held.
            if (null == item) {
                return;
            }
            // A missing "item_image" key fails when unboxing and a missing "item_text" key fails
            // on toString, so every item needs both.
            viewHolder.image.setImageResource((Integer) item.get("item_image"));
            viewHolder.text.setText(item.get("item_text").toString());
        }

        private View createView(int i, View view, ViewGroup viewGroup,
                                int layoutResId) {
            if (view == null) {
                view = inflater.inflate(layoutResId, viewGroup, false);
            }
            bindView(i, view);
            return view;
        }

        public void updateItems(List<HashMap<String, Object>> list) {
            if (null == items) {
                items = new ArrayList<HashMap<String, Object>>();
            }
            // Copying first protects against being passed the adapter's own list: if list were
            // items, clear would empty both and addAll would add nothing.
            List<HashMap<String, Object>> source = new ArrayList<HashMap<String, Object>>(list);
            items.clear();
            items.addAll(source);
            notifyDataSetChanged();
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
            // The id is just the position, so ids are not stable across updates.
            return position;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            return createView(i, view, viewGroup, R.layout.gridview_item);
        }

        class ViewHolder {
            ImageView image;
            TextView text;
        }
    }
}
