package cn.ixrelia.creprice.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * 左右翻页的视图：一次显示适配器的一页，手指左右滑动翻到前一页或后一页；翻页时告诉监听者和页码指示。
 */
public class ViewFlow extends FrameLayout {

    /** 翻到了 position 页，view 为这一页的视图 */
    public interface SwitchListener {
        void onSwitched(View view, int position);
    }

    public interface ViewSwitchListener extends SwitchListener {
    }

    private Adapter mAdapter;
    private int mCurrentPosition;
    private View mCurrentView;
    private ViewSwitchListener mSwitchListener;
    private ViewFlowIndicator mIndicator;
    private final GestureDetector mGestureDetector;
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            showPage(Math.min(mCurrentPosition, Math.max(0, mAdapter.getCount() - 1)));
        }
    };

    public ViewFlow(Context context) {
        this(context, null);
    }

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(velocityX) <= Math.abs(velocityY)) {
                    return false;
                }
                setSelection(mCurrentPosition + (velocityX < 0 ? 1 : -1));
                return true;
            }
        });
    }

    public void setAdapter(Adapter adapter, int initialPosition) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        showPage(initialPosition);
    }

    public Adapter getAdapter() {
        return mAdapter;
    }

    public void setFlowIndicator(ViewFlowIndicator indicator) {
        mIndicator = indicator;
        indicator.setViewFlow(this);
    }

    public void setOnViewSwitchListener(ViewSwitchListener listener) {
        mSwitchListener = listener;
    }

    public int getSelectedItemPosition() {
        return mCurrentPosition;
    }

    /** 翻到 position 页（超出范围时不动） */
    public void setSelection(int position) {
        if (mAdapter == null || position < 0 || position >= mAdapter.getCount() || position == mCurrentPosition) {
            return;
        }
        showPage(position);
        if (mSwitchListener != null) {
            mSwitchListener.onSwitched(mCurrentView, position);
        }
        if (mIndicator != null) {
            mIndicator.onSwitched(mCurrentView, position);
        }
    }

    private void showPage(int position) {
        removeAllViews();
        mCurrentPosition = position;
        mCurrentView = null;
        if (mAdapter != null && position >= 0 && position < mAdapter.getCount()) {
            mCurrentView = mAdapter.getView(position, null, this);
            addView(mCurrentView);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        mGestureDetector.onTouchEvent(ev);
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
