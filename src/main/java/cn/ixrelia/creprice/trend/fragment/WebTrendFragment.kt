/*
 * Shows housing-price trend pages in a WebView and connects them to the app's login state,
 * favorites and screenshot sharing. onViewCreated finds the views, configures the WebView,
 * registers a login/logout receiver and calls loadPage, which builds the page URL from the page
 * type, BasicInfo and, when logged in, the user token. WebViewClient callbacks then update the
 * toolbar, recompute searchMode and keep the page's stored token in step with the account.
 * JavaScript on the page sends favorite parameters through JsBridge, and the favorite icon's tag
 * and pendingResult track whether the item is collected. Sharing runs startCapture, then
 * enterFullscreen and requestScreenCapture; onActivityResult starts and binds CaptureService, and
 * onCaptured either scrolls and stitches more frames or ends in shareCapture and finishCapture.
 */
package cn.ixrelia.creprice.trend.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.graphics.Bitmap
import android.media.projection.MediaProjectionManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import cn.ixrelia.creprice.R
import cn.ixrelia.creprice.basic.DebugLog
import cn.ixrelia.creprice.basic.fragment.BaseFragment
import cn.ixrelia.creprice.basic.callback.IntCallback
import com.ixlezo.entity.BasicInfo
import cn.ixrelia.creprice.basic.location.LocationHelper
import cn.ixrelia.creprice.basic.util.RouterNavigator
import cn.ixrelia.creprice.basic.util.StatusBarUtil
import cn.ixrelia.creprice.basic.util.SystemBarUtil
import cn.ixrelia.creprice.basic.util.ToastUtil
import cn.ixrelia.creprice.basic.util.Util
import cn.ixrelia.creprice.trend.activity.ShareActivity
import cn.ixrelia.creprice.trend.collect.CollectRepository
import cn.ixrelia.creprice.trend.service.CaptureService
import cn.ixrelia.creprice.util.BaseTrendChartConfig
import cn.ixrelia.creprice.trend.util.BitmapUtils
import cn.ixrelia.creprice.trend.util.PurchaseHelper
import com.seltarel.AccountManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject
import java.io.UnsupportedEncodingException
import java.net.URLDecoder

/**
 * Implements CaptureService.CaptureListener, so frames reach onCaptured once captureConnection
 * hands this fragment to the service's binder.
 */
open class WebTrendFragment : BaseFragment(), CaptureService.CaptureListener {

    /**
     * Read from the "info" argument in onCreateView. loadPage dereferences it for every page type
     * except SEARCH, and the buyVip action clones it.
     */
    private var basicInfo: BasicInfo? = null
    /**
     * Replaced by the required "type" argument in onCreateView. It picks the base URL and query
     * fields, and it decides whether back navigation can finish the activity.
     */
    private var pageType: BaseTrendChartConfig.PageType = BaseTrendChartConfig.PageType.CITY

    private var webView: WebView? = null
    private lateinit var topBar: View
    private lateinit var loadingView: View

    /**
     * Set by loadPage and cleared by the first doUpdateVisitedHistory afterwards, which also wipes
     * the WebView history at that point.
     */
    private var loading = false
    /**
     * Stamped only when an index page finishes loading. onHiddenChanged compares against it to
     * decide whether to reload.
     */
    private var lastLoadTime: Long = 0

    private val trendRepository = CollectRepository()

    /**
     * Recomputed from every visited URL. JsBridge and jumpToCollect only query favorite state
     * while it is true.
     */
    private var searchMode = false
    /**
     * Last response from CollectRepository. Non-empty means the item is shown as collected, and
     * the value is sent back as the key for cancelCollect.
     */
    private var pendingResult: String? = null
    /**
     * Raw JSON from the page, holding collectType, queryJson and title. toggleFavorite parses it
     * again on each tap.
     */
    private var collectParams: String? = null

    private var projectionManager: MediaProjectionManager? = null
    /**
     * Holds the screenshot stitched so far during a scrolling capture. In single-screen mode
     * shareCapture sets it to the one frame.
     */
    private var captureBitmap: Bitmap? = null
    /**
     * Set from the page's reply in webCaptureScroll; the state "next" means more content remains
     * below.
     */
    private var hasNextPage = false
    /**
     * True only for a scrolling capture. The share button calls startCapture(false), so it takes
     * one screen.
     */
    private var capturing = false
    /**
     * Fraction of the last frame that is new content, reported by the page and used to crop the
     * final frame in onCaptured.
     */
    private var scrollOffset = 0.0

    /**
     * Returns the status bar height in pixels when the activity uses a translucent status bar,
     * otherwise 0.
     */
    override fun getCropOffset(): Int {
        var statusBarHeight = 0
        if (SystemBarUtil.isTranslucentStatus(activity as Activity)) {
            statusBarHeight = StatusBarUtil.getStatusBarHeight(activity as Activity)
        }
        return statusBarHeight
    }

    fun getBasicInfo(): BasicInfo? = basicInfo

    /**
     * Registered on the activity in onViewCreated and unregistered in onDestroy. Login pushes the
     * token into the page and then reloads; logout clears history, calls the page's logOut and
     * then reloads.
     */
    private val loginReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            DebugLog.logDebug("WebTrendFragment", "onReceive:$action")
            if (TextUtils.isEmpty(action)) return
            if ("cn.ixrelia.creprice.action.login" == action) {
                Log.d("WebTrendFragment", "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@receive login广播,relogin")
                webLogin()
                loadPage()
            } else if ("cn.ixrelia.creprice.action.logout" == action) {
                webView!!.clearHistory()
                callWebLogout()
                loadPage()
            }
        }
    }

    inner class JsBridge {
        private val tag = "VJSInterface"

        @JavascriptInterface
        fun collectAppRequestParams(params: String) {
            DebugLog.logDebug(tag, "--------$$$$$$$$----$params")
            collectParams = params
            if (AccountManager.getInstance().isLoggedIn && searchMode) {
                jumpToCollect(params)
            }
        }

        @JavascriptInterface
        fun collectAppValueChange(map: String) {
            DebugLog.logDebug(tag, "--------$$$$$$$$----$map")
            try {
                val json = JSONObject(map)
                val prototype = json.getString("prototype")
                val sellOrRent = json.getString("sellOrRent")
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    @SuppressLint("JavascriptInterface", "SetJavaScriptEnabled")
    private fun setupWebView() {
        webView!!.addJavascriptInterface(JsBridge(), "Android")
        val settings = webView!!.getSettings()
        settings.javaScriptEnabled = true
        settings.cacheMode = WebSettings.LOAD_DEFAULT
        settings.domStorageEnabled = true
        settings.databaseEnabled = true
        settings.setAppCacheEnabled(true)
        settings.allowFileAccess = true
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        settings.setGeolocationEnabled(true)
        settings.javaScriptCanOpenWindowsAutomatically = true
        // On versions before KitKat, images stay off until onPageFinished turns them on.
        settings.loadsImagesAutomatically = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }

        webView!!.setWebChromeClient(object : WebChromeClient() {})

        webView!!.setWebViewClient(object : WebViewClient() {
            // Runs on every history change, including in-page navigations. It drives the title,
            // the icon visibility, searchMode and token sync.
            override fun doUpdateVisitedHistory(view: WebView, url: String, isReload: Boolean) {
                super.doUpdateVisitedHistory(view, url, isReload)
                DebugLog.logDebug("WebTrendFragment", "######doUpdateVisitedHistory:$url")
                // Drop the history left over from before a fresh load
                if (loading) {
                    view.clearHistory()
                    loading = false
                }

                val tvTitle: TextView? = getView()?.findViewById(R.id.tv_title)
                // Every URL other than the city and district list pages resets the title and hides
                // the rank date that the "rank" action may have shown.
                if (!url.contains("CityList?") && !url.contains("DistList?") && tvTitle != null) {
                    tvTitle.text = "行情"

                    val rankdate: TextView = requireView().findViewById<TextView>(R.id.tv_rank_date)!!
                    rankdate.visibility = View.INVISIBLE
                }

                // Example: an index URL with locationtype=dist and search=true gives true. The
                // same URL without search=true shows the share icon but hides the favorite icon.
                searchMode = url.startsWith("https://h5.housing.example/LocalIndex?") && url.contains("locationtype=") && url.contains("search=true")
                val ivFocus: ImageView? = getView()?.findViewById(R.id.iv_focus)
                // A null icon means the view is gone. In that case the icon updates and the token
                // sync are all skipped.
                if (ivFocus != null) {
                    ivFocus.visibility = if (searchMode) View.VISIBLE else View.GONE
                    val ivshare: ImageView = requireView().findViewById<ImageView>(R.id.iv_share)!!
                    ivshare.visibility = if (url.startsWith("https://h5.housing.example/LocalIndex?") && url.contains("locationtype=")) View.VISIBLE else View.GONE
                    // A CITY page is opened as the root, so its back arrow is shown only while the
                    // WebView has history to go back through.
                    if (pageType == BaseTrendChartConfig.PageType.CITY && webView != null) {
                        if (webView!!.canGoBack()) {
                            requireView().findViewById<ImageView>(R.id.back)!!.visibility = View.VISIBLE
                        } else {
                            requireView().findViewById<ImageView>(R.id.back)!!.visibility = View.INVISIBLE
                        }
                    }

                    syncLoginToken()
                }
            }

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                DebugLog.logDebug("WebTrendFragment", "######onPageStarted:$url")
            }

            // Hides both loading indicators and turns image loading back on if setupWebView left
            // it off.
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                loadingView.visibility = View.GONE

                val settings = view.settings
                if (!settings.loadsImagesAutomatically) {
                    settings.loadsImagesAutomatically = true
                }

                presenter.hideLoading()

                // Only index-page loads refresh lastLoadTime, so the 15-second rule in
                // onHiddenChanged measures from them.
                if (url.startsWith("https://h5.housing.example/LocalIndex?channel=housePriceApp") || url.startsWith("https://h5.housing.example/LocalIndex?channel=housePriceApp&search=true")) {
                    lastLoadTime = System.currentTimeMillis()
                }
            }

            // Only logs the request; the default handling loads every resource.
            override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
                val url = request.url.toString()
                DebugLog.logDebug("WebTrendFragment", "***************shouldInterceptRequest:$url")
                return super.shouldInterceptRequest(view, request)
            }

            // The URL is decoded first so query parameters inside an encoded URL can be read. Any
            // URL with a non-empty action parameter is consumed here, including unknown actions,
            // and the WebView does not navigate to it.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                var url = request?.url.toString()
                DebugLog.logDebug("WebTrendFragment", "######shouldOverrideUrlLoading：$url")
                try {
                    url = URLDecoder.decode(url, "utf-8")
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                }

                val uri = Uri.parse(url)
                val action = uri.getQueryParameter("action")
                if (!TextUtils.isEmpty(action)) {
                    if ("buyVip" == action) {
                        val cityCode = uri.getQueryParameter("cityCode")
                        val cityName = uri.getQueryParameter("cityName")

                        // If the user is not logged in, this opens the login screen and returns
                        // before any purchase starts.
                        val userSession = AccountManager.getInstance(context)
                        if (!userSession.isLoggedIn) {
                            RouterNavigator.navigateToLogin(12, "WebTrendActivity", context)
                            return true
                        }

                        // The city code and name come from the URL. When the isCountry parameter
                        // is absent, true is passed as the second argument.
                        val info = getBasicInfo()!!.clone() as BasicInfo
                        info.cityCode = cityCode
                        info.cityName = cityName
                        PurchaseHelper.startVipPurchase(false, uri.getQueryParameter("isCountry") == null, info, context, 666)
                    } else if ("rank" == action) {
                        val title = uri.getQueryParameter("title")
                        if (!title.isNullOrBlank()) {
                            requireView().findViewById<TextView>(R.id.tv_title)!!.text = title
                        }
                        val dateStr = uri.getQueryParameter("date")
                        if (!dateStr.isNullOrBlank()) {
                            val rankdate: TextView = requireView().findViewById<TextView>(R.id.tv_rank_date)!!
                            rankdate.visibility = View.VISIBLE
                            rankdate.text = dateStr
                        } else {
                            requireView().findViewById<TextView>(R.id.tv_rank_date)!!.visibility = View.INVISIBLE
                        }
                    }
                    return true
                }

                return super.shouldOverrideUrlLoading(view, request)
            }
        })
    }

    /**
     * evaluateJavascript returns a JSON-encoded value, so the quotes are stripped before
     * comparing. An absent item arrives as the text null, which is not empty, so while logged in
     * it mismatches and leads to webLogin. webLogin runs whenever the app is logged in and the
     * page's token differs or is empty.
     */
    private fun syncLoginToken() {
        webView!!.evaluateJavascript("window.localStorage.getItem('userToken')") { token ->
            if (!TextUtils.isEmpty(token)) {
                DebugLog.logDebug("WebTrendFragment", "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@window.localStorage.getItem('userToken') is set")
            }
            if (!TextUtils.isEmpty(token)) {
                val tk = token.replace("\"", "")
                if (AccountManager.getInstance().isLoggedIn) {
                    val userInfo = AccountManager.getInstance().userInfo
                    if (tk != userInfo!!.userToken) {
                        DebugLog.logDebug("WebTrendFragment", "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@token不一致,relogin")
                        webLogin()
                    }
                }
            } else {
                if (AccountManager.getInstance().isLoggedIn) {
                    webLogin()
                }
            }
        }
    }

    /**
     * 10010 is the request code used by requestScreenCapture. On a grant, the result Intent and
     * code go to CaptureService. On a refusal, onCaptured(null) leads to shareCapture(null), which
     * shows the failure toast and restores the UI through finishCapture.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 10010) {
            if (resultCode == Activity.RESULT_OK) {
                val intent = Intent(context, CaptureService::class.java)
                intent.putExtra("data", data)
                intent.putExtra("code", resultCode)
                // Binding makes onServiceConnected register this fragment as the listener. The
                // start call keeps the service running, and from O onward it is started as a
                // foreground service.
                context.bindService(intent, captureConnection, Context.BIND_AUTO_CREATE)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(intent)
                } else {
                    context.startService(intent)
                }
                DebugLog.logDebug("WebTrendFragment", "3.capture_onActivityResult")
            } else {
                onCaptured(null)
            }
        }
    }

    /**
     * Back always calls goBack on CITY pages, whose arrow is hidden when there is no history.
     * Other page types finish the activity once history is empty. The favorite icon first needs a
     * login, and the share icon takes a single-screen capture.
     */
    override fun onClick(v: View?) {
        if (v == null) return
        super.onClick(v)

        if (v == getView()?.findViewById<ImageView>(R.id.back)) {
            if (pageType == BaseTrendChartConfig.PageType.CITY) {
                webView!!.goBack()
            } else {
                if (webView!!.canGoBack()) {
                    webView!!.goBack()
                } else {
                    context.finish()
                }
            }
        } else if (v == getView()?.findViewById<ImageView>(R.id.iv_focus)) {
            val userSession = AccountManager.getInstance()
            if (!userSession.isLoggedIn) {
                RouterNavigator.navigateToLogin(12, "WebTrendActivity", context)
            } else {
                presenter?.showLoading()
                // The tag is set only after a favorite lookup answers. Without it, the spinner is
                // hidden and the tap does nothing.
                val tag = getView()?.findViewById<ImageView>(R.id.iv_focus)?.tag as? Int ?: run {
                    presenter?.hideLoading()
                    return
                }
                // The tag names the drawable currently shown: the empty icon means add, and the
                // checked icon means cancel.
                if (tag == R.drawable.icon_collect) {
                    toggleFavorite(true)
                } else if (tag == R.drawable.iv_store_check) {
                    toggleFavorite(false)
                }
            }
        } else if (v == getView()?.findViewById<ImageView>(R.id.iv_share)) {
            startCapture(false)
        }
    }

    /**
     * enableSlowWholeDocumentDraw must be called before any WebView is created, and it lets the
     * WebView draw content outside the visible area. The "type" argument is required; a missing
     * one throws here.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebView.enableSlowWholeDocumentDraw()
        }
        basicInfo = arguments?.getSerializable("info") as BasicInfo?
        pageType = (arguments?.getSerializable("type") as BaseTrendChartConfig.PageType?)!!
        return inflater.inflate(R.layout.activity_web_trend, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        context?.unregisterReceiver(loginReceiver)
    }

    /**
     * Example: shown again 14 s after the last index load, nothing happens; shown after 16 s, the
     * page reloads.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden && System.currentTimeMillis() - lastLoadTime > 15000) {
            loadPage()
        }
    }

    /**
     * Order matters: loadPage uses loadingView and webView, so it runs last, after setupWebView
     * and the receiver registration.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<ImageView>(R.id.iv_focus)?.setOnClickListener(this)

        if (pageType == BaseTrendChartConfig.PageType.CITY) {
            view.findViewById<ImageView>(R.id.back)!!.visibility = View.INVISIBLE
        }
        webView = view.findViewById(R.id.webView)
        loadingView = view.findViewById(R.id.progressBar)
        topBar = view.findViewById(R.id.rl_webtrend_top)

        requireView().findViewById<ImageView>(R.id.back)!!.setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_share)!!.setOnClickListener(this)

        setupWebView()

        val filter = IntentFilter()
        filter.addAction("cn.ixrelia.creprice.action.login")
        filter.addAction("cn.ixrelia.creprice.action.logout")
        // From API 33 the receiver is registered as not exported, so only broadcasts from inside
        // the app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity?.registerReceiver(loginReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            activity?.registerReceiver(loginReceiver, filter)
        }

        loadPage()
    }

    /**
     * Called from the JavaScript thread. The icon is hidden while the repository looks up the
     * item's collect code, and the observer then sets the image and tag that onClick reads.
     * searchMode is checked again in the observer because the page may have moved on before the
     * reply.
     */
    protected fun jumpToCollect(params: String) {
        if (!searchMode) return
        try {
            val json = JSONObject(params)
            val collectType = json.getString("collectType")
            val queryJson = json.getString("queryJson")
            DebugLog.logDebug("WebTrendFragment", "----jump2--$queryJson")
            val title = json.getString("title")
            context.runOnUiThread { getView()?.findViewById<ImageView>(R.id.iv_focus)?.visibility = View.INVISIBLE }
            // Callers check the login first; a null userInfo would throw here.
            val tk = AccountManager.getInstance().userInfo!!.userToken
            val result = trendRepository.queryCollectCode(collectType, title, queryJson, tk)
            context.runOnUiThread {
                result.observe(context, Observer { response ->
                    if (searchMode) {
                        getView()?.findViewById<ImageView>(R.id.iv_focus)?.visibility = View.VISIBLE
                        pendingResult = response
                        if (!TextUtils.isEmpty(response)) {
                            getView()?.findViewById<ImageView>(R.id.iv_focus)?.setImageResource(R.drawable.iv_store_check)
                            getView()?.findViewById<ImageView>(R.id.iv_focus)?.tag = R.drawable.iv_store_check
                        } else {
                            getView()?.findViewById<ImageView>(R.id.iv_focus)?.setImageResource(R.drawable.icon_collect)
                            getView()?.findViewById<ImageView>(R.id.iv_focus)?.tag = R.drawable.icon_collect
                        }
                    }
                })
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    private fun webLogin() {
        val userSession = AccountManager.getInstance(context)
        if (userSession.isLoggedIn) {
            DebugLog.logDebug("WebTrendFragment", "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@webLogin")
            val userInfo = AccountManager.getInstance().userInfo
            // JSONObject.quote turns the token into a quoted, escaped JavaScript string literal
            // for the page's login function.
            webView!!.evaluateJavascript("javascript:login(${JSONObject.quote(userInfo.userToken)})", null)
        }
    }

    /**
     * Example: CITY with cityCode 310000, cityName A, housingflag 0 and producttype 1 gives
     * "&locationtype=city&cityCode=310000&cityName=A&sellOrRent=sale&haProptype=1". Any
     * housingflag other than 0 gives rent.
     */
    private fun buildQueryString(type: BaseTrendChartConfig.PageType, basicInfo: BasicInfo): String {
        val info: String
        if (type == BaseTrendChartConfig.PageType.CITY || type == BaseTrendChartConfig.PageType.CITY_ONE) {
            info = String.format("&locationtype=%s&cityCode=%s&cityName=%s", "city", basicInfo.cityCode, basicInfo.cityName)
        } else if (type == BaseTrendChartConfig.PageType.DISTRICT) {
            info = String.format("&locationtype=%s&cityCode=%s&cityName=%s&code=%s&name=%s", "dist", basicInfo.cityCode, basicInfo.cityName, basicInfo.regioncode, basicInfo.regionname)
        } else if (type == BaseTrendChartConfig.PageType.TOWN) {
            info = String.format("&locationtype=%s&cityCode=%s&cityName=%s&distCode=%s&distName=%s&code=%s&name=%s", "town", basicInfo.cityCode, basicInfo.cityName, basicInfo.regioncode, basicInfo.regionname, basicInfo.townCode, basicInfo.towname)
        } else if (type == BaseTrendChartConfig.PageType.HA) {
            info = String.format("&locationtype=%s&cityCode=%s&cityName=%s&distCode=%s&distName=%s&code=%s&name=%s", "ha", basicInfo.cityCode, basicInfo.cityName, basicInfo.regioncode, basicInfo.regionname, basicInfo.haid, basicInfo.haname)
        } else if (type == BaseTrendChartConfig.PageType.NEAR) {
            // gps is filled only for bd09ll coordinates. Otherwise bd stays null, and
            // String.format writes it as the text null.
            var bd: String? = null
            if (!Util.isEmpty(basicInfo.coordtype) && basicInfo.coordtype == "bd09ll") {
                bd = "${Util.formatCoordinate(basicInfo.bdlongitude)},${Util.formatCoordinate(basicInfo.bdlatitude)}"
            } else {
                DebugLog.logDebug("WebTrendFragment", "----------not bd09ll")
            }
            info = String.format("&locationtype=%s&cityCode=%s&cityName=%s&distCode=%s&distName=%s&gps=%s&name=%s",
                "noha", basicInfo.cityCode, basicInfo.cityName, basicInfo.regioncode, basicInfo.regionname, bd, basicInfo.addr)
        } else {
            // Types with no branch get only the sale/rent and product-type suffix.
            info = ""
        }
        return info + "&sellOrRent=" + (if (basicInfo.housingflag == 0) "sale" else "rent") +
                "&haProptype=" + basicInfo.producttype
    }

    /**
     * Setting loading makes the next history update clear earlier entries. SEARCH uses the located
     * city code; every other type needs basicInfo, and the token is appended last so the log line
     * can cut it off.
     */
    private fun loadPage() {
        loading = true
        loadingView.visibility = View.VISIBLE
        val url: String
        if (pageType == BaseTrendChartConfig.PageType.SEARCH) {
            val info = LocationHelper.locationInfo
            url = "https://h5.housing.example/SearchPage?channel=housePriceApp&city=${info!!.cityCode}"
        } else {
            val baseUrl = if (pageType == BaseTrendChartConfig.PageType.CITY)
                "https://h5.housing.example/LocalIndex?channel=housePriceApp"
            else
                "https://h5.housing.example/LocalIndex?channel=housePriceApp&search=true"
            var result = baseUrl.plus(buildQueryString(pageType, basicInfo!!))
            if (AccountManager.getInstance().isLoggedIn) {
                val ui = AccountManager.getInstance().userInfo
                result = result.plus("&userToken=${ui!!.userToken}")
            }
            url = result
        }
        DebugLog.logDebug("WebTrendFragment", "load______" + url.substringBefore("&userToken="))
        webView!!.loadUrl(url)
    }

    /**
     * Undoes a capture: clears the stitch state, scrolls the page to the top, shows the top bar,
     * sends 1998 to an IntCallback host, and stops and unbinds CaptureService.
     */
    private fun finishCapture() {
        resetCaptureState()
        scrollToHead()
        topBar.visibility = View.VISIBLE
        val host = activity
        if (host is IntCallback) {
            host.onResult(1998)
        }
        stopCaptureService()
    }

    private fun resetCaptureState() {
        hasNextPage = false
        captureBitmap = null
        scrollOffset = 0.0
        capturing = false
    }

    /**
     * In single-screen mode the given frame is used. In scrolling mode the stitched captureBitmap
     * is used instead. finishCapture runs on success and failure alike.
     */
    private fun shareCapture(bitmap: Bitmap?) {
        if (bitmap != null) {
            if (!capturing) {
                captureBitmap = bitmap
            }
            captureBitmap?.let {
                val result = Bitmap.createBitmap(it)
                ShareActivity.start(context, result)
            }
        } else {
            ToastUtil.showToast("截屏失败")
        }
        finishCapture()
    }

    private fun callWebLogout() {
        DebugLog.logDebug("WebTrendFragment", "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@webLogout")
        webView!!.evaluateJavascript("javascript:logOut()") { }
    }

    /**
     * Asks the page to scroll to its next section. It reads back state and offset, then waits 100
     * ms and requests a new screen-capture grant for the next frame.
     */
    private fun webCaptureScroll() {
        DebugLog.logDebug("WebTrendFragment", "1.capture_webCaptureScroll")
        webView!!.evaluateJavascript("javascript:startCapture_Android()") { s ->
            DebugLog.logDebug("WebTrendFragment", "capture_state——————$s")
            // Example: the reply "{\"state\":\"next\",\"offset\":0.4}" becomes
            // {"state":"next","offset":0.4}. This gives hasNextPage true and scrollOffset 0.4.
            val result = s.replace("\\", "").replace("\"", "")
            val json = JSONObject(result)
            if (json.has("state")) {
                val state = json.get("state") as String
                DebugLog.logDebug("WebTrendFragment", state)
                hasNextPage = "next" == state
            }
            if (json.has("offset")) {
                scrollOffset = (json.get("offset") as Double)
            }
            lifecycleScope.launch {
                withContext(Dispatchers.Main) {
                    delay(100)
                    requestScreenCapture()
                    DebugLog.logDebug("WebTrendFragment", "2.capture_startActivityForResult")
                }
            }
        }
    }

    /**
     * The result comes back in onActivityResult under request code 10010.
     */
    private fun requestScreenCapture() {
        projectionManager = context.getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
        val intent = projectionManager!!.createScreenCaptureIntent()
        startActivityForResult(intent, 10010)
    }

    private fun stopCaptureService() {
        context.stopService(Intent(context, CaptureService::class.java))
        try {
            // unbindService throws IllegalArgumentException when the connection is not bound, for
            // example after a refused grant, so the failure is only printed.
            context.unbindService(captureConnection)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun scrollToHead() {
        webView!!.evaluateJavascript("javascript:scroll2Head()") { }
    }

    /**
     * enterFullscreen runs first. The 500 ms delay comes after the top bar is hidden and the
     * scroll to the top is requested, and only then does the first capture start.
     */
    private fun startCapture(status: Boolean) {
        capturing = status
        enterFullscreen()
        lifecycleScope.launch {
            withContext(Dispatchers.Main) {
                delay(500)
                if (capturing) {
                    webCaptureScroll()
                } else {
                    requestScreenCapture()
                }
            }
        }
    }

    /**
     * Adds or cancels the favorite described by collectParams. Both observers treat a non-empty
     * response as collected, and they update the icon, its tag and pendingResult the same way
     * jumpToCollect does.
     */
    private fun toggleFavorite(isCollect: Boolean) {
        try {
            val json = JSONObject(collectParams)
            val collectType = json.getString("collectType")
            val queryJson = json.getString("queryJson")
            val title = json.getString("title")
            getView()?.findViewById<ImageView>(R.id.iv_focus)?.visibility = View.INVISIBLE
            if (isCollect) {
                val tk = AccountManager.getInstance().userInfo!!.userToken
                val result = trendRepository.addCollect(collectType, title, queryJson, tk)
                context.runOnUiThread {
                    result.observe(context, Observer { response ->
                        getView()?.findViewById<ImageView>(R.id.iv_focus)?.visibility = View.VISIBLE
                        pendingResult = response
                        if (!TextUtils.isEmpty(response)) {
                            getView()?.findViewById<ImageView>(R.id.iv_focus)?.setImageResource(R.drawable.iv_store_check)
                            getView()?.findViewById<ImageView>(R.id.iv_focus)?.tag = R.drawable.iv_store_check
                        } else {
                            getView()?.findViewById<ImageView>(R.id.iv_focus)?.setImageResource(R.drawable.icon_collect)
                            getView()?.findViewById<ImageView>(R.id.iv_focus)?.tag = R.drawable.icon_collect
                        }
                        presenter.hideLoading()
                    })
                }
            } else {
                // Cancelling needs the code returned by an earlier lookup or add; without one this
                // returns with nothing sent.
                if (pendingResult == null) return
                val tk = AccountManager.getInstance().userInfo!!.userToken
                val result = trendRepository.cancelCollect(collectType, pendingResult!!, tk)
                context.runOnUiThread {
                    result.observe(context, Observer { response ->
                        getView()?.findViewById<ImageView>(R.id.iv_focus)?.visibility = View.VISIBLE
                        pendingResult = response
                        if (!TextUtils.isEmpty(response)) {
                            getView()?.findViewById<ImageView>(R.id.iv_focus)?.setImageResource(R.drawable.iv_store_check)
                            getView()?.findViewById<ImageView>(R.id.iv_focus)?.tag = R.drawable.iv_store_check
                        } else {
                            getView()?.findViewById<ImageView>(R.id.iv_focus)?.setImageResource(R.drawable.icon_collect)
                            getView()?.findViewById<ImageView>(R.id.iv_focus)?.tag = R.drawable.icon_collect
                        }
                        presenter.hideLoading()
                    })
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * On connection the binder receives this fragment, so CaptureService can call onCaptured and
     * getCropOffset.
     */
    private val captureConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            (service as CaptureService.CaptureBinder).setListener(this@WebTrendFragment)
        }

        override fun onServiceDisconnected(name: ComponentName) {}
    }

    /**
     * With no next page, the frame goes straight to shareCapture. Otherwise stitching runs on
     * Dispatchers.Default, and back on Main the flow either scrolls for another frame or shares. A
     * null frame always ends in shareCapture(null).
     */
    override fun onCaptured(bitmap: Bitmap?) {
        if (hasNextPage) {
            lifecycleScope.launch {
                withContext(Dispatchers.Default) {
                    var result = bitmap
                    result?.let {
                        DebugLog.logDebug("WebTrendFragment", "4.capture_contactBitmap")
                        // Append the new screenshot below what has been captured so far
                        captureBitmap?.let { existing ->
                            val shouldConcat = !(!hasNextPage && scrollOffset != 0.0)
                            result = if (shouldConcat) {
                                BitmapUtils.concatVertically(existing, it)
                            } else {
                                // Example: a 2000-pixel frame with offset 0.3 gives h 600 and
                                // cropTop 1400, so rows 1400 to 1999 are appended.
                                val h = (it.height * scrollOffset).toInt()
                                val w = it.width
                                val cropTop = (it.height * (1 - scrollOffset)).toInt()
                                val tmp = Bitmap.createBitmap(it, 0, cropTop, w, h)
                                BitmapUtils.concatVertically(existing, tmp)
                            }
                        }
                        captureBitmap = result
                    }
                }
                withContext(Dispatchers.Main) {
                    if (hasNextPage && bitmap != null) {
                        webCaptureScroll()
                    } else {
                        shareCapture(bitmap)
                    }
                }
            }
        } else {
            shareCapture(bitmap)
        }
    }

    /**
     * Scrolls the page to the top, hides the top bar, sets immersive flags on the host window and
     * sends 1997 to an IntCallback host. Subclasses may override it.
     */
    open fun enterFullscreen() {
        scrollToHead()
        topBar.visibility = View.GONE
        val host = activity ?: return
        host.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        if (host is IntCallback) {
            host.onResult(1997)
        }
    }

    companion object {
        /**
         * args must hold the "type" entry, and it must also hold "info" for every page type except
         * SEARCH.
         */
        fun newInstance(args: Bundle): WebTrendFragment {
            val fragment = WebTrendFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
