/*
 * Wraps a full-screen PopupWindow whose layout holds a title, a grid of icon-and-text items and a
 * bottom button. The constructor inflates the views, makes both a grid tap and the button dismiss
 * the popup, and then fills the grid through PopGridAdapter, which binds each HashMap to one item
 * view. Callers set texts, the column count or a listener through the setters and show the popup
 * with showAtLocation.
 */
package com.manager.widget;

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

import com.manager.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PopGridView {
	/**
	 * 弹出窗口
	 */
	private PopupWindow		mPopWindow;
	/**
	 * GridView绑定的根布局 包含了GridView的整个背景
	 */
	private View			mRootView;
	/**
	 * 底部布局
	 */
	private LinearLayout	bottom;
	/**
	 * 底部按钮 点击后关闭对话框
	 */
	private Button			mButton;
	/**
	 * 对话框标题文本
	 */
	private TextView		mTextView;
	/**
	 * GridView
	 */
	private GridView	mGridView;
	/**
	 * 上下文对象
	 */
	private Context			mContext;

	/**
	 * 只传入上下文的构造方法
	 */
	public PopGridView(Context context) {
		// Passing null skips adapter creation in setGridData, so the grid has no adapter until
		// setGridData is called with a list.
		this(context, null);
	}

	/**
	 * 有参构造方法
	 * 
	 * @param context
	 *            上下文
	 * @param data
	 *            初始化GridView数据
	 */
	public PopGridView(Context context, List<HashMap<String, Object>> data) {
		mContext = context;
		// createView must run first, because the listener setup and setGridData both dereference
		// mGridView and mButton, which it assigns.
		createView();
		setViewClickListener();
		setGridData(data);
	}

	/**
	 * 是否正在显示
	 * 
	 * @return true 正在显示 false 没有显示
	 */
	public boolean isShowing() {
		return null == mPopWindow ? false : mPopWindow.isShowing();
	}

	/**
	 * Disables the popup window.
	 */
	public void dismiss() {
		if (null != mPopWindow) {
			mPopWindow.dismiss();
		}
	}

	/**
	 * Show the popup window at a different location.
	 * 
	 * @param parent
	 *            The view parent
	 * @param gravity
	 *            Alignment of the popup with respect to the parent view
	 * @param x
	 *            The popup's x location offset
	 * @param y
	 *            The popup's y location offset
	 */
	public void showAtLocation(View parent, int gravity, int x, int y) {
		if (null != mPopWindow) {
			mPopWindow.showAtLocation(parent, gravity, x, y);
		}
	}

	/**
	 * 创建各种对象
	 */
	private void createView() {
		// 生成一个布局对象
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// The layout is inflated without a parent, so its root layout params are dropped, and the
		// PopupWindow below sizes it to match the parent instead.
		mRootView = inflater.inflate(R.layout.pop_grid_m, null);
		bottom = (LinearLayout) mRootView.findViewById(R.id.bottom);
		// 得到对话框显示的文本
		mTextView = (TextView) mRootView.findViewById(R.id.pop_grid_title);
		// 找到自定义View里的gridView对象
		mGridView = (GridView) mRootView.findViewById(R.id.pop_grid_gridView);
		// 得到对话框底部按钮
		mButton = (Button) mRootView.findViewById(R.id.pop_grid_bottom_button);
		// 生成 对话框弹出框对象
		mPopWindow = new PopupWindow(mRootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
		// A background drawable is set alongside outside-touchable and focusable, because
		// PopupWindow needs a background on older platform releases before outside taps and the
		// back key dismiss it.
		mPopWindow.setOutsideTouchable(true);
		mPopWindow.setFocusable(true);
		mPopWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
	}

	/**
	 * 重新设置显示的列数
	 * 
	 * @param num
	 */
	public void setItemNum(int num) {
		mGridView.setNumColumns(num);
	}

	private void setViewClickListener() {
		// This default listener only closes the popup. setOnItemClickListener replaces it, so a
		// caller's listener has to call dismiss itself if a selection should close the popup.
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
			}
		});
		/** 点击底部按钮关闭对话框 **/
		mButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * 获取GridView 根布局 通过这个根布局可以设置GridView背景等属性
	 * 
	 * @return 根布局View
	 */
	public View getRootView() {
		return mRootView;
	}

	/**
	 * 获取对话框提示文本控件
	 * 
	 * @return 对话框提示文本控件
	 */
	public TextView getTextView() {
		return mTextView;
	}

	/**
	 * 获取 GridView 对象
	 * 
	 * @return GridView
	 */
	public GridView getGridView() {
		return mGridView;
	}

	/**
	 * 获取对话框底部按钮
	 * 
	 * @return 底部按钮
	 */
	public Button getButton() {
		return mButton;
	}

	/**
	 * 设置提示文本
	 * 
	 * @param text
	 */
	public void setTitle(CharSequence text) {
		mTextView.setText(text);
	}

	/**
	 * 通过传入数据 对GridView的数据进行初始化
	 * 
	 * @param data
	 */
	public void setGridData(List<HashMap<String, Object>> data) {
		if (null != data) {
			// The cast holds because this method is the only place an adapter is attached. The
			// first list is kept by reference, so later calls clear and refill that same
			// caller-owned list object rather than a copy.
			PopGridAdapter adapter = (PopGridAdapter) mGridView.getAdapter();
			if (null == adapter) {
				adapter = new PopGridAdapter(mContext, data);
				mGridView.setAdapter(adapter);
			} else {
				adapter.setData(data);
			}
		}
	}

	/**
	 * 设置取消按钮文本
	 * 
	 * @param text 控制按钮文本
	 */
	public void setCancelTitle(CharSequence text) {
		mButton.setText(text);
	}

	/**
	 * 为gridView设置监听器监听Item的点击
	 * 
	 * @param onItemClickListener
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		mGridView.setOnItemClickListener(onItemClickListener);
	}

	/**
	 * 继承自 BaseAdapter 将数据填充进入布局文件
	 */
	public class PopGridAdapter extends BaseAdapter {
		private List<HashMap<String, Object>>	mData;
		private LayoutInflater					mInflater;
		private boolean                         isNight = false;

		public PopGridAdapter(Context context, List<HashMap<String, Object>> data) {
			mData = data;
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
			return createViewFromResource(position, convertView, parent, R.layout.pop_grid_item_m);
		}

		public void setData(List<HashMap<String, Object>> data) {
			if (null == mData) {
				mData = new ArrayList<HashMap<String, Object>>();
			}
			// The identity check matters because clearing a list and then adding all of itself
			// would leave it empty. Passing the list already held therefore only triggers a
			// refresh.
			if (mData != data) {
				mData.clear();
				mData.addAll(data);
			}
			notifyDataSetChanged();
		}

		private View createViewFromResource(int position, View convertView, ViewGroup parent, int resource) {
			View v;
			// Views recycled by the grid are reused instead of inflating a new item view each
			// time.
			if (convertView == null) {
				v = mInflater.inflate(resource, parent, false);
			} else {
				v = convertView;
			}

			bindView(position, v);

			return v;
		}

		private void bindView(int position, View view) {
			// The holder cached in the view's tag saves repeating findViewById when a recycled
			// view is bound again.
			GridItemHolder itemHolder = (GridItemHolder) view.getTag();
			if (null == itemHolder) {

				itemHolder = new GridItemHolder();
				itemHolder.itemImage = (ImageView) view.findViewById(R.id.pop_gird_item_image);
				itemHolder.itemText = (TextView) view.findViewById(R.id.pop_gird_item_text);
				view.setTag(itemHolder);
			}
			Map<String, ?> dataSet = mData.get(position);
			// A null map returns early, which leaves a recycled view showing the previous item's
			// image and text.
			if (null == dataSet) {
				return;
			}
			// Each map needs an Integer drawable resource id under item_image and a non-null
			// item_text, which is shown via toString(). A missing key throws NullPointerException.
			itemHolder.itemImage.setImageResource((Integer) dataSet.get("item_image"));
			itemHolder.itemText.setText(dataSet.get("item_text").toString());
		}

		public void onNightModeChange(boolean isNight) {
			this.isNight = isNight;
			notifyDataSetChanged();
		}
		
		class GridItemHolder {
			ImageView	itemImage;
			TextView	itemText;
		}

	}

}
