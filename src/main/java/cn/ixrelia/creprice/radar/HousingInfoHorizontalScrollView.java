/*
 * Watches a horizontal scroll view for the point where a drag ends and scrolling comes to rest at
 * the right edge, then tells a registered listener. On finger-up, onTouch posts a message carrying
 * this view to scrollHandler. The handler samples getScrollX every 50 ms, keeping the last sample
 * in scrollPosition, until two samples match. It then checks whether the visible right edge has
 * reached the child's width. showProgress and hideProgress only take effect once onFinishInflate
 * has created the progress bar.
 */
package cn.ixrelia.creprice.radar;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ProgressBar;

public class HousingInfoHorizontalScrollView extends HorizontalScrollView implements View.OnTouchListener{

	/**
	 * Last sampled scrollX. It is reset to 0 after each settled check, so the next gesture starts
	 * comparing from 0.
	 */
	private int scrollPosition = 0;
	private ProgressBar progressBar;
	private Context context;
	
	public HousingInfoHorizontalScrollView(Context context) {
		super(context);
		this.context = context;
	}
	public HousingInfoHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	public HousingInfoHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}
	
	public void showProgress(){
		if(progressBar != null) progressBar.setVisibility(View.VISIBLE);
	}
	public void hideProgress(){
		if(progressBar != null) progressBar.setVisibility(View.GONE);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		progressBar = new ProgressBar(context);
		// Registering itself here means end detection works only for views inflated from XML.
		setOnTouchListener(this);
	}
	
	// Polls the scroll position until it stops changing, then reports reaching the end.
	private Handler scrollHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.obj == null) return;
			HousingInfoHorizontalScrollView scrollView = (HousingInfoHorizontalScrollView) msg.obj;
			int currentPosition = scrollView.getScrollX();
			// Equal samples mean scrolling has stopped. If the view sits at scrollX 0 on the first
			// sample, it counts as settled at once.
			if(currentPosition == scrollPosition){
				scrollPosition = 0;
				// Uses the single child that a HorizontalScrollView holds. Example: scrollX 800
				// plus width 480 is 1280, which is at least a child width of 1280, so the end is
				// reported.
				if((currentPosition + scrollView.getWidth()) >= scrollView.getChildAt(0).getWidth()){
					Log.d("HOusingInfoScrollView", "devuser - test scrollview, scrolled to end.+++++++++++++++");
					if(scrollingListener != null) scrollingListener.onScrolledToEnd();
				}
			}else{
				// Still moving: remember this position and sample again in 50 ms.
				scrollPosition = currentPosition;
				Message newMsg = scrollHandler.obtainMessage(0, scrollView);
				scrollHandler.sendMessageDelayed(newMsg, 50);
			}
		}
	};
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction() == android.view.MotionEvent.ACTION_UP){
			scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(0, this), 5);
			// Returning false lets HorizontalScrollView still run its own touch handling,
			// including the fling that the handler then waits out.
			return false;
		}
		return false;
	}
	
	/**
	 * Null means reaching the end notifies no one.
	 */
	private OnScrollingListener scrollingListener;
	public interface OnScrollingListener{
		public void onScrolledToEnd();
	}
	public void setOnScrollingListener(OnScrollingListener listener){
		this.scrollingListener = listener;
	}
	
}
