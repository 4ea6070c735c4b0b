package cn.ixrelia.creprice.tmp;

import android.content.Context;
import android.graphics.Color;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 带页码提示的 ViewPager：下方一排圆点，当前页的点为深色。
 */
public class HintViewPager extends FrameLayout {
    private final ViewPager mViewPager;
    private final LinearLayout mHintBar;

    public HintViewPager(Context context) {
        this(context, null);
    }

    public HintViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mHintBar = new LinearLayout(context);
        mHintBar.setGravity(Gravity.CENTER);
        addView(mHintBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showHint(position);
            }
        });
    }

    /** 页面与下方提示之间留出的高度（像素），提示显示在这段空白里 */
    public void setViewPagerMarginBottom(int px) {
        ((LayoutParams) mViewPager.getLayoutParams()).bottomMargin = px;
        mHintBar.getLayoutParams().height = px;
        requestLayout();
    }

    public void setAdapter(PagerAdapter adapter) {
        mViewPager.setAdapter(adapter);
        mHintBar.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView dot = new TextView(getContext());
            dot.setText("●");
            dot.setPadding(6, 0, 6, 0);
            mHintBar.addView(dot);
        }
        showHint(mViewPager.getCurrentItem());
    }

    private void showHint(int position) {
        for (int i = 0; i < mHintBar.getChildCount(); i++) {
            ((TextView) mHintBar.getChildAt(i)).setTextColor(i == position ? Color.DKGRAY : Color.LTGRAY);
        }
    }
}
