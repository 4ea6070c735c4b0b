/*
 * Pages through a fixed list of ready-made views, adding each to the pager when it is needed and
 * removing it when the pager drops it.
 */
package cn.ixrelia.creprice.adapter

import android.view.View
import android.view.ViewGroup

class ViewPagerAdapter(mViews: ArrayList<View>): androidx.viewpager.widget.PagerAdapter() {

    private val views = mViews

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(views[position])
    }

    override fun getCount(): Int {
        return views.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The view itself is returned as the page key, which isViewFromObject then matches
        // against.
        container.addView(views[position])
        return views[position]
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }
}
