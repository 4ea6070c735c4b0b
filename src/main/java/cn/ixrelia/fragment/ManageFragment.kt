/*
 * Shows a web page in a WebView, building its URL from a fixed auth address plus the current
 * user's token. onViewCreated keeps the root view and wires the title and back layout, and
 * onActivityCreated then registers a login and logout receiver and calls setupViews, which
 * configures the WebView and does the first load. The page sets the native title bar through a
 * JavaScript bridge, and the back layout steps back through WebView history. Pull-to-refresh and
 * the login broadcast both reload through loadAuthPage.
 */
package cn.ixrelia.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.GeolocationPermissions
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.TextView

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import cn.ixrelia.creprice.R
import cn.ixrelia.creprice.basic.DebugLog
import cn.ixrelia.creprice.basic.fragment.BaseFragment
import cn.ixrelia.creprice.basic.util.Util

import com.seltarel.AccountManager

class ManageFragment: BaseFragment() {

    private var webView: WebView? = null
    private lateinit var mContentView: View
    private var titleView: TextView? = null
    private var backLayout: LinearLayout? = null
    private lateinit var loadingView: View
    private lateinit var swipe: SwipeRefreshLayout
    /**
     * Root for authUrl, and also the only origin MyChromeViewClient grants geolocation to.
     */
    private val baseUrl = "https://estate-web.example/"

    /**
     * loadAuthPage appends the user token to this string as it is, on every load.
     */
    private val authUrl = baseUrl + "oauth?state=creprice.mobile.android&userToken="
    /**
     * Reloads on the login action so the page gets the newly signed-in user's token; any other
     * action, including logout, changes nothing.
     */
    private val loginReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action: String? = intent.action
            if (!TextUtils.isEmpty(action)) {
                if (action == "cn.ixrelia.creprice.action.logout") {
                    // 退出登录时不重新加载
                } else if (action == "cn.ixrelia.creprice.action.login") {
                    loadAuthPage()
                }
            }
        }
    }

    // Runs from onActivityCreated, after onViewCreated has set mContentView.
    private fun setupViews(view: View) {
        loadingView = view.findViewById<View>(R.id.progressBar)
        swipe = view.findViewById(R.id.swipe)

        swipe.setColorSchemeColors(context.resources.getColor(R.color.blue1))
        webView = view.findViewById(R.id.webview)

        // Clearing cache and history here, together with LOAD_NO_CACHE below, means each new view
        // of the fragment fetches the page again from the network.
        webView!!.clearCache(true)
        webView!!.clearHistory()


        val webSettings = webView!!.settings
        webSettings.javaScriptEnabled = true
        // 不使用缓存
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        // 开启DOM storage
        webSettings.domStorageEnabled = true
        //开启database storage
        webSettings.databaseEnabled = true
        webSettings.setAppCacheEnabled(true)
        webSettings.setAllowFileAccess(true)
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.setGeolocationEnabled(true) //可以定位
        webSettings.javaScriptCanOpenWindowsAutomatically = true //允许 JS 自动打开窗口

        // Page scripts reach this object as window.action, and detail runs off the UI thread, so
        // its view changes are posted through runOnUiThread.
        webView!!.addJavascriptInterface(object : Any(){
            @JavascriptInterface
            fun detail(msg: String){
                activity?.runOnUiThread(object : Runnable{
                    override fun run() {
                        // An empty msg does nothing; the fixed home title hides the back layout
                        // and shows the app's own title, and any other text shows the back layout
                        // and becomes the title.
                        if (Util.isNotEmpty(msg) && msg == "房产管家"){
                            backLayout!!.visibility = View.INVISIBLE
                            titleView!!.setText("估房价")
                        }else if (Util.isNotEmpty(msg)){
                            backLayout!!.visibility = View.VISIBLE
                            titleView!!.setText(msg)

                        }
                    }
                })

            }
        }, "action")

        // The spinner shown by loadAuthPage is hidden once any page finishes, and link loading is
        // left to the default handling.
        webView!!.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                loadingView.visibility = View.INVISIBLE
            }

            override fun shouldOverrideUrlLoading(
                view: WebView,
                url: String
            ): Boolean {
                return super.shouldOverrideUrlLoading(view, url)
            }
        }
        // WebChromeClient
        webView!!.webChromeClient = MyChromeViewClient(context)

        swipe.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                // The swipe indicator is stopped at once, and loadingView shows progress for the
                // reload instead.
                swipe.setRefreshing(false)
                loadAuthPage()
            }
        })
        loadAuthPage()
    }

    /**
     * The URL is rebuilt on each call so the current token is read fresh. After onDestroyView
     * nulls webView, the call only shows the spinner and loads nothing.
     */
    private fun loadAuthPage(){
        loadingView.visibility = View.VISIBLE
        var url = authUrl
        url += AccountManager.getInstance().getUserInfo().userToken
        // Only the base auth URL is logged here, not the token-bearing one.
        DebugLog.logDebug("ManagActivity","----$authUrl")
        webView?.loadUrl(url)
    }

    /**
     * Inner, so isSiteOrigin can read the fragment's baseUrl.
     */
    inner class MyChromeViewClient : WebChromeClient {

        val context : Context
        constructor(context: Context): super(){
            this.context = context
        }
        override fun onGeolocationPermissionsShowPrompt(
            origin: String,
            callback: GeolocationPermissions.Callback
        ) {
            if (isSiteOrigin(origin)) {
                // The third argument set to true makes WebView retain this grant for the origin.
                callback.invoke(origin, true, true)
            } else {
                callback.invoke(origin, false, false)
            }
        }

        /**
         * Scheme and host compare without case and port must match exactly: an origin written with
         * :443 gives port 443, while baseUrl has no port and gives -1, so they do not match.
         */
        private fun isSiteOrigin(origin: String): Boolean {
            val site = Uri.parse(baseUrl)
            val requested = Uri.parse(origin)
            return site.scheme.equals(requested.scheme, ignoreCase = true) &&
                    site.host.equals(requested.host, ignoreCase = true) &&
                    site.port == requested.port
        }

        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress);
        }
    }

    override fun onClick(v: View) {
        super.onClick(v)
        // Back only walks WebView history, and with none left the tap does nothing.
        if (v.id == R.id.layout_back){
            if (webView!!.canGoBack())
                webView!!.goBack()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        activity?.unregisterReceiver(loginReceiver)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val intentFilter = IntentFilter()
        intentFilter.addAction("cn.ixrelia.creprice.action.login")
        intentFilter.addAction("cn.ixrelia.creprice.action.logout")
        activity?.registerReceiver(loginReceiver, intentFilter)
        // setupViews depends on mContentView, which onViewCreated has already set by this point.
        setupViews(mContentView)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.mContentView = view
        titleView = view.findViewById(R.id.title)
        backLayout = view.findViewById(R.id.layout_back)
        backLayout!!.setOnClickListener(this)
    }

    override fun onDestroyView() {
        // Destroying the WebView and nulling the field lets a later login broadcast call
        // loadAuthPage without touching the destroyed view.
        webView?.let {
            it.stopLoading()
            it.destroy()
        }
        webView = null
        super.onDestroyView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_manage, container, false);
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }


}
