/*
 * A horizontal scroll view that detects when the user's scroll comes to rest at the right end and
 * notifies a listener, and can append a loading spinner to its content. Lifting the finger posts a
 * check; the handler compares the scroll offset every 50 ms until two readings match, then calls
 * onScrollToEnd if the view width plus that offset reaches the first child's width.
 */
package cn.ixrelia.creprice.tmpradar;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ProgressBar;

public class HousingInfoHorizontalScrollView extends HorizontalScrollView implements View.OnTouchListener {

	public interface IOnScrollingListener {
		public void onScrollToEnd();
	}

	private ProgressBar mLoadingView;
	/**
	 * Offset from the previous check, reset to 0 once scrolling settles. Example: readings 120,
	 * 600, 600 settle at 600; with a width of 400 and a child width of 1000, 400 + 600 ≥ 1000
	 * counts as the end.
	 */
	private int mLastScrollX = 0;

	private Context ctx;
	
	private IOnScrollingListener mOnScrollingListener;

	// 滚动停止后检测是否已滚动到末尾
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (null != msg.obj) {
				HousingInfoHorizontalScrollView scrollView = (HousingInfoHorizontalScrollView) msg.obj;
				int scrollX = scrollView.getScrollX();

				if (scrollX == mLastScrollX) {
					mLastScrollX = 0;
					// Assumes the scroll view has a first child.
					if (scrollView.getWidth() + scrollX >= scrollView.getChildAt(0).getWidth()) {
						Log.d("HOusingInfoScrollView", "joeyuan - test scrollview, scrolled to end."
								+ "+++++++++++++++");
						if (null != mOnScrollingListener) {
							mOnScrollingListener.onScrollToEnd();
						}
					}
				} else {
					mLastScrollX = scrollX;
					mHandler.sendMessageDelayed(mHandler.obtainMessage(0, scrollView), 50);
				}
			}
		}
	};

	public HousingInfoHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		ctx = context;
	}

	public HousingInfoHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ctx = context;
	}

	public HousingInfoHorizontalScrollView(Context context) {
		super(context);
		ctx = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Created here but attached to the content only when showLoading runs.
		mLoadingView = new ProgressBar(ctx);
		setOnTouchListener(this);
	}

	public void showLoading() {
		if (null != mLoadingView) {
			// A view can have only one parent, so it is detached first; otherwise addView would
			// throw.
			if (mLoadingView.getParent() instanceof ViewGroup)
				((ViewGroup) mLoadingView.getParent()).removeView(mLoadingView);
			if (getChildAt(0) instanceof ViewGroup)
				((ViewGroup) getChildAt(0)).addView(mLoadingView);
			mLoadingView.setVisibility(View.VISIBLE);
		}
	}

	public void hideLoading() {
		if (null != mLoadingView)
			mLoadingView.setVisibility(View.GONE);
	}

	public void setOnScrollingListener(IOnScrollingListener listener) {
		this.mOnScrollingListener = listener;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP) {
			mHandler.sendMessageDelayed(mHandler.obtainMessage(0, this), 5);
		}
		// Returning false lets the scroll view still handle the touch itself.
		return false;
	}
}
