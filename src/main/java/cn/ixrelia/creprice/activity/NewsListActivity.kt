/*
 * Shows a five-tab news screen in which every entry in TAB_KEYS becomes a NewsList page. The pages
 * go into a TabPagerAdapter on a ViewPager. A FixedTabsView, labelled from TAB_NAMES and bound to
 * that same pager, switches between them. Selecting a tab writes a category string into the shared
 * Util.tabType field. onResume and onPause mark the start and end of the page for PageStatistics.
 */
package cn.ixrelia.creprice.activity

import android.os.Bundle
import android.view.View
import androidx.viewpager.widget.ViewPager
import cn.ixrelia.creprice.R
import cn.ixrelia.creprice.adapter.NewsList
import cn.ixrelia.creprice.adapter.TabButtonFactory
import cn.ixrelia.creprice.adapter.TabPagerAdapter
import cn.ixrelia.creprice.basic.util.PageStatistics
import cn.ixrelia.creprice.basic.util.Util
import cn.ixrelia.creprice.trend.activity.TrendBasicActivity
import cn.ixrelia.creprice.widget.FixedTabsView

class NewsListActivity : TrendBasicActivity() {

    /**
     * Labels and keys are paired by index: page i is built from TAB_KEYS[i] and its tab button
     * shows TAB_NAMES[i], so both arrays must keep the same length and order.
     */
    private val TAB_NAMES = arrayOf("声音", "最新", "新闻", "观点", "研究")
    private val TAB_KEYS = arrayOf("video", "headline", "A1", "A2", "A3")
    // Stores the news category of the selected tab; the second tab uses an empty category
    private var TAB_CHANGE: FixedTabsView.OnTabChangeListener = object : FixedTabsView.OnTabChangeListener {
        override fun onTabSelected(position: Int) {
            try {
                // Positions outside 0 to 4 match no branch and leave Util.tabType as it was.
                when (position) {
                    0 -> Util.tabType = "video"
                    1 -> Util.tabType = ""
                    2 -> Util.tabType = "A1"
                    3 -> Util.tabType = "A2"
                    4 -> Util.tabType = "A3"
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    private var viewList: ArrayList<TabPagerAdapter.TabPage>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The layout is set before super.onCreate runs, so the base class's onCreate already finds
        // this content view in place.
        setContentView(R.layout.activity_news_list)
        super.onCreate(savedInstanceState)
        PageStatistics.setEnabled(false)
        findViewById<View>(R.id.ib_back).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                finish()
            }
        })
        viewList = ArrayList<TabPagerAdapter.TabPage>()
        for (key in TAB_KEYS) {
            // Pages are created in key order, which fixes pager position 0 as "video" through
            // position 4 as "A3".
            viewList!!.add(NewsList(this, R.layout.item_news_list, key))
        }
        val vp: ViewPager = findViewById<View>(R.id.viewpager) as ViewPager
        vp.setAdapter(TabPagerAdapter(this, viewList!!))
        vp.setPageMargin(1)
        vp.setCurrentItem(0)
        val tab: FixedTabsView = findViewById<View>(R.id.my_tabs) as FixedTabsView
        tab.setAdapter(TabButtonFactory(this, TAB_NAMES))
        // The tab strip is bound to the same ViewPager instance that received the adapter, so the
        // strip and the pager stay on the same index.
        tab.setViewPager(findViewById<View>(R.id.viewpager) as ViewPager?)
        tab.setOnTabChangeListener(TAB_CHANGE)
    }

    override fun onPause() {
        super.onPause()
        // Uses the same page name as onResume so that each start call is matched by an end call.
        PageStatistics.onPageEnd("房价头条页面")
    }

    override fun onResume() {
        super.onResume()
        PageStatistics.onPageStart("房价头条页面")
    }
}
