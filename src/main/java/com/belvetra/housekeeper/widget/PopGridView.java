/*
 * Builds a popup that fills the screen and holds a title, a grid of image-and-text items and a
 * bottom button, all inflated from one layout. The constructor first creates the views and the
 * PopupWindow, then installs listeners that dismiss on a grid tap or a button tap, then attaches
 * the grid data. Each grid item is a map whose "item_image" key holds a drawable resource id and
 * whose "item_text" key holds the label. Callers reach the inner views through the getters and
 * open the popup with showAtLocation.
 */
package com.belvetra.housekeeper.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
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

public class PopGridView {

	
	/**
	 * Used to inflate the root layout and to create the grid adapter.
	 */
	private Context mContext;
	
	private PopupWindow mPopWindow;
	private View mRootView;
	private TextView mTextView;
	/**
	 * One grid per instance: setItemNum, setGridData and getGridView reach this popup's own grid.
	 */
	private GridView mGridView;
	private Button mButton;
	private LinearLayout bottom;
	
	
	public boolean isShowing() {
		// Reports false instead of failing when no window exists.
		return mPopWindow==null?false:mPopWindow.isShowing();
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
	
	public PopGridView(Context context) {
		// With null data no adapter is attached until setGridData receives a non-null list.
		this(context, null);
	}
	
	public PopGridView(Context context, List<HashMap<String, Object>> data) {
		this.mContext = context;
		
		createView();
		setViewClickListener();
		setGridData(data);
	}
	
	
	
	private void createView(){
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.pop_grid_m, null);
        bottom = (LinearLayout) mRootView.findViewById(R.id.bottom);
        mTextView = (TextView) mRootView.findViewById(R.id.pop_grid_title);
        mGridView = (GridView) mRootView.findViewById(R.id.pop_grid_gridView);
        mButton = (Button) mRootView.findViewById(R.id.pop_grid_bottom_button);
        
     // 创建一个PopuWidow对象  
        mPopWindow = new PopupWindow(mRootView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, false);
        // Outside-touchable and focusable, together with the background drawable below, let a tap
        // outside the popup or the back key close it.
        mPopWindow.setOutsideTouchable(true);  
        mPopWindow.setFocusable(true);
        mPopWindow.setBackgroundDrawable(new BitmapDrawable(null,""));
        
    }
	
	public void setItemNum(int num){
		// Sets the number of grid columns.
		mGridView.setNumColumns(num);
	}
	
	
	private void setViewClickListener(){
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// This default only closes the popup; setOnItemClickListener replaces it.
				dismiss();
			}
		});
		
		mButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	public View getRootView(){
		return mRootView;
	}
	
	public TextView getTextView(){
		return mTextView;
	}
	
	public GridView getGridView(){
		return mGridView;
	}
	
	public Button getButton(){
		return mButton;
	}
	
	public void setTitle(CharSequence text){
		mTextView.setText(text);
	}
	
	public void setGridData(List<HashMap<String, Object>> data){
		// A null list is ignored, so the current items stay.
		if(data!=null){
			
			// The cast assumes any adapter on the grid is a PopGridAdapter; the first call creates
			// one and later calls refill it.
			PopGridAdapter adapter = (PopGridAdapter) mGridView.getAdapter();
			if(adapter==null){
				adapter = new PopGridAdapter(mContext, data);
				mGridView.setAdapter(adapter);
			}else{
				adapter.setData(data);
			}
		}
	}
	public void setCancelTitle(CharSequence title){
		mButton.setText(title);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener){
		// Replaces the default dismissing listener, so the popup stays open on a tap unless the
		// new listener calls dismiss.
		mGridView.setOnItemClickListener(onItemClickListener);
	}
	
	/**
	 * 
	 *自定义GridView的适配器
	 *
	 */
	public class PopGridAdapter extends BaseAdapter {

		/**
		 * The first list passed in is kept by reference, and setData later clears and refills that
		 * same list object.
		 */
		private List<HashMap<String, Object>> mData;
		private LayoutInflater mInflater;
		private boolean isNight = false;
		public PopGridAdapter(Context context, List<HashMap<String, Object>> data) {
			mData = data;
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return mData.size();
		}

		public Object getItem(int position) {
			return mData.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			return createViewFromResource(position, convertView, parent, R.layout.pop_grid_item_m);
		}
		
		public void setData(List<HashMap<String,Object>> data){
			if (mData == null){
				mData = new ArrayList<HashMap<String, Object>>();
			}
			// The identity check matters: clearing the list when it is the same object as data
			// would empty both before addAll.
			if (mData != data) {
				mData.clear();
				mData.addAll(data);
			}
			notifyDataSetChanged();
		}
		
		private View createViewFromResource(int position, View convertView,
				ViewGroup parent, int resource) {
			View view;

			// A recycled view from the grid is reused, so only new cells are inflated.
			if (convertView == null) {
				view = mInflater.inflate(resource, parent, false);		
			} else {
				view = convertView;
			}

			bindView(position, view);

			return view;
		}
		
		class GridItemHolder {
			ImageView itemImage;
			TextView itemText;
		}
		
		private void bindView(int position, View view) {
			// The holder is cached in the view tag so the findViewById lookups run once per
			// inflated view.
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

			// A null entry returns early and leaves a recycled view showing the previous item's
			// content.
			if (dataSet == null) {
				return;
			}
			
			// A missing or non-Integer "item_image", or a missing "item_text", throws here.
			itemHolder.itemImage.setImageResource((Integer) dataSet.get("item_image"));
			itemHolder.itemText.setText(dataSet.get("item_text").toString());
			
		}
		
		public void onNightModeChange(boolean isNight) {
			this.isNight = isNight;
			notifyDataSetChanged();
		}
	}

}
