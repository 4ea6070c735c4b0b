package cn.ixrelia.creprice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.lib.entity.NewsInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.ixrelia.creprice.MeTabSupport;
import cn.ixrelia.creprice.R;

/**
 * The comments of a (video) article: an empty comment is refused on the screen, a written
 * one goes to the stand-in server, and the comment list of the article then shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsCommentsTest {

    @BeforeClass
    public static void server() {
        MeTabSupport.setUp();
    }

    @Test
    public void writeACommentThenSeeItListed() throws Exception {
        NewsInfo news = new NewsInfo();
        news.setVideo_id("v1001");
        news.setArticle_title("三分钟看懂房价指数");
        news.setAuthor("房价研究组");
        news.setBooking_time("2025-06-02 09:00:00");

        NewsCommentActivity write = Robolectric.buildActivity(NewsCommentActivity.class, withNews(news, NewsCommentActivity.class)).setup().get();
        write.findViewById(R.id.iv_submit).performClick();
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());

        ((TextView) write.findViewById(R.id.comment_edit)).setText("学区房还会涨吗");
        assertEquals("396", ((TextView) write.findViewById(R.id.words)).getText().toString());
        write.findViewById(R.id.iv_submit).performClick();
        // the screen's own dialog: a main screen that an earlier test left open may show its advert meanwhile
        assertTrue(MeTabSupport.until(() -> sentDialog() != null));
        AlertDialog sent = sentDialog();
        sent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(MeTabSupport.until(write::isFinishing));

        NewsCommentListActivity list = Robolectric.buildActivity(NewsCommentListActivity.class, withNews(news, NewsCommentListActivity.class)).setup().get();
        assertEquals("三分钟看懂房价指数", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("来源：房价研究组", ((TextView) list.findViewById(R.id.tv_source)).getText().toString());
        ListView comments = list.findViewById(R.id.lv_newscomment);
        assertTrue(MeTabSupport.until(() -> comments.getAdapter().getCount() == 1));
        TextView row = comments.getAdapter().getView(0, null, comments).findViewById(R.id.tv_title);
        assertEquals("学区房还会涨吗", row.getText().toString());
    }

    @Test
    public void anArticleWithoutCommentsSaysSo() throws Exception {
        NewsInfo news = new NewsInfo();
        news.setVideo_id("v1009");
        news.setArticle_title("没有评论的文章");
        NewsCommentListActivity list = Robolectric.buildActivity(NewsCommentListActivity.class, withNews(news, NewsCommentListActivity.class)).setup().get();
        TextView empty = list.findViewById(R.id.tv_newscomment);
        assertTrue(MeTabSupport.until(() -> empty.getVisibility() == android.view.View.VISIBLE));
        assertEquals(0, ((ListView) list.findViewById(R.id.lv_newscomment)).getAdapter().getCount());
    }

    private static Intent withNews(NewsInfo news, Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("newsInfo", news);
    }

    private static AlertDialog sentDialog() {
        return (AlertDialog) ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog && d.isShowing()
                && "评论已提交".equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))).findFirst().orElse(null);
    }
}
