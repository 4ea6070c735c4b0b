/*
 * Shows the full-member service terms from a bundled HTML asset in a WebView; tapping the root
 * layout closes the screen.
 */
package cn.ixrelia.creprice.activity

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import cn.ixrelia.creprice.R
import cn.ixrelia.creprice.basic.activity.BasicActivity

class VipServiceExplainActivity : BasicActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.basic_layout_sample_sqc)
        super.onCreate(savedInstanceState)

        val webView = findViewById<View>(R.id.webview_sqc) as WebView
        webView.loadUrl("file:android_asset/ServiceOfFullMember.html")
        rootLayout.setOnClickListener {
            finish()
        }
    }
}
