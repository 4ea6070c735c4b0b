/*
 * Pages a fixed list of ImageViews and maps every pager position onto that list modulo its size,
 * so positions past the count wrap round. With 3 images, position 4 shows the image at index 1.
 */
package com.manager.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

public  class AdViewPageAdapter extends PagerAdapter{
    private List<ImageView> pages;

    public AdViewPageAdapter(List<ImageView> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public  void destroyItem(ViewGroup container, int position, Object object) {
            // Uses the same modulo mapping as instantiateItem, so the view removed is the one that
            // was added for this position.
            ImageView view = pages.get(position % pages.size());
            container.removeView(view);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        try {
            ImageView view = pages.get(position % pages.size());
            // Adding a view that already has a parent makes addView throw, so a view that is still
            // attached is returned as it is.
            if(view.getParent()!= null){
                return view;
            }
            container.addView(pages.get(position % pages.size()));
        }catch (Exception e){
            e.printStackTrace();
            // On failure, entries other than the one at this position and its two neighbours are
            // set to null and a collection is requested.
            for(int i =0 ;i < pages.size(); i ++){
                if (i == position % pages.size())
                    continue;
                if (i == (position - 1 + pages.size()) % pages.size())
                    continue;
                if (i == (position + 1) % pages.size())
                    continue;
                pages.set(i % pages.size(), null);
            }
            System.gc();
        }
        // After the clean-up the entry at this position is kept, so the pager still gets its own
        // view back.
        return pages.get(position % pages.size());
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
