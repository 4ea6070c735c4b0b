/*
 * Extends SlideBottomLayout to call an optional SlideListener just before show and hide delegate
 * to the parent. Because the parent's toggle and handleUp call show and hide, those paths notify
 * too, while direct calls to expand or collapse do not.
 */
package cn.ixrelia.creprice.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * SlideBottomLayout that notifies a listener before it is shown or hidden.
 */
public class CustomSlideBottomLayout extends SlideBottomLayout {

    private SlideListener mSlideListener;

    public CustomSlideBottomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSlideBottomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomSlideBottomLayout(Context context) {
        super(context);
    }

    @Override
    public void hide() {
        // Fires before the collapse animation starts, so the listener still sees the panel in its
        // old position.
        if (mSlideListener != null) {
            mSlideListener.onHide();
        }
        super.hide();
    }

    @Override
    public void show() {
        if (mSlideListener != null) {
            mSlideListener.onShow();
        }
        super.show();
    }

    /**
     * A later call replaces the listener; passing null stops notifications.
     */
    public void setSlideCallback(SlideListener slideListener) {
        this.mSlideListener = slideListener;
    }

    public interface SlideListener {
        void onShow();

        void onHide();
    }
}
