/*
 * Hosts exactly one child that slides up from the bottom: the child is laid out maxScroll pixels
 * down, its height minus the handle height, and scrolling this layout up by up to maxScroll
 * reveals it. Touch events drive handleDown, handleMove and handleUp, which track the finger in
 * scrollOffset and scroll directly while dragging. On release, a drag beyond hideWeight of
 * maxScroll toggles the state, while a shorter one goes to a ShortSlideListener or collapses.
 * expand and collapse animate through a Scroller that computeScroll advances frame by frame.
 */
package cn.ixrelia.creprice.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.basic.util.Logger;

import com.qingmei2.library.ShortSlideListener;

import java.lang.ref.WeakReference;

public class SlideBottomLayout extends LinearLayout {

    private Scroller scroller;
    /**
     * lastY is the previous touch y, maxScroll is recomputed on each measure, and scrollOffset
     * tracks how far the panel is pulled up, kept between 0 and maxScroll.
     */
    private int lastY, currentY, maxScroll, scrollOffset;

    private boolean expanded = false;
    /**
     * visibilityHeight is the handle height left showing when collapsed; hideWeight is the
     * fraction of maxScroll a drag must pass to toggle.
     */
    private float visibilityHeight, hideWeight = 0.25f;

    private View child;
    /**
     * Held weakly, so this layout does not keep the listener alive.
     */
    private WeakReference<ShortSlideListener> shortSlideRef;

    public SlideBottomLayout(Context context) {
        super(context);
        // This constructor reads no attributes, so visibilityHeight stays 0 unless
        // setVisibilityHeight is called.
        scroller = new Scroller(context);
    }

    public SlideBottomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public SlideBottomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SlideBottomLayout);
        visibilityHeight = typedArray.getDimension(R.styleable.SlideBottomLayout_sbl_handleHeight, 0);
        typedArray.recycle();
        initScroller(context);
    }

    private void initScroller(Context context) {
        if (null == scroller) {
            scroller = new Scroller(context);
        }
        this.setBackgroundColor(Color.TRANSPARENT);
    }

    public boolean handleDown(float y) {
        lastY = (int) y;
        // Claims the gesture when expanded, or when the touch is at or below maxScroll, that is on
        // the visible handle. Example: child 500 px, handle 100 px gives maxScroll 400; while
        // collapsed a touch at y=420 is claimed and one at y=300 is not.
        return isExpanded() || !(lastY < maxScroll);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void hide() {
        collapse();
    }

    public void expand() {
        // Animates from the current scroll to maxScroll; scrollOffset and expanded change at once,
        // not when the animation ends.
        scroller.startScroll(0, getScrollY(), 0, maxScroll - getScrollY());
        invalidate();
        scrollOffset = maxScroll;
        expanded = true;
    }

    public void collapse() {
        // Animates the scroll back to 0 from wherever a drag left it.
        scroller.startScroll(0, getScrollY(), 0, -getScrollY());
        postInvalidate();
        scrollOffset = 0;
        expanded = false;
    }

    public void show() {
        expand();
    }

    public boolean toggle() {
        if (isExpanded()) {
            hide();
        } else {
            show();
        }
        // Returns the state after the flip.
        return isExpanded();
    }

    public boolean handleMove(float y) {
        currentY = (int) y;
        // Positive dy means the finger moved up. Example: lastY 300, currentY 280 gives dy 20, so
        // scrollOffset goes from 0 to 20 and the layout scrolls 20 px up.
        int dy = lastY - currentY;
        int oldOffset = scrollOffset;

        if (dy > 0) {
            scrollOffset += dy;
            if (scrollOffset > maxScroll) {
                scrollOffset = maxScroll;
            }
            scrollBy(0, scrollOffset - oldOffset);
            if (scrollOffset < maxScroll) {
                lastY = currentY;
                return true;
            } else {
                // At the top limit the event is not consumed and lastY is not advanced, so the
                // touch falls through to default handling.
                return false;
            }
        } else {
            // Downward drags clamp at 0 and are always consumed.
            scrollOffset += dy;
            if (scrollOffset < 0) {
                scrollOffset = 0;
            }
            scrollBy(0, scrollOffset - oldOffset);
            lastY = currentY;
            return true;
        }
    }

    /**
     * The parameter shadows the field and is the release y passed on. Example: maxScroll 400 and
     * hideWeight 0.25 give a threshold of 100; ending with scrollOffset 150 flips the state by the
     * expanded flag, while 80 goes to the listener or collapses.
     */
    public boolean handleUp(float lastY) {
        if (scrollOffset > maxScroll * hideWeight) {
            toggle();
        } else {
            if (null != shortSlideRef && null != shortSlideRef.get()) {
                shortSlideRef.get().onSlideHeight(lastY);
            } else {
                hide();
            }
        }
        return true;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (null == scroller) {
            scroller = new Scroller(getContext());
        }
        // True while a Scroller animation runs; each frame jumps to its current y and asks for
        // another redraw until it finishes.
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Exactly one child is enforced after inflation, because measure and layout use it
        // directly.
        if (getChildCount() == 0 || getChildAt(0) == null) {
            throw new RuntimeException("there have no child-View in the SlideBottomLayout！");
        }
        if (getChildCount() > 1) {
            throw new RuntimeException("there just alow one child-View in the SlideBottomLayout!");
        }
        child = getChildAt(0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The child sits maxScroll px down, so scrolling up by maxScroll brings its top to the
        // layout's top.
        child.layout(0, maxScroll,
                child.getMeasuredWidth(),
                child.getMeasuredHeight() + maxScroll);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: a 500 px child with a 100 px handle gives maxScroll 400.
        maxScroll = (int) (child.getMeasuredHeight() - visibilityHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float y = ev.getY();
        // When a handler returns false the event falls through to LinearLayout's default handling.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Logger.logError("ACTION_DOWN:" + y);
                if (handleDown(y)) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                Logger.logError("ACTION_MOVE:" + y);
                if (handleMove(y)) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                Logger.logError("ACTION_UP:" + y);
                if (handleUp(y)) {
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    public void setHideWeight(float hideWeight) {
        // Accepts values in (0, 1]; 0, negatives or values above 1 throw.
        if (hideWeight <= 0 || hideWeight > 1) {
            throw new IllegalArgumentException("hideWeight should belong (0f,1f]");
        }
        this.hideWeight = hideWeight;
    }

    public void setShortSlideListener(ShortSlideListener shortSlideListener) {
        this.shortSlideRef = new WeakReference<ShortSlideListener>(shortSlideListener);
    }

    /**
     * Takes effect on the next measure, where maxScroll is derived from it.
     */
    public void setVisibilityHeight(float visibilityHeight) {
        this.visibilityHeight = visibilityHeight;
    }
}
