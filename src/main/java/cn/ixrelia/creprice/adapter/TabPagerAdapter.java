/*
 * Feeds a ViewPager from a list of TabPage objects, each of which inflates its layout once in its
 * constructor and keeps that view. The adapter adds and removes those stored views in the
 * container and uses the view itself as the page key, so a page that is shown again reuses the
 * same view. When Util.isListEmpty reports the list empty, the count is zero and nothing is added.
 */
package cn.ixrelia.creprice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import cn.ixrelia.creprice.basic.util.Util;

import java.util.List;

public class TabPagerAdapter extends PagerAdapter {
    private List<TabPage> pages;

    public TabPagerAdapter(Context context, List<TabPage> pages) {
        super();
        this.pages = pages;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if(Util.isListEmpty(pages))return;
        // Only detaches the view; the TabPage keeps it, so instantiateItem can attach the same
        // view again later.
        container.removeView(pages.get(position).getView());
    }

    @Override
    public int getCount() {
        if(Util.isListEmpty(pages))return 0;
        return pages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if(Util.isListEmpty(pages))return null;
        View view = pages.get(position).getView();
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Works because instantiateItem returns the page's own view as the key.
        return view == object;
    }

    public static abstract class TabPage {
        protected View view;
        protected Context context;
        protected LayoutInflater inflater;

        /**
         * bind runs inside this constructor, after view is inflated but before any subclass
         * constructor body or field initializer runs, so overrides must not rely on subclass
         * fields.
         */
        public TabPage(Context context, int layoutID, String title) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            view = inflater.inflate(layoutID, null);
            bind(title);
        }
        public View getView() {
            return view;
        }

        public abstract void bind(String title);
    }

    /**
     * The older pages' form of TabPage (NewsPagerView): the same page, with its context and view
     * as mContext and mView, set up in setViewsProperty.
     */
    public static abstract class TabPagerView extends TabPage {
        protected Context mContext;
        protected View mView;

        public TabPagerView(Context context, int layoutID, String title) {
            super(context, layoutID, title);
        }

        @Override
        public void bind(String title) {
            mContext = context;
            mView = view;
            setViewsProperty(title);
        }

        public abstract void setViewsProperty(String title);
    }
}
