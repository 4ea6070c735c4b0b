/*
 * Hosts the app's four bottom tabs (map, trend, manage, me) and shows each one as a fragment
 * tagged with its tab index in one container. Switching detaches the current fragment and then
 * attaches the existing fragment for that tag or adds a new one. The trend tab is blocked until
 * its permissions are granted, and the manage tab is blocked until the user is logged in. The
 * first resume opens the map tab. A Lottie intro animation covers the screen at start and is faded
 * out either when it ends or by a delayed call.
 */
package cn.ixrelia.creprice.activity

import android.animation.Animator
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import cn.ixrelia.creprice.R
import cn.ixrelia.creprice.basic.callback.IntCallback
import cn.ixrelia.creprice.basic.DebugLog
import com.ixlezo.entity.BasicInfo
import cn.ixrelia.creprice.basic.location.LocationHelper
import cn.ixrelia.creprice.basic.util.PreferenceUtil
import cn.ixrelia.creprice.basic.util.RouterNavigator
import cn.ixrelia.creprice.basic.util.Util
import cn.ixrelia.creprice.trend.activity.BuyActivity
import cn.ixrelia.creprice.trend.activity.TrendBasicActivity
import cn.ixrelia.creprice.trend.fragment.WebTrendFragment
import cn.ixrelia.creprice.util.BaseTrendChartConfig
import cn.ixrelia.creprice.util.ShareLimits
import cn.ixrelia.fragment.ManageFragment
import cn.ixrelia.fragment.MapFragment
import cn.ixrelia.fragment.MeFragment
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.seltarel.AccountManager
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MainTabActivity : BuyActivity(), IntCallback {

    /**
     * Each id is also the index into tabViews, fragmentClasses and both icon arrays, and its
     * string form is the fragment tag, so the four must stay in the same order.
     */
    enum class TabId(val id: Int) {
        TAB_MAP(0),
        TAB_TREND(1),
        TAB_MANAGE(2),
        TAB_ME(3)
    }

    /**
     * Filled in onCreate in TabId order, so tabViews[i] is the view for the tab whose id is i.
     */
    private lateinit var tabViews: Array<TextView>
    private val fragmentClasses = arrayOf(
        MapFragment::class.java,
        WebTrendFragment::class.java,
        ManageFragment::class.java,
        MeFragment::class.java
    )

    private val selectedIcons = arrayOf(
        R.drawable.tab_map,
        R.drawable.tab_trend,
        R.drawable.tab_manage,
        R.drawable.tab_me
    )

    private val unselectedIcons = arrayOf(
        R.drawable.tab_map_red,
        R.drawable.tab_trend_red,
        R.drawable.tab_manage_red,
        R.drawable.tab_me_red
    )

    /**
     * -1 means no tab has been switched to yet, and onResume uses that to pick the starting tab; a
     * recreated activity starts at -1 again.
     */
    private var currentTabIndex = -1
    private var currentFragment: Fragment? = null
    private var settingsOpened = false
    /**
     * Set by fadeOutLottieAnimation so that requestLocationDelayed does not start a second fade.
     */
    private var animationFinished = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tabmain)
        // A recreation (a rotation, say) brings back the tab fragments, the shown one attached: it
        // is the current one, for the first switchTab to detach. A map fragment brought back
        // detached has no map built yet, so it goes and switchTab builds a new one.
        currentFragment = fragmentClasses.indices
            .mapNotNull { supportFragmentManager.findFragmentByTag(it.toString()) }
            .firstOrNull { !it.isDetached }
        supportFragmentManager.findFragmentByTag(TabId.TAB_MAP.id.toString())?.takeIf { it.isDetached }
            ?.let { supportFragmentManager.beginTransaction().remove(it).commitNow() }

        // Initialize tab views
        tabViews = arrayOf(
            findViewById(R.id.tv_map),
            findViewById(R.id.tv_trend),
            findViewById(R.id.tv_manage),
            findViewById(R.id.tv_mine)
        )

        // Setup tab tags and click listeners
        findViewById<TextView>(R.id.tv_map).tag = TabId.TAB_MAP
        findViewById<TextView>(R.id.tv_map).setOnClickListener(this)

        findViewById<TextView>(R.id.tv_trend).tag = TabId.TAB_TREND
        findViewById<TextView>(R.id.tv_trend).setOnClickListener(this)

        findViewById<TextView>(R.id.tv_manage).tag = TabId.TAB_MANAGE
        findViewById<TextView>(R.id.tv_manage).setOnClickListener(this)

        findViewById<TextView>(R.id.tv_mine).tag = TabId.TAB_ME
        findViewById<TextView>(R.id.tv_mine).setOnClickListener(this)

        // Each call to supportsNewSdk is checked separately, so the animation is loaded, made
        // visible and played only when both checks pass.
        try {
            // Start loading animation
            if (ShareLimits.supportsNewSdk()) {
                startLottieAnimation()
                if (ShareLimits.supportsNewSdk()) {
                    findViewById<LottieAnimationView>(R.id.animation_view).visibility = View.VISIBLE
                    findViewById<LottieAnimationView>(R.id.animation_view).playAnimation()
                }
            }

        } catch (e: Exception) {
            // A failure while starting hides the animation view so it cannot stay over the tabs.
            e.printStackTrace()
            // Handle other errors
            findViewById<LottieAnimationView>(R.id.animation_view).cancelAnimation()
            findViewById<LottieAnimationView>(R.id.animation_view).visibility = View.GONE
        }

    }

    fun hasTrendPermissions(): Boolean {
        return hasPermissions(TrendBasicActivity.permissions, this)
    }

    /**
     * Only the values 1997 and 1998 change the bottom bar; any other value leaves its visibility
     * as it is.
     */
    override fun onResult(ret: Int) {
        if (ret == 1997) {
            findViewById<RelativeLayout>(R.id.rl_main_bottom).visibility = View.GONE
        } else if (ret == 1998) {
            findViewById<RelativeLayout>(R.id.rl_main_bottom).visibility = View.VISIBLE
        }
    }

    /**
     * Goes through onClick, so the login check in switchTab still applies.
     */
    fun clickManageTab() {
        findViewById<TextView>(R.id.tv_manage).performClick()
    }

    override fun onResume() {
        super.onResume()
        // Switching to trend first adds the trend fragment and then detaches it once map is
        // chosen. The trend page is therefore created ahead of time, but only when its permissions
        // are already granted; otherwise that first call shows the permission path instead. Map
        // always ends up as the visible tab.
        if (currentTabIndex < 0) {
            switchTab(findViewById(R.id.tv_trend))
            switchTab(findViewById(R.id.tv_map))
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let { newIntent ->
            val from = newIntent.getStringExtra("from")
            from?.let {
                when (it) {
                    "radar" -> {
                        findViewById<TextView>(R.id.tv_map).performClick()
                        (currentFragment as MapFragment).handleIntentInfo(newIntent)
                    }

                    "register", "resetpwd" -> {
                        findViewById<TextView>(R.id.tv_mine).performClick()
                    }
                }
            }
        }
    }

    override fun onPurchaseResult() {
        super.onPurchaseResult()
        // The local copy lets the smart cast to MapFragment apply, which the mutable property
        // would not allow.
        val currentFragment = this@MainTabActivity.currentFragment
        if (currentFragment is MapFragment) {
            currentFragment.reloadCurrentLocation()
        }
    }

    private fun switchTab(view: View) {
        val id = view.tag as TabId
        // Tapping the tab that is already shown does nothing, so its fragment is not detached and
        // attached again.
        if (currentTabIndex == id.id) {
            return
        }

        // Handle special cases for trend tab permissions
        if (id == TabId.TAB_TREND && !hasTrendPermissions()) {
            if (needsPermissionSettings()) {
                showLocationPermissionDialog()
            } else {
                checkPermissions()
            }
            return
        }

        // Handle special login check for manage tab
        if (id == TabId.TAB_MANAGE) {
            val iManager = AccountManager.getInstance(this)
            if (!iManager.isLoggedIn) {
                // Request code 12 is the one onActivityResult waits for, so a successful login
                // comes back and opens this tab.
                RouterNavigator.navigateToLogin(12, "ManageActivity", this)
                return
            }
        }

        val tabTag = id.id.toString()
        
        // Update tab UI states
        for (i in tabViews.indices) {
            if (i == id.id) {
                setTabSelected(i)
            } else {
                setTabUnselected(i)
            }
        }

        val transaction = supportFragmentManager.beginTransaction()
        // After a recreation, fragments are found here by tag and reattached rather than created
        // twice.
        var fragment = supportFragmentManager.findFragmentByTag(tabTag)
        var isNewFragment = false
        if (fragment == null) {
            isNewFragment = true
        }
        
        if (fragment == null) {
            // Create new fragment
            currentFragment?.let { transaction.detach(it) }
            fragment = createFragment(id.id)
            transaction.add(R.id.activity_container, fragment, tabTag)
        } else {
            // Show existing fragment
            currentFragment?.let { transaction.detach(it) }
            transaction.attach(fragment)
        }

        currentFragment = fragment
        // commit() is asynchronous, but currentFragment and currentTabIndex are set at once, so a
        // second switch in the same pass, as in onResume, detaches the right fragment.
        transaction.commit()
        currentTabIndex = id.id

        // Refresh map if needed
        if (currentFragment is MapFragment && !isNewFragment) {
            (currentFragment as MapFragment).onResumeRefresh()
        }
    }

    private fun createFragment(index: Int): Fragment {
        // Index 1 is TAB_TREND, which needs city arguments. The other classes are built with their
        // no-argument constructor.
        return if (index == 1) {
            createTrendFragment()
        } else {
            fragmentClasses[index].newInstance()
        }
    }

    private fun createTrendFragment(): Fragment {
        val info = BasicInfo()

        // Handle city information
        if (Util.isEmpty(Util.cityCode) || Util.isEmpty(Util.cityName)) {
            if (LocationHelper.locationInfo != null) {
                Util.cityCode = LocationHelper.locationInfo.cityCode
                Util.cityName = LocationHelper.locationInfo.cityName
            }

            if (Util.isEmpty(Util.cityCode) || Util.isEmpty(Util.cityName)) {
                Util.cityCode = PreferenceUtil.getString(this, "citycode")
                Util.cityName = PreferenceUtil.getString(this, "cityname")
            }

            if (Util.isEmpty(Util.cityCode) || Util.isEmpty(Util.cityName)) {
                if (LocationHelper.locationInfo != null) {
                    Util.cityCode = LocationHelper.locationInfo.cityCode_last
                    Util.cityName = LocationHelper.locationInfo.cityName_last
                }
            }
        }

        // Populate basic info
        info.cityCode = Util.cityCode
        info.cityName = Util.cityName
        // Fallback when nothing resolved or the code is "ncc". For example, an empty Util.cityCode
        // with no location and no saved preference gives cityCode "bj", cityName "北京".
        if (Util.isEmpty(info.cityCode) || info.cityCode == "ncc") {
            info.cityCode = "bj"
            info.cityName = "北京"
        }
        info.housingflag = 0
        info.pricetype = 2
        info.producttype = 11

        // The district and town are filled in only from a live location info; otherwise they stay
        // at whatever BasicInfo sets by default.
        if (LocationHelper.locationInfo != null) {
            info.regionname = LocationHelper.locationInfo.distName
            info.regioncode = LocationHelper.locationInfo.distCode
            info.towname = LocationHelper.locationInfo.townName
        }
        info.level = "3"

        // Create fragment with arguments
        val bundle = Bundle()
        // Both values are put as Serializable, so BasicInfo and PageType must stay serializable
        // for the fragment's arguments to be saved.
        bundle.putSerializable("info", info)
        bundle.putSerializable("type", BaseTrendChartConfig.PageType.CITY)

        return WebTrendFragment.newInstance(bundle)
    }

    private fun setTabSelected(index: Int) {
        // The active text color and the icon from unselectedIcons mark the chosen tab.
        tabViews[index].setTextColor(resources.getColor(R.color.tab_text_active))
        tabViews[index].setCompoundDrawablesWithIntrinsicBounds(
            null,
            resources.getDrawable(unselectedIcons[index]),
            null,
            null
        )
    }

    private fun setTabUnselected(index: Int) {
        // Every other tab gets the normal text color and the icon from selectedIcons.
        tabViews[index].setTextColor(resources.getColor(R.color.tab_text_normal))
        tabViews[index].setCompoundDrawablesWithIntrinsicBounds(
            null,
            resources.getDrawable(selectedIcons[index]),
            null,
            null
        )
    }

    override fun onClick(view: View) {
        // The parent's click handling still runs first for every view; the when below only picks
        // out the four tab views.
        super.onClick(view)
        when (view) {
            findViewById<TextView>(R.id.tv_map) -> switchTab(findViewById<TextView>(R.id.tv_map))
            findViewById<TextView>(R.id.tv_trend) -> switchTab(findViewById<TextView>(R.id.tv_trend))
            findViewById<TextView>(R.id.tv_manage) -> switchTab(findViewById<TextView>(R.id.tv_manage))
            findViewById<TextView>(R.id.tv_mine) -> switchTab(findViewById<TextView>(R.id.tv_mine))
        }
    }

    /**
     * 检查是否需要跳转到设置界面
     */
    fun needsPermissionSettings(): Boolean {
        // 检查所有权限，如果任意权限被拒绝且不再询问，则需要跳转到设置界面
        // The rationale is false as well for a permission that is granted or was never asked for
        // (checkPermissions marks the ones it asks for), so only an asked and refused one counts.
        for (permission in TrendBasicActivity.permissions) {
            // Below M there are no runtime permissions, so the loop never returns true and the
            // method returns false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!hasPermissions(arrayOf(permission), this)
                    && PreferenceUtil.getBoolean(this, "asked_$permission")
                    && !shouldShowRequestPermissionRationale(permission)) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * 显示权限拒绝对话框
     */
    fun showLocationPermissionDialog() {
        // Any dialog already showing is closed first so that two dialogs do not stack.
        requestHelper.dismissDialog()
        requestHelper.showDialog(
            "为了更好的使用程序，请打开定位权限",
            "点击'设置'，进入应用信息页，打开并允许定位和存储权限",
            "转至'设置'",
            "暂不开启",
            DialogInterface.OnClickListener { di, which ->
                requestHelper.dismissDialog()
                // 跳转到应用设置界面
                val intent = Intent()
                // The new-task flag lets settings open as its own task on top of the app.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                val apiLevel = Build.VERSION.SDK_INT
                if (apiLevel >= Build.VERSION_CODES.GINGERBREAD) { // 2.3（ApiLevel 9）以上，使用SDK提供的接口
                    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    val uri: Uri = Uri.fromParts("package", packageName, null)
                    intent.data = uri
                } else if (apiLevel <= Build.VERSION_CODES.FROYO) { // 2.3以下，使用非公开的接口
                    intent.action = Intent.ACTION_VIEW
                    intent.setClassName(
                        "com.android.settings",
                        "com.android.settings.InstalledAppDetails"
                    )
                    intent.putExtra("com.android.settings.ApplicationPkgName", packageName)
                }
                startActivity(intent)
                // Set only after startActivity has been called.
                settingsOpened = true
            },
            DialogInterface.OnClickListener { di, which ->
                requestHelper.dismissDialog()
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 12 matches the login request made in switchTab, and 1212 is the result this method waits
        // for. The click then runs switchTab again, and this time the login check passes.
        if (requestCode == 12 && resultCode == 1212) {
            // Switch to manage tab after successful login
            findViewById<TextView>(R.id.tv_manage).performClick()
        }
    }


    /**
     * 启动Lottie动画
     */
    private fun startLottieAnimation() {
        try {
            // The status bar is colored to match the animation's background while it plays, and it
            // is reset when the animation ends or fails.
            requestHelper.setStatusBarColor(this@MainTabActivity, R.color.anim_background)
            val lottieAnimationView = findViewById<LottieAnimationView>(R.id.animation_view)
            lottieAnimationView.setAnimation("data_analysis.json")
            lottieAnimationView.addAnimatorListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator?) {

                }

                // The natural end of a single play fades the view out.
                override fun onAnimationEnd(animation: Animator?) {
                    requestHelper.setStatusBarColor(this@MainTabActivity, R.color.status_bar_color)
                    fadeOutLottieAnimation()
                }

                override fun onAnimationCancel(animation: Animator?) {

                }

                override fun onAnimationRepeat(animation: Animator?) {

                }
            })
            lottieAnimationView?.let {
                it.speed = 1.2f
                it.repeatMode = LottieDrawable.RESTART
                // A repeat count of 0 plays the file once, at 1.2 times speed, so onAnimationEnd
                // fires after one run.
                it.repeatCount = 0
            }

        } catch (e: Exception) {
            // If setup fails, the view is hidden and the normal status bar color restored, so the
            // screen is not left covered.
            requestHelper.setStatusBarColor(this@MainTabActivity, R.color.status_bar_color)
            findViewById<LottieAnimationView>(R.id.animation_view).visibility = View.GONE
        }
    }

    /**
     * 延迟后移除仍在显示的加载动画
     */
    fun requestLocationDelayed() {
        // Tied to the activity's lifecycle, so the delayed step is cancelled if the activity is
        // destroyed before the 800 ms pass.
        lifecycleScope.launch {
            delay(800) // 延迟0.8秒
            val lottieAnimationView = findViewById<LottieAnimationView>(R.id.animation_view)
            // The check is skipped when the animation has already been faded, since
            // fadeOutLottieAnimation sets animationFinished first.
            if (lottieAnimationView.visibility != View.GONE && !animationFinished) {
                try {
                    fadeOutLottieAnimation()
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    // The finally block hides the view and resets the bar whether or not the fade
                    // started, so the view is gone right away.
                    requestHelper.setStatusBarColor(this@MainTabActivity, R.color.status_bar_color)
                    findViewById<LottieAnimationView>(R.id.animation_view).visibility =
                        View.GONE
                }
            }
        }
    }


    /**
     * 渐隐移除动画效果
     */
    fun fadeOutLottieAnimation() {
        try {
            // Set first, so a requestLocationDelayed that runs later skips its own fade even if
            // something below throws.
            animationFinished = true
            // 取消动画并停止所有回调
            val lottieAnimationView = findViewById<LottieAnimationView>(R.id.animation_view)
            lottieAnimationView.cancelAnimation()
            lottieAnimationView.pauseAnimation()

            // 移除所有监听器，防止回调执行
            lottieAnimationView.removeAllAnimatorListeners()

            // This is a view alpha animation separate from the Lottie playback, going from fully
            // opaque to transparent over 800 ms.
            val fadeOut = AlphaAnimation(1.0f, 0.0f)
            fadeOut.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {}

                override fun onAnimationEnd(animation: Animation?) {
                    // 隐藏并彻底清理
                    try {
                        findViewById<LottieAnimationView>(R.id.animation_view).cancelAnimation()
                        findViewById<LottieAnimationView>(R.id.animation_view).clearAnimation()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        // The view is hidden in finally, so it ends up GONE even if the cleanup
                        // calls throw.
                        findViewById<LottieAnimationView>(R.id.animation_view).visibility =
                            View.GONE
                    }
                }

                override fun onAnimationRepeat(animation: Animation?) {}
            })
            fadeOut.duration = 800
            findViewById<LottieAnimationView>(R.id.animation_view).startAnimation(fadeOut)
        } catch (e: Exception) {
            e.printStackTrace()
            // 即使出错也要隐藏
            findViewById<LottieAnimationView>(R.id.animation_view).visibility = View.GONE
        }
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // Only logs the trim level; nothing is released here.
        DebugLog.logDebug("==", "onTrimMemory__" + level + "__activity")
    }
}
