/*
 * A draggable floating FrameLayout that follows the finger, snaps to the nearer side of the screen
 * on release, and reports quick taps to a MagnetViewListener. onTouchEvent drives it. DOWN records
 * the start position and time, refreshes the screen bounds and stops any running snap. MOVE places
 * the view by the raw finger offset. UP starts the edge animation and then checks for a click. The
 * inner MoveAnimator reposts itself on a main-thread Handler to ease the view toward its target.
 */
package cn.ixrelia.creprice.basic.view.floatview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import cn.ixrelia.creprice.basic.view.floatview.utils.ScreenMetrics;

/**
 * 可变形的悬浮效果控制， 控制动画，贴边等效果
 */

public class FloatingMagnetView extends FrameLayout {

    /**
     * Largest left X that keeps the view fully on screen: screen width minus view width. It is
     * recomputed on every touch down, because the width is still 0 when init runs.
     */
    protected int maxX;
    protected MoveAnimator moveAnimator;
    private int maxY;
    private int statusBarHeight;
    /**
     * These are captured once at touch down. Each MOVE is placed relative to them rather than
     * accumulated event by event.
     */
    private float viewStartX, viewStartY;
    private float downRawX, downRawY;// 手指落下时的坐标，包含状态栏
    private long touchDownTime;// 手指按下的时间
    private MagnetViewListener magnetViewListener;

    public FloatingMagnetView(Context context) {
        this(context, null);
    }

    public FloatingMagnetView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 记录手指按下时坐标
     */
    private void recordTouchDown(MotionEvent event) {
        viewStartX = getX();
        viewStartY = getY();
        downRawX = event.getRawX();
        downRawY = event.getRawY();
        touchDownTime = System.currentTimeMillis();
    }

    /**
     * 构造
     */
    public FloatingMagnetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();

    }

    private void init() {
        moveAnimator = new MoveAnimator();
        statusBarHeight = ScreenMetrics.getStatusBarHeight(getContext());

        setClickable(true);
        // 更新父容器大小
        updateBounds();
    }

    private void moveBy(float dx, float dy) {

        setX(getX() + dx);
        setY(getY() + dy);
    }

    /**
     * 移动时的效果
     */
    private void updateDrag(MotionEvent event) {

        float moveX = event.getRawX();
        float moveY = event.getRawY();

        // 得到手指滑动的距离
        float diffX = moveX - downRawX;
        float diffY = moveY - downRawY;

        float tempViewX = viewStartX + diffX;
        float tempViewY = viewStartY + diffY;
        // Y is held between the status bar height and maxY minus the view height. X is not
        // clamped; the edge snap on release brings the view back.
        if (tempViewY < statusBarHeight) {
            tempViewY = statusBarHeight;
        }
        if (tempViewY > maxY - getHeight()) {
            tempViewY = maxY - getHeight();
        }
        setX(tempViewX);
        setY(tempViewY);
    }

    protected void notifyMagnetClick() {
        if (magnetViewListener != null) {
            magnetViewListener.onClick(this);
        }
    }

    protected boolean isOnLeftHalf() {
        // Compares the left edge with half of maxX, not half the screen. With a 1080 px screen and
        // a 200 px view, maxX is 880 and the center is 440.
        int center = maxX / 2;
        return getX() < center;
    }

    /**
     * 是否是点击事件
     */
    protected boolean isClickGesture() {
        // Only elapsed time counts, so a drag released within 150 ms is also a click.
        return (System.currentTimeMillis() - touchDownTime) < 150;
    }

    /**
     * 自己滑动不是点击事件
     * 判断当前view位于父布局的左侧还是右侧 贴边动画
     */
    public void moveToNearestEdge() {

        // Targets a 13 px inset from the chosen side. The current Y is passed, so only X animates.
        float moveDes = isOnLeftHalf() ? 13 : maxX - 13;
        moveAnimator.startMove(moveDes, getY());
    }

    protected void updateBounds() {
        maxX = ScreenMetrics.getScreenWidth(getContext()) - getWidth();
        maxY = ScreenMetrics.getScreenHeight(getContext());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }
        int action = event.getAction();
        switch (action) {

            case MotionEvent.ACTION_DOWN:
                recordTouchDown(event);
                updateBounds();
                // Stops any snap still in flight so it does not fight the new drag.
                moveAnimator.cancel();
                break;

            case MotionEvent.ACTION_MOVE:
                updateDrag(event);

                break;

            case MotionEvent.ACTION_UP:
                // The snap runs on every release, taps included.
                moveToNearestEdge();
                if (isClickGesture()) {
                    notifyMagnetClick();

                }

                break;

        }
        // Returns true for every action so the view keeps receiving the rest of the gesture.
        return true;
    }

    /**
     * 设置控制的接口
     */
    public void setMagnetViewListener(MagnetViewListener magnetViewListener) {
        this.magnetViewListener = magnetViewListener;
    }

    /**
     * 控制动画
     */
    protected class MoveAnimator implements Runnable {

        /**
         * A main-looper handler so run always moves the view on the UI thread.
         */
        private Handler handler = new Handler(Looper.getMainLooper());
        private float destinationX, destinationY;
        private long startingTime;

        /**
         * 开始滑动到目标位置
         */
        void startMove(float x, float y) {
            destinationX = x;
            destinationY = y;
            // Resetting the start time makes each new move restart the 400 ms ramp.
            startingTime = System.currentTimeMillis();
            handler.post(this);
        }

        private void cancel() {
            handler.removeCallbacks(this);
        }

        /**
         * 控制速度 实现贴边动画
         */
        @Override
        public void run() {
            // Ends the reposting loop once the root view has no parent.
            if (getRootView() == null || getRootView().getParent() == null) {
                return;
            }
            // Progress ramps from 0 to 1 over 400 ms. Each frame moves that fraction of the
            // remaining distance, so the view accelerates and lands exactly on target at 1. For
            // example, 200 px away at 100 ms it moves 50 px.
            float progress = Math.min(1, (System.currentTimeMillis() - startingTime) / 400f);
            float deltaX = (destinationX - getX()) * progress;
            float deltaY = (destinationY - getY()) * progress;
            moveBy(deltaX, deltaY);
            if (progress < 1) {
                handler.post(this);
            }
        }
    }
}
