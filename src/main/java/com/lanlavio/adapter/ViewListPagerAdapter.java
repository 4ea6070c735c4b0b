/*
 * Shows a fixed list of pre-inflated page views in a ViewPager. Each PageItem inflates its layout
 * and binds its data once, when it is constructed; instantiateItem then attaches that same view
 * and uses the view itself as the page key.
 */
package com.lanlavio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class ViewListPagerAdapter extends PagerAdapter {

    private List<PageItem> pages;

    public ViewListPagerAdapter(Context context, List<PageItem> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages == null ? 0 : pages.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // The key returned by instantiateItem is the page view itself, so identity comparison is
        // enough.
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (pages == null || pages.isEmpty())
            return;
        // Removes the same view instance that instantiateItem added, so the page can be attached
        // again later.
        container.removeView(pages.get(position).getView());
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (pages == null || pages.isEmpty())
            return null;
        View view = pages.get(position).getView();
        container.addView(view);
        return view;
    }

    public static abstract class PageItem {

        protected View view;
        protected LayoutInflater inflater;
        protected Context context;

        public PageItem(Context context, int layout, String param) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            view = inflater.inflate(layout, null);
            // bindData is called from this constructor, so in a subclass it runs before that
            // subclass's field initializers and constructor body.
            bindData(param);
        }

        public View getView() {
            return view;
        }

        public abstract void bindData(String param);


    }

}
