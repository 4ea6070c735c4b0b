/*
 * A frame layout that lets a ModeListener veto touches, passing each event on only when no
 * listener is set or clearSelected() returns true.
 */
package com.lanlavio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.lanlavio.callback2.ModeListener;

public class ToggleFrameLayout extends FrameLayout {
    private ModeListener stateListener = null;

    public ToggleFrameLayout(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (stateListener == null || stateListener.clearSelected()) {
            return super.dispatchTouchEvent(ev);
        }

        // Otherwise children never get the event. The check runs for every event in a gesture, not
        // only ACTION_DOWN.
        stateListener.setAllSelected(true);
        return true;
    }

    public void setStateListener(ModeListener listener) {
        this.stateListener = listener;
    }

    public ToggleFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToggleFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
