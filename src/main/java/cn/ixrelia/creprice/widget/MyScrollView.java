/*
 * ScrollView that calls a listener whenever a scroll change leaves the bottom of its first child
 * in view. The child is cached when a non-null listener is set. If no child exists yet, a later
 * call retries. Each scroll change compares the cached child's measured height with the scroll
 * offset plus the view height.
 */
package cn.ixrelia.creprice.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView{
	
	private OnBorderListener borderListener;
	private View contentChild;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    
    @Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
    	
    	try {
    		super.onScrollChanged(l, t, oldl, oldt);
    		// Runs after the superclass handles the scroll, so getScrollY() already holds the new
    		// offset.
    		notifyBottomReached();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
    /**
	 * 设置边界监听器
	 */
	public void setOnBorderListener(OnBorderListener  listener){
		try {			
			this.borderListener = listener;
			if(listener == null)return;
			if (contentChild == null) {
				contentChild = getChildAt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	private void notifyBottomReached() {
		try {			
			// Fires on every change while at the bottom, not just once: child 1500, height 1000,
			// scrollY 500 gives 1500 <= 1500.
			if (contentChild != null && contentChild.getMeasuredHeight() <= getScrollY() + getHeight()) {
				if(this.borderListener != null){					
					borderListener.onBorderReached();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public interface OnBorderListener{
		/**
		 * 到达底部时回调
		 */
		void onBorderReached();
	}
}
