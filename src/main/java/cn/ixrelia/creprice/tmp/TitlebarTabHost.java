package cn.ixrelia.creprice.tmp;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 标题栏上的一排标签。点一个标签时它变为选中的颜色，并告诉它的监听者；setTabSelected 只改选中状态。
 */
public class TitlebarTabHost extends LinearLayout {

    public interface OnTabListener {
        void onTabSelected(TitleTab titleTab);
    }

    public class TitleTab {
        private final TextView mTextView;
        private int mPosition;
        private OnTabListener mListener;

        private TitleTab() {
            mTextView = new TextView(getContext());
            mTextView.setGravity(Gravity.CENTER);
            mTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setTabSelected(mPosition);
                    if (mListener != null) {
                        mListener.onTabSelected(TitleTab.this);
                    }
                }
            });
        }

        public TitleTab setTitle(CharSequence title) {
            mTextView.setText(title);
            return this;
        }

        public TitleTab setOnTabListener(OnTabListener listener) {
            mListener = listener;
            return this;
        }

        public int getPosition() {
            return mPosition;
        }
    }

    private final List<TitleTab> mTabs = new ArrayList<TitleTab>();
    private int mTextColor = Color.GRAY;
    private int mSelectedTextColor = Color.BLACK;
    private int mSelected = -1;
    private int mTextSize;

    public TitlebarTabHost(Context context) {
        super(context);
    }

    public TitlebarTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TitleTab newTab() {
        return new TitleTab();
    }

    public void addTab(TitleTab tab) {
        tab.mPosition = mTabs.size();
        mTabs.add(tab);
        tab.mTextView.setTextColor(mTextColor);
        if (mTextSize > 0) {
            tab.mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
        }
        addView(tab.mTextView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    public void setTabSelected(int position) {
        mSelected = position;
        for (TitleTab tab : mTabs) {
            boolean selected = tab.mPosition == position;
            tab.mTextView.setSelected(selected);
            tab.mTextView.setTextColor(selected ? mSelectedTextColor : mTextColor);
        }
    }

    public void setSelectedTextColor(int color) {
        mSelectedTextColor = color;
        setTabSelected(mSelected);
    }

    /** 标签文字大小，单位 sp，也用于以后加的标签 */
    public void setTextSize(int size) {
        mTextSize = size;
        for (TitleTab tab : mTabs) {
            tab.mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
    }
}
