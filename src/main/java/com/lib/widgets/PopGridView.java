/*
 * Shows a titled grid of image-and-text items above a cancel button inside a full-screen
 * PopupWindow, all inflated from R.layout.pop_grid. The constructor first inflates the layout and
 * builds the window, then installs handlers that dismiss the popup on click, then hands any
 * initial data to setGridData. setGridData creates one PopGridAdapter the first time and
 * afterwards refills that same adapter. Each grid item is a map that bindView reads by key.
 * Callers show and hide the popup with showAtLocation and dismiss, and can restyle the inner views
 * through the getters.
 */
package com.lib.widgets;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lib.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PopGridView {
	private Context mContext;
	private View mRootView;
	private GridView mGridView;
	private TextView mTextView;
	private Button mButton;
	private PopupWindow mPopWindow;
	private LinearLayout bottom;

	public PopGridView(Context context) {
		this(context, null);
	}

	/**
	 * createView must run first, because setViewClickListener and setGridData both use mGridView
	 * and mButton, and createView is what assigns them.
	 */
	public PopGridView(Context context, List<HashMap<String, Object>> data) {
		mContext = context;
		createView();
		setViewClickListener();
		setGridData(data);
	}

	public boolean isShowing() {
		// createView builds mPopWindow, so after construction this reports the window's state; the
		// null check returns false if there is no window.
		return mPopWindow == null ? false : mPopWindow.isShowing();
	}

	public void dismiss() {
		if (mPopWindow != null) {
			mPopWindow.dismiss();
		}
	}

	public void showAtLocation(View parent, int gravity, int x, int y) {
		if (mPopWindow != null) {
			mPopWindow.showAtLocation(parent, gravity, x, y);
		}
	}

	private void createView() {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// The layout is inflated without a parent, so the layout params on pop_grid's root are not
		// applied; the PopupWindow supplies the size instead.
		mRootView = inflater.inflate(R.layout.pop_grid, null);
		bottom = (LinearLayout)(mRootView.findViewById(R.id.bottom));
		mTextView = (TextView) mRootView.findViewById(R.id.pop_grid_title);
		mGridView = (GridView) mRootView.findViewById(R.id.pop_grid_gridView);
		mButton = (Button) mRootView.findViewById(R.id.pop_grid_bottom_button);

		// MATCH_PARENT in both dimensions makes the popup cover the whole parent window instead of
		// wrapping the grid.
		mPopWindow = new PopupWindow(mRootView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, false);
		mPopWindow.setOutsideTouchable(true);
		mPopWindow.setFocusable(true);
		mPopWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
	}
	
	public void setItemNum(int num){
		mGridView.setNumColumns(num);
	}

	private void setViewClickListener() {
		// By default, tapping an item or the cancel button only closes the popup.
		mGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				dismiss();
			}

		});
		mButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}

		});
	}

	public View getRootView() {
		return mRootView;
	}

	public TextView getTextView() {
		return mTextView;
	}

	public GridView getGridView() {
		return mGridView;
	}

	public Button getButton() {
		return mButton;
	}

	public void setTitle(CharSequence text) {
		mTextView.setText(text);
	}

	public void setGridData(List<HashMap<String, Object>> data) {
		if (data != null) {
			// The cast assumes any adapter already on the grid is a PopGridAdapter; an adapter of
			// another type set through getGridView() makes it throw ClassCastException. Null data
			// is ignored and leaves the grid unchanged.
			PopGridAdapter adapter = (PopGridAdapter) mGridView.getAdapter();
			if (adapter == null) {
				adapter = new PopGridAdapter(mContext, data);
				mGridView.setAdapter(adapter);
			} else {
				adapter.setData(data);
			}
		}
	}

	public void setCancelTitle(CharSequence text) {
		mButton.setText(text);
	}

	/**
	 * A GridView keeps a single item listener, so this replaces the dismiss-on-tap handler from
	 * setViewClickListener; the supplied listener must call dismiss itself if the popup should
	 * close.
	 */
	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		mGridView.setOnItemClickListener(onItemClickListener);
	}

	public class PopGridAdapter extends BaseAdapter {
		private List<HashMap<String, Object>> mData;
		private LayoutInflater mInflater;
		private boolean isNight = false;

		public PopGridAdapter(Context context,
				List<HashMap<String, Object>> data) {
			// The adapter keeps the caller's list itself, so later setData calls clear and refill
			// that same list in place.
			this.mData = data;

			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return createViewFromResource(position, convertView, parent,
					R.layout.pop_grid_item);
		}

		public void setData(List<HashMap<String, Object>> data) {
			if (mData == null) {
				mData = new ArrayList<HashMap<String, Object>>();
			}
			// The copy is skipped when the same list is passed back, because clear() followed by
			// addAll of itself would leave the list empty. notifyDataSetChanged still runs, so
			// edits made directly to the shared list get redrawn.
			if (mData != data) {
				mData.clear();
				mData.addAll(data);
			}
			this.notifyDataSetChanged();
		}

		private View createViewFromResource(int position, View convertView,
				ViewGroup parent, int resource) {

			View v;
			if (convertView == null) {
				v = mInflater.inflate(resource, parent, false);
			} else {
				v = convertView;
			}

			bindView(position, v);

			return v;
		}

		private void bindView(int position, View view) {
			// The holder is cached in the view's tag, so findViewById runs once per inflated cell
			// and recycled cells reuse the holder.
			GridItemHolder itemHolder = (GridItemHolder) view.getTag();
			if (itemHolder == null) {
				itemHolder = new GridItemHolder();
				itemHolder.itemImage = (ImageView) view
						.findViewById(R.id.pop_gird_item_image);
				itemHolder.itemText = (TextView) view
						.findViewById(R.id.pop_gird_item_text);
				view.setTag(itemHolder);
			}

			Map<String, ?> dataSet = mData.get(position);
			// A null map returns before anything is bound, so the cell keeps whatever image and
			// text it showed before.
			if (dataSet == null) {
				return;
			}

			// Each map must hold an Integer drawable id under item_image and a non-null value
			// under item_text. A missing image key fails on unboxing, and a missing text key
			// throws on toString.
			itemHolder.itemImage.setImageResource((Integer) dataSet
					.get("item_image"));
			itemHolder.itemText.setText(dataSet.get("item_text").toString());
		}

		public void onNightModeChange(boolean isNight) {
			this.isNight = isNight;
			notifyDataSetChanged();
		}

		class GridItemHolder {
			ImageView itemImage;
			TextView itemText;
		}
	}
}
