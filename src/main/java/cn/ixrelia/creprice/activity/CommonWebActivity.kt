package cn.ixrelia.creprice.activity

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import cn.ixrelia.creprice.R
import cn.ixrelia.creprice.trend.activity.TrendBasicActivity

/**
 * 网页：shows the page of the extra "web_url_key" in the app, under the title "web_title_key".
 */
class CommonWebActivity : TrendBasicActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_common_web)
        findViewById<View>(R.id.ib_back).setOnClickListener { finish() }
        intent.getStringExtra("web_title_key")?.let {
            findViewById<TextView>(R.id.tv_title).text = it
        }

        val webView = findViewById<WebView>(R.id.webview)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = WebViewClient()
        intent.getStringExtra("web_url_key")?.let { webView.loadUrl(it) }
    }
}
