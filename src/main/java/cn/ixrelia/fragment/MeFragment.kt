/*
 * Runs the profile tab of a host MainTabActivity. It inflates its layout, wires its clickable
 * views to one onClick dispatcher in onActivityCreated, and refreshes the account area on each
 * onResume. For a logged-in user, updateProfileView asks OriginalServiceLoader for the service
 * record. The answer comes back through onServiceInfo or onError2, which switch between the city,
 * country and no-membership panels. Entries that need an account open LoginActivity with a request
 * code, and onActivityResult opens the wanted screen when the matching result code comes back.
 * Sharing, clearing the cache and placing a call keep their own small state here: a lazily built
 * popup, a lifecycle coroutine, and a number waiting for the call permission.
 */
package cn.ixrelia.fragment

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope

import cn.ixrelia.creprice.R
import cn.ixrelia.creprice.basic.fragment.BaseFragment
import cn.ixrelia.creprice.basic.DebugLog
import com.ixlezo.entity.ACache
import com.ixlezo.entity.BasicInfo
import cn.ixrelia.creprice.basic.entity.ServiceInfo
import cn.ixrelia.creprice.basic.util.PageStatistics
import cn.ixrelia.creprice.basic.util.ToastUtil
import cn.ixrelia.creprice.basic.util.Util
import cn.ixrelia.creprice.listener.OriginalServiceLoader
import cn.ixrelia.creprice.listener.callback.ServiceCallback
import cn.ixrelia.creprice.activity.BuyDataActivity
import cn.ixrelia.creprice.activity.BuyHistoryActivity
import cn.ixrelia.creprice.activity.DataReportListActivity
import cn.ixrelia.creprice.activity.DiagnoseActivity
import cn.ixrelia.creprice.activity.FeedbackActivity
import cn.ixrelia.creprice.activity.LoginActivity
import cn.ixrelia.creprice.activity.MainTabActivity
import cn.ixrelia.creprice.activity.MyFocusActivity
import cn.ixrelia.creprice.activity.NewsListActivity
import cn.ixrelia.creprice.activity.OrderListActivity
import cn.ixrelia.creprice.activity.RegisterActivity
import cn.ixrelia.creprice.activity.SettingActivity
import cn.ixrelia.creprice.activity.UserInfoActivity
import cn.ixrelia.creprice.navigation.NearbyListNavigationActivity
import cn.ixrelia.creprice.radar.NearbyListRadarActivity
import cn.ixrelia.creprice.util.ShareHelper
import cn.ixrelia.creprice.view.GridPopupWindow

import com.lanlavio.activity.UploadedActivity
import com.seltarel.AccountManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Each view wired in onActivityCreated uses this fragment as its click listener, and
 * OriginalServiceLoader reports to it through onServiceInfo and onError2.
 */
class MeFragment : BaseFragment(), ServiceCallback {

    /**
     * Assigned in onViewCreated. onServiceInfo and updateProfileView write its visibility, so
     * neither may run before the view exists, or the lateinit read throws.
     */
    private lateinit var loginInfoView: View
    /**
     * Holds the result of the last service answer: true only when the serviceCode matched in
     * onServiceInfo, and false after an error, an empty answer or a logged-out refresh. onClick
     * passes it to DataReportListActivity.
     */
    private var isCountryVip: Boolean = false
    /**
     * Set only when the call permission has to be requested, so onRequestPermissionsResult knows
     * which number to dial once the user answers.
     */
    private var pendingPhone: String? = null

    /**
     * The two most recent tap times on the version label, oldest first, from
     * SystemClock.uptimeMillis. Both start at zero.
     */
    private val clickTimes = LongArray(2)

    /**
     * Built on the first share tap and reused afterwards, so the grid and its listener are set up
     * only once.
     */
    private var popupWindow: GridPopupWindow? = null

    private lateinit var shareUtil: ShareHelper
    private lateinit var userInfoPresenter: OriginalServiceLoader
    /**
     * The position follows the order of menuTitles: 0 Weibo, 1 WeChat with false, 2 WeChat with
     * true. Without a network, nothing is shared and the popup stays open; otherwise it is
     * dismissed after the share call.
     */
    private val popupItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
        if (!Util.isNetworkAvailable(this@MeFragment.context)) {
            ToastUtil.showToastRes(R.string.check_network_fail)
            return@OnItemClickListener
        }
        when (position) {
            0 -> this@MeFragment.shareUtil.shareToWeibo()
            1 -> this@MeFragment.shareUtil.shareToWeChat(false)
            2 -> this@MeFragment.shareUtil.shareToWeChat(true)
        }

        if (this@MeFragment.popupWindow != null) {
            popupWindow!!.dismiss()
        }
    }

    /**
     * A failed service lookup is shown the same way as having no membership.
     */
    override fun onError2(str: String?) {
        this.isCountryVip = false

        this.showNonVipState()
    }

    /**
     * Formats the count into the evaluate_points string. requireView throws if the view is gone,
     * so call it only while the view exists.
     */
    fun setEvaluateCount(count: Int) {
        (requireView().findViewById<View>(R.id.tv_me_evaluate_count) as TextView).text = context.getString(R.string.evaluate_points, count)
    }

    /**
     * A null record or an empty expireTime means no membership. Otherwise expireTime is shown with
     * the 到期 suffix in either the country or the city panel, and the crown icon is set to match.
     * For example, serviceCode "vip_20" shows fl_me_country_vip, and any other code with a date
     * shows fl_me_city_vip.
     */
    override fun onServiceInfo(serviceInfo: ServiceInfo?) {
        if (serviceInfo == null || Util.isEmpty(serviceInfo.expireTime)) {
            this.isCountryVip = false
            this.showNonVipState()
            return
        }
        loginInfoView.visibility = View.VISIBLE
        // The flag is stored before the view check below, so DataReportListActivity still gets it
        // even when the answer arrives with no view to update.
        this.isCountryVip = serviceInfo.serviceCode == "vip_20"
        // An answer that arrives after the view is gone (the tab left, the screen turned) has nothing to show.
        if (this.view == null) return
        (requireView().findViewById<View>(R.id.iv_me_crown) as ImageView).visibility = View.VISIBLE
        if (this.isCountryVip) {
            (requireView().findViewById<View>(R.id.tv_me_country_vip_expire) as TextView).text =
                "${serviceInfo.expireTime}到期"
            (requireView().findViewById<View>(R.id.fl_me_city_vip) as RelativeLayout).visibility = View.INVISIBLE
            (requireView().findViewById<View>(R.id.fl_me_country_vip) as RelativeLayout).visibility = View.VISIBLE
            (requireView().findViewById<View>(R.id.fl_me_no_vip) as FrameLayout).visibility = View.INVISIBLE
            (requireView().findViewById<View>(R.id.iv_me_crown) as ImageView).setImageResource(R.drawable.iv_country_vip_small)
            return
        }
        (requireView().findViewById<View>(R.id.tv_me_city_vip_expire) as TextView).text = "${serviceInfo.expireTime}到期"
        (requireView().findViewById<View>(R.id.fl_me_city_vip) as RelativeLayout).visibility = View.VISIBLE
        (requireView().findViewById<View>(R.id.fl_me_country_vip) as RelativeLayout).visibility = View.INVISIBLE
        (requireView().findViewById<View>(R.id.fl_me_no_vip) as FrameLayout).visibility = View.INVISIBLE
        (requireView().findViewById<View>(R.id.iv_me_crown) as ImageView).setImageResource(R.drawable.iv_city_vip_small)
    }

    /**
     * Runs after onCreateView and onViewCreated, so requireView is valid here. The saved bundle is
     * passed to ShareHelper.setup so it can restore its own state.
     */
    override fun onActivityCreated(bundle: Bundle?) {
        super.onActivityCreated(bundle)
        this.shareUtil = ShareHelper(this.context)
        this.shareUtil.setup(bundle)
        (requireView().findViewById<View>(R.id.rl_me_setting) as ImageView).setOnClickListener(this@MeFragment)
        (requireView().findViewById<View>(R.id.tv_order_list) as TextView).setOnClickListener(this@MeFragment)
        (requireView().findViewById<View>(R.id.upload) as TextView).setOnClickListener(this@MeFragment)
        (requireView().findViewById<View>(R.id.ll_data_report) as LinearLayout).setOnClickListener(this@MeFragment)
        (requireView().findViewById<View>(R.id.focus_home) as TextView).setOnClickListener(this@MeFragment)
        (requireView().findViewById<View>(R.id.news) as TextView).setOnClickListener(this@MeFragment)
        (requireView().findViewById<View>(R.id.radar) as TextView).setOnClickListener(this@MeFragment)
        (requireView().findViewById<View>(R.id.huancheng) as TextView).setOnClickListener(this@MeFragment)
        (requireView().findViewById<View>(R.id.buy_records) as TextView).setOnClickListener(this@MeFragment)
        (requireView().findViewById<View>(R.id.artificial) as TextView).setOnClickListener(this@MeFragment)
        (requireView().findViewById<View>(R.id.feedback) as TextView).setOnClickListener(this@MeFragment)
        (requireView().findViewById<View>(R.id.clear_cache) as LinearLayout).setOnClickListener(this@MeFragment)
        (requireView().findViewById<View>(R.id.share_to) as TextView).setOnClickListener(this@MeFragment)
        (requireView().findViewById<View>(R.id.fl_me_no_vip) as FrameLayout).setOnClickListener(this@MeFragment)
        (requireView().findViewById<View>(R.id.tv_user_name) as TextView).setOnClickListener(this@MeFragment)
        (requireView().findViewById<View>(R.id.ll_me_user_info) as LinearLayout).setOnClickListener(this@MeFragment)
        (requireView().findViewById<View>(R.id.text_email) as TextView).setOnClickListener(this@MeFragment)
        (requireView().findViewById<View>(R.id.btn_city_register) as TextView).setOnClickListener(this@MeFragment)
        (requireView().findViewById<View>(R.id.rl_sys_msg) as RelativeLayout).setOnClickListener(this@MeFragment)
        (requireView().findViewById<View>(R.id.btn_country_vip) as TextView).setOnClickListener(this@MeFragment)
        (requireView().findViewById<View>(R.id.btn_buy_data) as TextView).setOnClickListener(this@MeFragment)
        (requireView().findViewById<View>(R.id.tv_me_appversion) as TextView).setOnClickListener(this@MeFragment)
        (requireView().findViewById<View>(R.id.tv_me_appversion) as TextView).alpha = 0.2f
        (requireView().findViewById<View>(R.id.tv_me_appversion) as TextView).text = "中国房价行情 v" + Util.getVersionName(this.context)
        // Must be created before the first onResume, because updateProfileView calls
        // loadOriginalService on it.
        this.userInfoPresenter = OriginalServiceLoader(this)
        (requireView().findViewById<View>(R.id.tv_me_country_vip_expire) as TextView).alpha = 0.5f
        (requireView().findViewById<View>(R.id.tv_me_city_vip_expire) as TextView).alpha = 0.5f
        (requireView().findViewById<View>(R.id.tv_me_no_vip_expire) as TextView).alpha = 0.5f
        // Shows zero points until some other caller supplies a real count.
        this.setEvaluateCount(0)
    }

    /**
     * Completes a login detour started in onClick. For example, tapping upload while logged out
     * starts LoginActivity with request code 13; if it returns 1313, UploadedActivity opens. Any
     * other result code, such as a cancelled login, opens nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (requestCode == 13 && resultCode == 1313) {
            this.openActivity(UploadedActivity::class.java)
        } else if (requestCode == 14 && resultCode == 1414) {
            this.openActivity(BuyHistoryActivity::class.java)
        } else if (requestCode == 15 && resultCode == 1515) {
            this.openActivity(BuyDataActivity::class.java)
        } else if (requestCode == 16 && resultCode == 1616) {
            this.openActivity(OrderListActivity::class.java)
        }
    }

    /**
     * Finds which view was tapped by comparing it with each known view in turn. Only the first
     * matching branch runs.
     */
    override fun onClick(view: View?) {
        super.onClick(view)
        if (view == requireView().findViewById<View>(R.id.rl_me_setting)) {
            this.openActivity(SettingActivity::class.java)
        } else if (view == requireView().findViewById<View>(R.id.tv_order_list)) {
            val accountManager = AccountManager.getInstance(this.context)
            // Not logged in: the "from" extra names the target, and request code 16 lets
            // onActivityResult open the order list once login returns 1616.
            if (!accountManager.isLoggedIn) {
                val intent = Intent(this.context, LoginActivity::class.java)
                intent.putExtra("from", "OrderListActivity")
                this.startActivityForResult(intent, 16)
                return
            }
            this.openActivity(OrderListActivity::class.java)
        } else if (view == requireView().findViewById<View>(R.id.upload)) {
            val accountManager = AccountManager.getInstance(this.context)
            if (!accountManager.isLoggedIn) {
                val loginIntent = Intent(this.context, LoginActivity::class.java)
                loginIntent.putExtra("from", "UploadedActivity")
                this.startActivityForResult(loginIntent, 13)
                return
            }
            this.openActivity(UploadedActivity::class.java)
        } else if (view == requireView().findViewById<View>(R.id.ll_data_report)) {
            val accountManager = AccountManager.getInstance(this.context)
            if (!accountManager.isLoggedIn) {
                // Started without a request code, so after logging in the user has to tap the
                // report entry again.
                this.startActivity(Intent(this.context, LoginActivity::class.java))
                return
            }
            val reportIntent = Intent(this.context, DataReportListActivity::class.java)
            reportIntent.putExtra("isCountryVip", this.isCountryVip)
            this.startActivity(reportIntent)
        } else if (view == requireView().findViewById<View>(R.id.focus_home)) {
            val accountManager = AccountManager.getInstance(this.context)
            if (!accountManager.isLoggedIn) {
                this.startActivityForResult(Intent(this.context, LoginActivity::class.java), 13)
                return
            }
            this.openActivity(MyFocusActivity::class.java)
        } else if (view == requireView().findViewById<View>(R.id.news)) {
            //新闻
            this.openActivity(NewsListActivity::class.java)
        } else if (view == requireView().findViewById<View>(R.id.radar)) {
            // The cast assumes the host is MainTabActivity and throws otherwise. The radar list
            // opens only when hasTrendPermissions is true. When needsPermissionSettings is true,
            // the host's dialog is shown instead; otherwise the host asks for the permissions
            // again.
            val activity = this.getActivity() as MainTabActivity
            if (activity.hasTrendPermissions()) {
                this.openActivityWithInfo(NearbyListRadarActivity::class.java, BasicInfo())
            } else if (activity.needsPermissionSettings()) {
                activity.showLocationPermissionDialog()
            } else {
                activity.checkPermissions()
            }
        } else if (view == requireView().findViewById<View>(R.id.huancheng)) {
            // Same permission gate as the radar entry, leading to the navigation list instead.
            val activity = this.getActivity() as MainTabActivity
            if (activity.hasTrendPermissions()) {
                this.openActivityWithInfo(NearbyListNavigationActivity::class.java, BasicInfo())
            } else if (activity.needsPermissionSettings()) {
                activity.showLocationPermissionDialog()
            } else {
                activity.checkPermissions()
            }
        } else if (view == requireView().findViewById<View>(R.id.buy_records)) {
            // Request code 14 pairs with result code 1414 in onActivityResult to open the purchase
            // history after login.
            val accountManager = AccountManager.getInstance(this.context)
            if (!accountManager.isLoggedIn) {
                val loginIntent = Intent(this.context, LoginActivity::class.java)
                loginIntent.putExtra("from", "BuyHistoryActivity")
                this.startActivityForResult(loginIntent, 14)
                return
            }
            this.openActivity(BuyHistoryActivity::class.java)
        } else if (view == requireView().findViewById<View>(R.id.artificial)) {
            this.showCallConfirm("0000-00000000")
        } else if (view == requireView().findViewById<View>(R.id.feedback)) {
            this.openActivity(FeedbackActivity::class.java)
        } else if (view == requireView().findViewById<View>(R.id.clear_cache)) {
            // Launched in lifecycleScope, so the job is cancelled if the fragment is destroyed.
            // The code after withContext resumes on the main thread, where the views can be
            // touched.
            lifecycleScope.launch {
                presenter.showLoading()
                // Both clears run off the main thread. The block's value is always true when it
                // finishes, so the success path below runs whenever no exception is thrown.
                val clearCache = withContext(Dispatchers.IO) { // 在IO线程中执行清除操作
                    // 清除缓存的逻辑
                    DebugLog.logDebug("RealMeFragment", "-----clear cache begin in thread --------" + Thread.currentThread().name)
                    ACache.cache.clear()
                    Util.clearAppCache(context)
                    true
                }

                // 在主线程中更新 UI
                if (clearCache) {
                    // 清除成功后的 UI 更新
                    DebugLog.logDebug("RealMeFragment", "-----clear cache finish in thread --------" + Thread.currentThread().name)
                    // The loading indicator shown before the IO work is hidden only on this path.
                    presenter.hideLoading()
                    ToastUtil.showToast("清除成功")
                    (requireView().findViewById<View>(R.id.tv_me_cache_size) as TextView).text = "0M"
                }
            }
        } else if (view == requireView().findViewById<View>(R.id.share_to)) {
            // The grid has three columns, one per entry from buildMenuItems, so all three share
            // targets fit on one row.
            if (this.popupWindow == null) {
                this.popupWindow = GridPopupWindow(this.context, this.buildMenuItems())
                this.popupWindow!!.setColumns(3)
                this.popupWindow!!.setOnItemClickListener(this.popupItemClickListener)
            }
            // The share grid appears at the bottom of the root layout.
            this.popupWindow!!.showAtLocation(requireView().findViewById<View>(R.id.root) as FrameLayout?, Gravity.BOTTOM, 0, 0)
        } else if (view != requireView().findViewById<View>(R.id.tv_user_name) && view != requireView().findViewById<View>(R.id.ll_me_user_info) && view != requireView().findViewById<View>(R.id.text_email)) {
            if (view == requireView().findViewById<View>(R.id.btn_city_register)) {
                // 立即注册
                this.openActivity(RegisterActivity::class.java)
            } else if (view == requireView().findViewById<View>(R.id.btn_country_vip) || view == requireView().findViewById<View>(R.id.btn_buy_data) || view == requireView().findViewById<View>(R.id.fl_me_no_vip)) {
                // The buy buttons and the no-membership panel share the same permission gate as
                // the radar entry before opening BuyDataActivity.
                val mainTabActivityNew = this.getActivity() as MainTabActivity
                if (mainTabActivityNew.hasTrendPermissions()) {
                    openActivity(BuyDataActivity::class.java)
                } else if (mainTabActivityNew.needsPermissionSettings()) {
                    mainTabActivityNew.showLocationPermissionDialog()
                } else {
                    mainTabActivityNew.checkPermissions()
                }
            } else if (view == requireView().findViewById<View>(R.id.rl_sys_msg)) {
                // The fragment's context is its host activity. The type check skips the tab switch
                // when the host is not MainTabActivity.
                val hostActivity = this.context
                if (hostActivity is MainTabActivity) {
                    hostActivity.clickManageTab()
                }
            } else if (view == requireView().findViewById<View>(R.id.tv_me_appversion)) {
                // 在 500ms 内连续点击两次版本号进入诊断页
                System.arraycopy(this.clickTimes, 1, this.clickTimes, 0, this.clickTimes.size - 1)
                // Shifts the older time left and records now. For example, taps at 1000 and 1400
                // leave [1000, 1400]; since 1000 >= 1400 - 500, DiagnoseActivity opens. A third
                // tap at 2100 gives [1400, 2100], and 1400 < 1600, so nothing opens.
                this.clickTimes[this.clickTimes.size - 1] = SystemClock.uptimeMillis()
                if (this.clickTimes[0] >= this.clickTimes[this.clickTimes.size - 1] - 500) {
                    this.openActivity(DiagnoseActivity::class.java)
                }
            }
        } else {
            // Reached only for the user name, the user-info row and the email text, which the
            // condition above excludes. They open the profile when logged in and the login screen
            // otherwise.
            val accountManager = AccountManager.getInstance(this.context)
            if (accountManager.isLoggedIn) {
                this.openActivity(UserInfoActivity::class.java)
            } else {
                this.openActivity(LoginActivity::class.java)
            }
        }
    }

    /**
     * Inflated without attaching, because the fragment manager adds the returned view to its
     * container.
     */
    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View? {
        return layoutInflater.inflate(R.layout.fragment_main_activity_me, viewGroup, false)
    }

    /**
     * Closes the page record that onResume opens under the same page name.
     */
    override fun onDestroy() {
        super.onDestroy()
        PageStatistics.onPageEnd("我的主页")
    }

    /**
     * Request code 66 is the one used in showCallConfirm. The permission is checked again rather
     * than read from grantResults. On grant, the stored number is dialled if there is one; on
     * denial, a toast asks the user to enable calling.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 66) {
            val permissionResult = ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)
            if (permissionResult == PackageManager.PERMISSION_GRANTED) {
                if (pendingPhone != null) {
                    dialNumber(pendingPhone!!)
                }
            } else {
                Toast.makeText(this.context, "请开启拨打电话权限", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Exceptions from the page statistics or the view refresh are printed, not rethrown, so a
     * failed refresh leaves the old content on screen.
     */
    override fun onResume() {
        try {
            super.onResume()
            PageStatistics.onPageStart("我的主页")
            this.updateProfileView()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Caches the login-info container so the service callbacks can toggle it directly.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loginInfoView = view.findViewById(R.id.ll_login_info)
    }

    /**
     * Shows the current cache size, then switches between the logged-in and logged-out layouts.
     * Only the logged-in path starts a service lookup; the logged-out path clears the membership
     * panels straight away.
     */
    private fun updateProfileView() {
        (requireView().findViewById<View>(R.id.tv_me_cache_size) as TextView).text = Util.getCacheSize(this.context)
        val accountManager = AccountManager.getInstance(this.context)
        if (accountManager.isLoggedIn) {
            // The display name is the first non-empty value among realName, nickName, phone, email
            // and userId. For example, an account with no real name and nickname "Lin" shows
            // "Lin".
            var displayName = accountManager.userInfo.realName
            if (Util.isEmpty(displayName)) {
                displayName = accountManager.userInfo.nickName
                if (Util.isEmpty(displayName)) {
                    displayName = accountManager.userInfo.phone
                    if (Util.isEmpty(displayName)) {
                        displayName = accountManager.userInfo.email
                        if (Util.isEmpty(displayName)) {
                            displayName = accountManager.userInfo.userId
                        }
                    }
                }
            }
            // The answer arrives later through onServiceInfo or onError2, which fill in the
            // membership panels.
            this.userInfoPresenter.loadOriginalService()
            (requireView().findViewById<View>(R.id.tv_user_name) as TextView).text = displayName
            (requireView().findViewById<View>(R.id.ll_no_login) as LinearLayout).visibility = View.GONE
            loginInfoView.visibility = View.VISIBLE
            return
        }
        (requireView().findViewById<View>(R.id.ll_no_login) as LinearLayout).visibility = View.VISIBLE
        loginInfoView.visibility = View.GONE
        this.showNonVipState()
    }

    /**
     * ACTION_CALL dials without a further confirmation, which is why callers first check the
     * CALL_PHONE permission.
     */
    private fun dialNumber(phone: String) {
        val intent = Intent(Intent.ACTION_CALL)
        intent.data = Uri.parse("tel:" + phone)
        startActivity(intent)
    }

    /**
     * Builds one map per entry, with keys item_image and item_text, for GridPopupWindow. The loop
     * runs over menuTitles, so menuIcons must be at least as long.
     */
    private fun buildMenuItems(): List<HashMap<String, Any>> {
        val items = mutableListOf<HashMap<String, Any>>()
        for (i in MeFragment.menuTitles.indices) {
            val item = hashMapOf<String, Any>(
                "item_image" to menuIcons[i],
                "item_text" to menuTitles[i]
            )
            items.add(item)
        }
        return items
    }

    /**
     * Asks the user to confirm before dialling. Cancel does nothing, and any exception raised
     * while checking permission or dialling is printed instead of thrown.
     */
    private fun showCallConfirm(phone: String) {
        val alertDialog = AlertDialog.Builder(this.context)
        alertDialog.setTitle("拨打电话")
        alertDialog.setMessage("是否拨打电话：$phone")
            .setPositiveButton("确定") { di, i ->
                try {
                    val permissionResult = ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)
                    if (permissionResult == PackageManager.PERMISSION_GRANTED) {
                        dialNumber(phone)
                    } else {
                        // The number is kept so onRequestPermissionsResult can dial it once the
                        // permission is granted; asked by the fragment, so the answer comes back here.
                        pendingPhone = phone
                        // Request code 66 must match the check in onRequestPermissionsResult.
                        requestPermissions(arrayOf(Manifest.permission.CALL_PHONE), 66)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }.setNegativeButton("取消", null as DialogInterface.OnClickListener?)
        alertDialog.create().show()
    }

    /**
     * Returns early when the view is gone, because callbacks can arrive after it has been
     * destroyed. Otherwise it shows only the no-membership panel and removes the crown.
     */
    private fun showNonVipState() {
        if (this.view == null) return
        (requireView().findViewById<View>(R.id.fl_me_city_vip) as RelativeLayout).visibility = View.INVISIBLE
        (requireView().findViewById<View>(R.id.fl_me_country_vip) as RelativeLayout).visibility = View.INVISIBLE
        (requireView().findViewById<View>(R.id.fl_me_no_vip) as FrameLayout).visibility = View.VISIBLE
        (requireView().findViewById<View>(R.id.iv_me_crown) as ImageView).visibility = View.GONE
    }

    /**
     * The two arrays are matched by index. Their order fixes the positions that
     * popupItemClickListener maps to share targets.
     */
    companion object {
        private val menuTitles = arrayOf("微博", "微信好友", "微信朋友圈")
        private val menuIcons = intArrayOf(R.drawable.iv_share_weibo, R.drawable.iv_share_wechat, R.drawable.iv_share_wechat_moment)
    }
}
