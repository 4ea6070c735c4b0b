/*
 * Gates app launch behind network, privacy, user agreement, permission and version checks, then
 * opens NearbyActivity. LiveData observers on SplashViewModel drive the order: loadPrivacy leads
 * to the privacy observer, which calls loadProtocol. The protocol observer then either asks the
 * view model to check the user's protocol or goes to the permission check. Accepted numbers are
 * compared with values stored through PrefsHelper, so a returning user skips the screens they
 * already accepted. When an update is taken, a bound download service reports back through a
 * Handler and a string callback. The shared fields dialog, progress and settingsOpened let
 * onResume pick the flow up again after the user returns.
 */
package cn.ixrelia.creprice.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import cn.ixrelia.creprice.R
import cn.ixrelia.creprice.basic.app.AppConfig
import com.ixlezo.entity.ACache
import cn.ixrelia.creprice.basic.entity.CityListInfo
import cn.ixrelia.creprice.basic.entity.Protocol
import cn.ixrelia.creprice.basic.entity.ProtocolState
import com.ixlezo.entity.ProvinceInfo
import com.ixlezo.entity.VersionInfo
import cn.ixrelia.creprice.basic.manager.AppState
import cn.ixrelia.creprice.basic.serialize.StringSerializer
import cn.ixrelia.creprice.basic.util.Constants
import cn.ixrelia.creprice.basic.util.PageStatistics
import cn.ixrelia.creprice.basic.util.PrefsHelper
import cn.ixrelia.creprice.basic.util.Util
import cn.ixrelia.creprice.viewmodel.SplashViewModel
import cn.ixrelia.creprice.service.DownloadWcsApkService
import cn.ixrelia.creprice.service.MainService
import cn.ixrelia.creprice.service.ProgressCallback
import cn.ixrelia.creprice.trend.activity.ActivityTipHelper
import cn.ixrelia.creprice.trend.activity.BasicActivity
import cn.ixrelia.creprice.basic.view.SaundProgressBar

import com.didiglobal.booster.instrument.ShadowExecutors
import com.seltarel.AccountManager

import java.util.ArrayList
import java.util.Calendar
import java.util.concurrent.ExecutorService

class SplashActivity2 : BasicActivity() {
    /**
     * One tip helper serves both the offline prompt and the permission prompt; it is dismissed
     * before each permission dialog and released in onDestroy.
     */
    private val messageDialog = ActivityTipHelper(this)
    /**
     * Four background threads hold the cache setup and the protocol_no write, keeping disk work
     * off the main thread; the string only names the pool's threads.
     */
    private var executor: ExecutorService = ShadowExecutors.newOptimizedFixedThreadPool(
        4,
        "\u200bcn.ixrelia.creprice.activity.SplashActivity2"
    )
    private lateinit var viewModel: SplashViewModel
    /**
     * Stays null until showUpdateProgress inflates the progress dialog; the handler uses a safe
     * call, so earlier messages only update the progress field.
     */
    private var progressBar: SaundProgressBar? = null
    /**
     * Set when the settings route is taken, so onResume knows to recheck permissions when the user
     * comes back.
     */
    private var settingsOpened: Boolean = false
    /**
     * Assigned in onServiceConnected once the download service is bound.
     */
    private var downloadBinder: DownloadWcsApkService.DownloadBinder? = null
    /**
     * The download service reports plain strings. "finish" closes the activity, and "dismiss"
     * closes the progress dialog and continues to the city list; null, non-string, empty or other
     * values are ignored.
     */
    private val serviceCallback: ProgressCallback = object : ProgressCallback {
        override fun onResult(obj: Any?) {
            if (obj == null || obj !is String || TextUtils.isEmpty(
                    obj
                )
            ) {
                return
            }
            if ("finish" == obj) {
                // The isFinishing check stops a late callback from acting on an activity that is
                // already closing.
                if (!this@SplashActivity2.isFinishing) {
                    finish()
                }
            } else if ("dismiss" == obj) {
                if (!this@SplashActivity2.isFinishing) {
                    val alertDialog =
                        dialog
                    if (alertDialog != null) {
                        if (alertDialog.isShowing) {
                            alertDialog.dismiss()
                        }
                        // Cleared so that later code holding this field does not dismiss the same
                        // dialog twice.
                        dialog = null
                    }
                    // Launching continues after the download dialog closes, as it does when the
                    // update is cancelled.
                    checkCityList()
                }
            }
        }
    }

    /**
     * Request code 888 is matched again in onRequestPermissionsResult; below Android M there are
     * no runtime prompts, so the settings dialog is the only route.
     */
    private fun requestRequiredPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(Constants.REQUIRED_PERMISSIONS, 888)
        } else {
            showPermissionDialog()
        }
    }

    // Receives the download progress (0-100) in message.what
    private var handler: Handler = @SuppressLint("HandlerLeak") object : Handler() {
        override fun handleMessage(message: Message) {
            super.handleMessage(message)
            // Kept in a field as well as shown, because onResume reads it to decide whether to
            // continue.
            progress = message.what
            progressBar?.progress = progress
        }
    }
    /**
     * Holds the download progress dialog so the service callback and the dialog's buttons can
     * close the same instance.
     */
    private var dialog: AlertDialog? = null
    private var progress: Int = 0

    @SuppressLint("MissingInflatedId")
    private fun showUpdateDialog(versionInfo: VersionInfo) {
        val dialogView: View = LayoutInflater.from(this).inflate(R.layout.dialog_version, null)
        (dialogView.findViewById<View>(R.id.tv_message) as TextView).text = versionInfo.message
        val updateDialog: AlertDialog
        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        builder.setCancelable(false)
        builder.setView(dialogView)
        updateDialog = builder.create()
        dialogView.findViewById<View>(R.id.confirm).setOnClickListener {
            updateDialog.dismiss()
            if (!hasPermissions(
                    arrayOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ), this
                )
            ) {
                showPermissionDialog()
            } else {
                showUpdateProgress(versionInfo)
            }
        }
        dialogView.findViewById<View>(R.id.cancel).setOnClickListener {
            updateDialog.dismiss()
            checkCityList()
        }
        updateDialog.show()
    }

    /**
     * The positive button opens this app's details page in system settings and marks
     * settingsOpened; the negative button closes the activity.
     */
    private fun showPermissionDialog() {
        messageDialog.dismiss()
        messageDialog.showDialog("使用程序必须打开定位和存储权限",
            "点击'设置'，进入应用信息页，打开并允许定位和存储权限",
            "转至'设置'",
            "退出",
            DialogInterface.OnClickListener { _, _ ->
                messageDialog.dismiss()
                val intent = Intent()
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // GINGERBREAD and later use the public app-details action with a package URI;
                // FROYO and earlier target the settings component directly with the package name
                // as an extra.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                    intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                    intent.data = Uri.fromParts("package", packageName, null)
                } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                    intent.action = "android.intent.action.VIEW"
                    intent.setClassName(
                        "com.android.settings",
                        "com.android.settings.InstalledAppDetails"
                    )
                    intent.putExtra("com.android.settings.ApplicationPkgName", packageName)
                }
                startActivity(intent)
                // Once the user returns, onResume sees this flag and rechecks the permissions.
                settingsOpened = true
            }, DialogInterface.OnClickListener { _, _ -> finish() })
    }

    private fun showUpdateProgress(versionInfo: VersionInfo) {
        // Stored in Util, where the download service and the OK button read the URL.
        Util.apkUrl = versionInfo.versionUrl

        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        val dialogView: View = LayoutInflater.from(this).inflate(R.layout.dialog_progress, null)
        progressBar = dialogView.findViewById<View>(R.id.sun) as SaundProgressBar
        val drawable: Drawable = resources.getDrawable(R.drawable.sun)
        // The indicator is drawn 10dp wider and 9dp taller than the drawable's own size.
        drawable.setBounds(
            Rect(
                0,
                0,
                drawable.intrinsicWidth + Util.dp(this, 10f),
                drawable.intrinsicHeight + Util.dp(this, 9f)
            )
        )
        progressBar?.let {
            // A max of 100 matches the 0 to 100 values the handler receives.
            it.max = 100
            it.progress = 0
            it.setProgressIndicator(drawable)
            it.setTextColor(it.resources.getColor(R.color.color_333333))
            it.visibility = View.VISIBLE
        }

        builder.setView(dialogView)
        builder.setCancelable(false)
        // Stored in the field rather than a local, so the "dismiss" callback can close this
        // dialog.
        dialog = builder.create()
        dialog?.show()

        // The download service is only bound from the main process
        if (applicationInfo.packageName == Util.currentProcessName(
                this.applicationContext
            )
        ) {
            // A failed bind is only logged; the dialog stays open, and its cancel and OK buttons
            // still work.
            try {
                val intent = Intent(this, DownloadWcsApkService::class.java)
                bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Cancel stops the download in the service and continues launching without the update.
        dialogView.findViewById<View>(R.id.update_cancel)!!.setOnClickListener {
            dialog?.dismiss()
            DownloadWcsApkService.stopDownload()
            checkCityList()
        }
        // OK hands the APK URL to whatever app handles ACTION_VIEW for it and leaves the launch
        // flow.
        dialogView.findViewById<View>(R.id.ok)
            .setOnClickListener {
                dialog?.dismiss()
                startActivity(
                    Intent(
                        "android.intent.action.VIEW", Uri.parse(
                            Util.apkUrl
                        )
                    )
                )
            }
    }

    /**
     * On connect, the binder gets both the string callback and the progress handler before
     * restartIfIdle, so the service has somewhere to report from the start.
     */
    private val serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder) {
            downloadBinder = iBinder as DownloadWcsApkService.DownloadBinder
            downloadBinder!!.setCallback(serviceCallback)
            downloadBinder!!.setHandler(handler)
            downloadBinder!!.restartIfIdle()
        }

        override fun onServiceDisconnected(componentName: ComponentName) {}
    }

    /**
     * Fills Util.cityList only when it is empty: first from the "sp_city_list" preference, and
     * only if nothing is stored there, from the bundled "citylist" asset. Any exception is logged,
     * and startNearbyIfNotLogin is then not reached.
     */
    private fun checkCityList() {
        try {
            if (Util.isListEmpty(Util.cityList)) {
                Util.cityList = PrefsHelper.getObject(
                    this,
                    "sp_city_list"
                ) as ArrayList<ProvinceInfo>?

                if (PrefsHelper.getObject(this, "sp_city_list") == null) {
                    val cityListInfo: CityListInfo? =
                        StringSerializer.deserialize(Util.readAsset(AppConfig.appContext, "citylist")) as CityListInfo
                    if (cityListInfo != null) {
                        Util.cityList = cityListInfo.items
                    }
                }
            }
            startNearbyIfNotLogin()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Runs the version check when every required permission is granted; otherwise it asks for
     * them.
     */
    private fun checkPermissionsAndStart() {
        if (hasPermissions(Constants.REQUIRED_PERMISSIONS, this)) {
            checkVersionAndProceed()
        } else {
            requestRequiredPermissions()
        }
    }

    /**
     * Compares the stored build number with the installed version code. For example, a stored
     * "120" against an installed 118 offers the update, while "118" continues. The permission
     * check is repeated here because onResume and onActivityResult call this method directly.
     */
    private fun checkVersionAndProceed() {
        val prhofile = PrefsHelper.getVersionInfo(this)
        if (Util.isNotEmpty(prhofile.build) && prhofile.build.toInt() > Util.getVersionCode(
                this
            )
        ) {
            showUpdateDialog(prhofile)
        } else if (hasPermissions(
                Constants.REQUIRED_PERMISSIONS,
                this
            )
        ) {
            checkCityList()
        } else {
            requestRequiredPermissions()
        }
    }
    /**
     * ACache is set up once per process, with the user id when logged in and null otherwise. On
     * the first day of a month the cache is then emptied; a failure there is only logged.
     */
    private fun initCache() {
        executor.execute {
            if (ACache.cache == null) {
                if (AccountManager.getInstance().isLogin()) {
                    ACache.init(this, AccountManager.getInstance()
                        .getUserInfo().userId)
                } else {
                    ACache.init(
                        this@SplashActivity2,
                        null as String?
                    )
                }
            }
            try {
                // Clear the cache on the first day of each month
                if (Calendar.getInstance()[5] == 1) {
                    ACache.cache.clear()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Before leaving, the window is forced out of fullscreen. NearbyActivity then opens with a
     * fade and the splash finishes, unless LoginActivity or QuickLoginActivity is running, in
     * which case the splash stays.
     */
    private fun startNearbyIfNotLogin() {
        try {
            this.window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        if (!Util.isActivityRunning(
                this.applicationContext,
                LoginActivity::class.java.name
            ) && !Util.isActivityRunning(this.applicationContext, QuickLoginActivity::class.java.name)
        ) {
            val intent = Intent(this, NearbyActivity::class.java)
            startActivity(intent)
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            finish()
        }
    }

    /**
     * Request 1001 is the user agreement screen started by the protocol-state observer; only
     * result 2002 continues to the permission check. Request 1002 with RESULT_OK moves on to
     * loading the protocol.
     */
    override fun onActivityResult(i: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(i, resultCode, intent)
        if (i == 1001) {
            if (resultCode == 2002) {
                if (hasPermissions(
                        Constants.REQUIRED_PERMISSIONS,
                        this
                    )
                ) {
                    checkVersionAndProceed()
                } else {
                    requestRequiredPermissions()
                }
            }
        } else if (i == 1002) {
            if(resultCode==RESULT_OK){
                viewModel.loadProtocol()
            }
        }
    }

    /**
     * The theme and content view are applied before super.onCreate, and page statistics are
     * switched off for this screen.
     */
    override fun onCreate(bundle: Bundle?) {
        setTheme(R.style.Theme_Cl)
        PageStatistics.setEnabled(false)
        setContentView(R.layout.activity_splash)
        super.onCreate(bundle)
        // Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT: the task already exists
        if (intent.flags and 4194304 != 0) {
            finish()
            return
        }
        // The main service and AppState start before the network check, so they run even when the
        // offline prompt ends the flow.
        startService(Intent(this, MainService::class.java))
        AppState.getInstance(this).init()
        // With no network, only a prompt is shown; its negative button closes the activity, and
        // the return skips the whole protocol chain.
        if (!Util.isNetworkAvailable(this)) {
            messageDialog.showDialog(
                "提示",
                "请检查网络是否已经打开",
                "确定",
                "关闭",
                null,
                DialogInterface.OnClickListener { dialog, _ ->
                    dialog.cancel()
                    this.finish()
                }
            )
            return
        }

        initCache()
        // The factory's create makes a new view model on each onCreate rather than reusing one
        // from the activity's ViewModelStore.
        viewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(application)
            .create(SplashViewModel::class.java)
        // Continues only when the stored protocol_no equals a non-empty protocolNo; for example,
        // stored "v3" against "v3" proceeds, while a null state or "v4" opens the agreement screen
        // with its accept button.
        viewModel.getProtocolState().observe(this, object : Observer<ProtocolState?> {
            override fun onChanged(protocolState: ProtocolState?) {
                if (protocolState != null && !Util.isEmpty(
                        protocolState.protocolNo
                    )
                    && PrefsHelper.getString(this@SplashActivity2, "protocol_no") == protocolState.protocolNo
                ) {
                    checkPermissionsAndStart()
                } else {
                    val intent =
                        Intent(this@SplashActivity2, UserAgreementActivity::class.java)
                    intent.putExtra("protocol_show_button", true)
                    startActivityForResult(intent, 1001)
                }
            }
        })
        // A non-empty note causes protocol_no to be saved on the executor. Logged-in users then go
        // through checkUserProtocol, and others go straight to the permission check.
        viewModel.getProtocol().observe(this, object : Observer<Protocol?> {
            override fun onChanged(protocol: Protocol?) {
                if (protocol != null && Util.isNotEmpty(
                        protocol.protocolNote
                    )
                ) {
                    executor.submit(Runnable {
                        PrefsHelper.putString(
                            this@SplashActivity2,
                            "protocol_no",
                            protocol.protocolNo
                        )
                    })
                }
                if (AccountManager.getInstance()
                        .isLogin()
                ) {
                    viewModel.checkUserProtocol()
                } else {
                    checkPermissionsAndStart()
                }
            }

        })
        // The statement is skipped only when both the stored privacy_no and the stored app version
        // still match. For example, a stored "1.2.0" against a current "1.3.0" shows it again; a
        // null or empty protocolNo goes directly to loadProtocol.
        viewModel.getPrivacy().observe(this, object : Observer<Protocol?> {
            override fun onChanged(protocol: Protocol?) {
                val privacyNo = PrefsHelper.getString(
                    this@SplashActivity2,
                    "privacy_no"
                )
                val privaccyAppVersion = PrefsHelper.getString(
                    this@SplashActivity2,
                    "privacy_app_version"
                )
                val currentAppVersion = Util.getVersionName(
                    this@SplashActivity2
                )
                if (protocol != null && !Util.isEmpty(
                        protocol.protocolNo
                    )
                ) {
                    if (!TextUtils.isEmpty(privacyNo) && privacyNo == protocol.protocolNo &&
                        !TextUtils.isEmpty(privaccyAppVersion) && privaccyAppVersion == currentAppVersion
                    ) {
                        viewModel.loadProtocol()
                    } else {
                        PrivacyStatementActivity.Companion.start(this@SplashActivity2, protocol)
                    }
                } else {
                    viewModel.loadProtocol()
                }
            }
        })
        // Starts the observer chain; every later step follows from the privacy result.
        viewModel.loadPrivacy()
    }

    override fun onDestroy() {
        super.onDestroy()
        messageDialog.release()
    }

    /**
     * Granted permissions go straight to startNearbyIfNotLogin. Otherwise, if any of the first
     * three required permissions may still show a rationale, they are requested again; if none
     * can, the settings dialog is shown once.
     */
    override fun onRequestPermissionsResult(
        i: Int,
        strArr: Array<String>,
        iArr: IntArray
    ) {
        super.onRequestPermissionsResult(i, strArr, iArr)
        if (i == 888) {

            if (hasPermissions(Constants.REQUIRED_PERMISSIONS, this)) {
                startNearbyIfNotLogin()
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Indexes 0 to 2 require REQUIRED_PERMISSIONS to hold at least three entries.
                if (shouldShowRequestPermissionRationale(
                        Constants.REQUIRED_PERMISSIONS[0]
                    ) || shouldShowRequestPermissionRationale(
                        Constants.REQUIRED_PERMISSIONS[1]
                    ) || shouldShowRequestPermissionRationale(
                        Constants.REQUIRED_PERMISSIONS[2]
                    )
                ) {
                    requestRequiredPermissions()
                } else if (!settingsOpened) {
                    // Set before the dialog is shown, so a repeated denial does not open a second
                    // settings prompt from here.
                    settingsOpened = true
                    showPermissionDialog()
                }
            } else {
                showPermissionDialog()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Only a progress of exactly 99, as last posted by the download handler, continues
        // launching on resume; any other value, including 100, does not.
        if (progress == 99) {
            checkCityList()
        }
        // Returning from system settings rechecks the permissions and either resumes at the
        // version check or shows the settings prompt again.
        if (settingsOpened) {
            if (hasPermissions(
                    Constants.REQUIRED_PERMISSIONS,
                    this
                )
            ) {
                checkVersionAndProceed()
            } else {
                showPermissionDialog()
            }
        }
    }
}
