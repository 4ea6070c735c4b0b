/*
 * Shows a term-explanation HTML page bundled in the app's assets inside a WebView, and closes when
 * the root layout is tapped.
 */
package cn.ixrelia.creprice.activity

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import cn.ixrelia.creprice.R
import cn.ixrelia.creprice.basic.activity.BasicActivity

class ExplainActivity: BasicActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.setContentView(R.layout.activity_explain)
        super.onCreate(savedInstanceState)
        findViewById<WebView>(R.id.web_view).loadUrl("file:android_asset/TermExplain.html")
        rootLayout.setOnClickListener (object : View.OnClickListener{
            override fun onClick(v: View) {
                finish()
            }
        })
    }
}
