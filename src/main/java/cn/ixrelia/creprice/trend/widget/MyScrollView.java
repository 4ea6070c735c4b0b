/*
 * Extends ScrollView to report when scrolling reaches the bottom of its content.
 * setOnBorderListener stores the listener and captures the first child as the content view. After
 * that, every scroll change runs checkBorder, which compares the content height with the visible
 * bottom edge. Set the listener after the child is attached, because the content view is taken
 * from whichever child is present at that moment.
 */
package cn.ixrelia.creprice.trend.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 自定义滚动视图
 * */
public class MyScrollView extends ScrollView {

    /**
     * 视图滑动到头的监听器
     * */
    private BorderListener borderListener;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 判断滚动到头
     * */
    private void checkBorder(){
        try{
            if(contentView!=null){
                // This is true once the visible bottom meets the content's end: content 2000 high,
                // a view 800 high and scrollY 1200 give 2000 <= 2000. It fires again on each later
                // scroll change while the view stays at the bottom.
                if(contentView.getMeasuredHeight()<=getScrollY()+getHeight()){
                    if(borderListener!=null){
                        borderListener.onBorder();
                    }
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    // 该视图的子控件
    private View contentView;

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        try{
            super.onScrollChanged(l, t, oldl, oldt);
            // 判断滚动到头
            checkBorder();
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 设置滚动到头监听器
     * @param listener
     *        监听器
     * */
    public void setOnBorderListener(BorderListener listener){
        try{
            this.borderListener = listener;
            if(this.borderListener==null){
                return;
            }
            if(contentView==null){
                // The content view is captured only when a non-null listener is set and none is
                // stored yet; clearing the listener keeps the old content view.
                contentView = getChildAt(0);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 视图滑动到头的监听器
     * */
    public interface BorderListener{
        /**
         * 滑动到头
         * */
        void onBorder();
    }

}
