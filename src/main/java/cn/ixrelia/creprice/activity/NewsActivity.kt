/*
 * Shows one article in a WebView, starting from the ArticleInfo passed in the intent under
 * "newsInfo". If the article has no videoId it renders at once. Otherwise an ArticleListLoader is
 * asked for it, and the first item it returns through onArticleList replaces articleInfo and is
 * rendered. Page statistics start on resume and end on pause, and the back row finishes the
 * activity.
 */
package cn.ixrelia.creprice.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import cn.ixrelia.creprice.R
import cn.ixrelia.creprice.basic.entity.ArticleInfo
import cn.ixrelia.creprice.basic.entity.ArticleListInfo
import cn.ixrelia.creprice.basic.util.PageStatistics
import cn.ixrelia.creprice.basic.util.Util
import cn.ixrelia.creprice.listener.ArticleListLoader
import cn.ixrelia.creprice.listener.callback.ArticleListCallback
import cn.ixrelia.creprice.trend.activity.TrendBasicActivity

class NewsActivity : TrendBasicActivity(), ArticleListCallback {


    /**
     * Created only in the videoId branch of onCreate, which is also the only caller of
     * loadComments.
     */
    private lateinit var presenter: ArticleListLoader
    private lateinit var articleInfo: ArticleInfo

    /**
     * Fills the title, source and time, with the title falling back to articleTitle. It then loads
     * the rewritten HTML; any exception is printed and swallowed, so the page can stay partly
     * filled.
     */
    private fun renderArticle() {
        try {
            var title = articleInfo.title
            if (Util.isStringEmpty(title)) {
                title = articleInfo.articleTitle
            }
            findViewById<TextView>(R.id.tv_article_title).run {
                text = "$title"
            }
            val source = articleInfo.source
            findViewById<TextView>(R.id.article_source).run {
                text = "来源：$source"
            }
            findViewById<TextView>(R.id.article_time).run{
                text = articleInfo.bookingTime
            }
            val data_str = articleInfo.content
            // Only exactly three-digit values match: img width="640" becomes img width=90% and
            // height="480" becomes height=40%, while width="1024" is left unchanged.
            val data_str1 = data_str.replace(Regex("img width=\"\\d\\d\\d\""), "img width=" + 90 + "%")
            val data_str2 = data_str1.replace(Regex("height=\"\\d\\d\\d\""), "height=" + 40 + "%")
            // Images with border="0" and no size get height=40% and width=90% added.
            val data_str3 = data_str2.replace(Regex("img border=\"0\""), "img border=\"0\" height=40% img width=" + 90 + "%")
            val data_str4 = data_str3.replace(Regex("border=\"0\" alt=\"\""), "border=\"0\" height=40% img width=" + 90 + "%")
            findViewById<WebView>(R.id.item_webview).loadDataWithBaseURL(null,wrapHtml(data_str4), "text/html", "UTF-8", null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun wrapHtml(html: String): String {
        // The CSS caps every image at 100% of the viewport width as a further limit on the
        // rewritten sizes.
        val header = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width:100% !important; width:auto; height:auto;}</style></head><body style:'height:auto;max-width: 100%; width:auto;'>"
        val footer = "</body></html>"
        return header + html + footer
    }

    private fun loadComments(){
        presenter.loadArticles(articleInfo.articleId,1,"")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_news_detail_layout)
        super.onCreate(savedInstanceState)
        PageStatistics.setEnabled(false)
        findViewById<View>(R.id.ll_back).setOnClickListener(this)

        findViewById<WebView>(R.id.item_webview).setBackgroundColor(Color.TRANSPARENT)
        val webView = findViewById<WebView>(R.id.item_webview)
        webView.scrollBarStyle = WebView.SCROLLBARS_OUTSIDE_OVERLAY
        val webSettings = findViewById<WebView>(R.id.item_webview).settings
        webSettings.javaScriptEnabled = true

        // The cast throws if the extra is missing or is not an ArticleInfo.
        articleInfo  = intent.getSerializableExtra("newsInfo") as ArticleInfo
        "${articleInfo.commentCnt.toString()}"
        
        if(Util.isStringEmpty(articleInfo.videoId)){
            renderArticle()
        }else{
            presenter = ArticleListLoader(this)
            loadComments()
        }

    }

    override fun onPause() {
        super.onPause()
        PageStatistics.onPageEnd("文章详情页面")
    }

    override fun onResume() {
        super.onResume()
        PageStatistics.onPageStart("文章详情页面")
    }

    /**
     * A null result or an empty item list leaves the page unchanged.
     */
    override fun onArticleList(info: ArticleListInfo?) {
        if (info == null){
            return
        }
        if (Util.isListEmpty(info.items)){
            return
        }
        articleInfo = info.items[0] as ArticleInfo
        renderArticle()
    }

    override fun onError2(error: String?) {
    }

    /**
     * Registered on ll_back in onCreate, so the back row closes this screen.
     */
    override fun onClick(v: View) {
        super.onClick(v)
        when(v.id){
            R.id.ll_back -> finish()
        }
    }

}
