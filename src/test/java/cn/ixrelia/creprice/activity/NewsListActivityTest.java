package cn.ixrelia.creprice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.adapter.TabPagerAdapter;
import cn.ixrelia.creprice.basic.entity.ArticleInfo;
import cn.ixrelia.creprice.basic.util.PreferenceUtil;

/**
 * The list: each of the five tabs loads its articles from the stand-in server (the video
 * tab by author, the newest tab with its headlines first); a tap opens the article and marks it read.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsListActivityTest extends AccountSteps {

    @Test
    public void tabsLoadTheirArticlesAndATapOpensOne() {
        NewsListActivity page = start(NewsListActivity.class, new Intent(app(), NewsListActivity.class));
        ViewPager pager = page.findViewById(R.id.viewpager);
        TabPagerAdapter tabs = (TabPagerAdapter) pager.getAdapter();
        assertEquals(5, tabs.getCount());
        ListView video = list(tabs, 0);
        ListView newest = list(tabs, 1);
        ListView research = list(tabs, 4);
        waitFor("the articles", () -> count(video) == 2 && count(newest) == 10 && count(research) == 2);

        View first = row(video, 0);
        assertEquals("房价研究组", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.summary).getVisibility());
        View headline = row(newest, 0);
        assertEquals(View.VISIBLE, headline.findViewById(R.id.image_rl).getVisibility());
        assertEquals("一线城市租金小幅上涨", ((TextView) headline.findViewById(R.id.tag_tv)).getText().toString());
        View plain = row(newest, 2);
        assertEquals(View.GONE, plain.findViewById(R.id.image_rl).getVisibility());
        assertEquals("如何看懂房价走势图", ((TextView) row(research, 1).findViewById(R.id.tv_title)).getText().toString());

        row(research, 1).performClick();
        Intent article = started(NewsActivity.class);
        ArticleInfo info = (ArticleInfo) article.getSerializableExtra("newsInfo");
        assertEquals("1009", info.getArticleId());
        assertTrue(PreferenceUtil.isNewsRead(app(), "1009"));

        page.findViewById(R.id.ib_back).performClick();
        assertTrue(page.isFinishing());
    }

    private static ListView list(TabPagerAdapter tabs, int tab) {
        List<TabPagerAdapter.TabPage> pages = ReflectionHelpers.getField(tabs, "pages");
        return pages.get(tab).getView().findViewById(R.id.list);
    }

    private static int count(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter.getCount() - list.getFooterViewsCount();
    }

    private static View row(ListView list, int index) {
        return list.getAdapter().getView(index, null, list);
    }
}
