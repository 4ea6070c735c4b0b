/*
 * A ViewPager adapter over a fixed list of prebuilt pages. Each TabPage inflates its layout once,
 * in its constructor, and then calls bind. The adapter attaches and detaches that same view as
 * pages scroll in and out, so views are never re-inflated. The page view itself is the key object
 * handed back to the pager.
 */
package com.lanlavio.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class TabViewPagerAdapter extends PagerAdapter {

    private Context context;
    private List<TabPage> pages;

    public TabViewPagerAdapter(Context context, List<TabPage> pages) {
        this.context = context;
        this.pages = pages;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return pages == null ? 0 : pages.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (pages == null || pages.isEmpty()) return;
        container.removeView(pages.get(position).getView());
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the page view itself as the
        // key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // An empty or null list yields a null key.
        if (pages == null || pages.isEmpty()) return null;
        View view = pages.get(position).getView();
        container.addView(view);
        return view;
    }

    public static abstract class TabPage {

        protected Context context;
        protected LayoutInflater inflater;
        protected View view;

        public TabPage(Context context, int viewResId, String pageTitle) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            // The view is inflated with no parent, so the root element's layout_ attributes are
            // ignored until the pager attaches it.
            this.view = inflater.inflate(viewResId, null);
            // bind runs inside this constructor, before any subclass constructor body or field
            // initializer. It can rely only on context, inflater and view.
            bind(pageTitle);
        }

        public View getView() {
            return view;
        }

        public abstract void bind(String pageTitle);
    }

}
