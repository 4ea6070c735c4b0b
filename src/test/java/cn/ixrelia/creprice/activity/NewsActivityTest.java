package cn.ixrelia.creprice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.ixrelia.creprice.MeTabSupport;
import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.basic.entity.ArticleInfo;

/**
 * The article: a text article shows what the list gave it; a video article is fetched by
 * its id from the stand-in server first.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {

    @Test
    public void textArticleShowsAsGiven() {
        ArticleInfo article = new ArticleInfo();
        article.setArticleId("1");
        article.setTitle("");
        article.setArticleTitle("挂牌均价回落");
        article.setSource("房价研究组");
        article.setContent("<p>正文</p>");
        NewsActivity page = open(article);
        assertEquals("挂牌均价回落", text(page, R.id.tv_article_title));
        assertEquals("来源：房价研究组", text(page, R.id.article_source));
        WebView body = page.findViewById(R.id.item_webview);
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("<p>正文</p>"));
    }

    @Test
    public void videoArticleIsFetchedByItsId() throws Exception {
        MeTabSupport.setUp();
        ArticleInfo article = new ArticleInfo();
        article.setArticleId("1001");
        article.setVideoId("v1001");
        NewsActivity page = open(article);
        assertTrue(MeTabSupport.until(() -> text(page, R.id.tv_article_title).equals("三分钟看懂房价指数")));
        assertEquals("来源：21", text(page, R.id.article_source));

        page.findViewById(R.id.ll_back).performClick();
        assertTrue(page.isFinishing());
    }

    private static NewsActivity open(ArticleInfo article) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsActivity.class).putExtra("newsInfo", article);
        return Robolectric.buildActivity(NewsActivity.class, intent).setup().get();
    }

    private static String text(NewsActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}
