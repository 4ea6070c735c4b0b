/*
 * Shows four fixed images in a swipeable HintViewPager once the layout is inflated.
 * onFinishInflate looks up the pager child by id and sets its bottom margin from a dimension
 * resource. It then attaches an adapter over image views built up front, in order trending1 to
 * trending4.
 */
package cn.ixrelia.creprice.tmp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import cn.ixrelia.creprice.R;

import java.util.ArrayList;

public class HousingTrendingPayingPage extends LinearLayout {
    public HousingTrendingPayingPage(Context context) {
        super(context);
    }

    /**
     * 初始化其子View
     */
    private void initSubviews() {
        HintViewPager mViewPager = (HintViewPager) findViewById(R.id.crp_housing_trending_indicator);
        // Without the pager child in the inflated layout, no adapter is set and the page stays
        // empty.
        if(mViewPager != null) {
            mViewPager.setViewPagerMarginBottom(getResources().getDimensionPixelSize(R.dimen.crp_pager_margin_bottom));
            mViewPager.setAdapter(new SimplePagesAdapter(newPages()));
        }
    }

    /**
     * Builds the pages in display order; the views are created once here and reused by the adapter
     * instead of being rebuilt for each position.
     */
    private ArrayList<ImageView> newPages() {
        ArrayList<ImageView> mMyBuyingPages = new ArrayList<>();

        ImageView mPager1 = new ImageView(getContext());
        mPager1.setImageResource(R.mipmap.crp_housing_trending1);
        mMyBuyingPages.add(mPager1);

        ImageView mPager2 = new ImageView(getContext());
        mPager2.setImageResource(R.mipmap.crp_housing_trending2);
        mMyBuyingPages.add(mPager2);

        ImageView mPager3 = new ImageView(getContext());
        mPager3.setImageResource(R.mipmap.crp_housing_trending3);
        mMyBuyingPages.add(mPager3);

        ImageView mPager4 = new ImageView(getContext());
        mPager4.setImageResource(R.mipmap.crp_housing_trending4);
        mMyBuyingPages.add(mPager4);

        return mMyBuyingPages;
    }

    /**
     * 初始化系统资源，由系统回调
     */
    @Override
    protected void onFinishInflate() {
        // Children can only be found after inflation completes, which is why setup runs here
        // rather than in the constructors.
        super.onFinishInflate();
        initSubviews();
    }

    public HousingTrendingPayingPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HousingTrendingPayingPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private class SimplePagesAdapter extends PagerAdapter {
        private SimplePagesAdapter(ArrayList<ImageView> pages) {
            mMyBuyingPages = pages;
        }

        ArrayList<ImageView> mMyBuyingPages;

        @Override
        public int getCount() {
            return mMyBuyingPages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so an identity comparison
            // is enough.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing the view on destroy lets the same ImageView be added again when the user
            // swipes back, since a view can have only one parent.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView mView = mMyBuyingPages.get(position);
            if(mView != null) {
                container.addView(mView);
            }
            return mView;
        }
    }
}
