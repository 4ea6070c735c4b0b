/*
 * Shows a caller-supplied list of prebuilt views as ViewPager pages: instantiateItem attaches the
 * view at that position and returns it as the key, destroyItem detaches it, and the page count is
 * the list size.
 */
package cn.ixrelia.creprice.adapter;

import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class WebDataDescribeAdapter extends PagerAdapter {
    /**
     * Kept by reference, not copied.
     */
    private List<View> views;

    public WebDataDescribeAdapter(List<View> views) {
        super();
        this.views = views;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
