/*
 * A scroll view that gates touches through a ModeListener and leaves mostly horizontal drags to
 * its children.
 */
package com.lanlavio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.lanlavio.callback2.ModeListener;

public class ToggleScrollView extends ScrollView {
    private ModeListener stateListener = null;

    public ToggleScrollView(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The test is inverted from ToggleFrameLayout: here a true clearSelected() consumes the
        // event and calls setAllSelected(false).
        if (stateListener == null || !stateListener.clearSelected()) {
            return super.dispatchTouchEvent(ev);
        }

        stateListener.setAllSelected(false);
        return true;
    }

    /**
     * Gesture totals and last position, reset on each ACTION_DOWN.
     */
    private float totalDx;
    private float totalDy;
    private float lastX;
    private float lastY;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                totalDx = 0;
                totalDy = 0;
                lastX = ev.getX();
                lastY = ev.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                float currentX = ev.getX();
                float currentY = ev.getY();
                // Absolute steps are summed, so reversals add up instead of cancelling. Example:
                // moves of (5,2) then (-3,1) give totalDx 8 and totalDy 3, so this view does not
                // intercept.
                totalDx += Math.abs(currentX - lastX);
                totalDy += Math.abs(currentY - lastY);
                lastX = currentX;
                lastY = currentY;
                if (totalDx > totalDy) {
                    // 左右滑动，水平事件由子View处理
                    return false;
                }
                break;

            default:
                break;
        }

        // When vertical movement is at least as large, ScrollView decides as usual.
        return super.onInterceptTouchEvent(ev);
    }

    public void setStateListener(ModeListener listener) {
        this.stateListener = listener;
    }

    public ToggleScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToggleScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
