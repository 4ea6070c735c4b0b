/*
 * Runs the app's launch gate. After device, service and location setup and a network check, it
 * takes the user through the privacy statement and user agreement, the location permission and an
 * optional update with an in-app APK download. It then loads the city list and opens the main tab
 * screen, unless a login screen is running. Control moves through callbacks: LiveData observers on
 * ProtocolViewModel, activity and permission results keyed by request codes, dialog buttons, and a
 * bound download service that reports progress through a Handler and status strings through a
 * callback. State shared by these steps lives in the activity fields and in Util's static city
 * list and APK URL.
 */
package cn.ixrelia.creprice.activity

import android.Manifest
import android.app.AlertDialog
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Rect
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
import androidx.lifecycle.lifecycleScope
import cn.ixrelia.creprice.R
import cn.ixrelia.creprice.basic.DebugLog
import cn.ixrelia.creprice.basic.context.ContextHolder
import com.ixlezo.entity.ACache
import cn.ixrelia.creprice.basic.entity.CityListInfo
import cn.ixrelia.creprice.basic.entity.Protocol
import cn.ixrelia.creprice.basic.entity.ProtocolState
import com.ixlezo.entity.ProvinceInfo
import com.ixlezo.entity.VersionInfo
import cn.ixrelia.creprice.basic.location.LocationHelper
import cn.ixrelia.creprice.basic.manager.AppState
import cn.ixrelia.creprice.basic.parser.ApiResponseParser
import cn.ixrelia.creprice.basic.util.PageStatistics
import cn.ixrelia.creprice.basic.util.PreferenceUtil
import cn.ixrelia.creprice.basic.util.Util
import cn.ixrelia.creprice.protocol.ProtocolViewModel
import cn.ixrelia.creprice.service.DownloadWcsApkService
import cn.ixrelia.creprice.service.MainService
import cn.ixrelia.creprice.service.ProgressCallback
import cn.ixrelia.creprice.trend.activity.TrendBasicActivity
import cn.ixrelia.creprice.basic.view.SaundProgressBar
import com.seltarel.UserSessionManager
import com.lib.hardware.DeviceUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Calendar

class SplashActivity : TrendBasicActivity() {


    private val logTag = "javaClass"
    
    /**
     * Chooses the text of showPermissionDialog's settings prompt and what its decline button does:
     * Location continues to checkVersion, while SDCard goes straight to enterMainScreen.
     */
    enum class AlertType {
        Location,
        SDCard
    }

    /**
     * Assigned in onCreate only after the network check passes; when there is no network, onCreate
     * returns first and this stays uninitialized.
     */
    private lateinit var viewModel: ProtocolViewModel

    /**
     * Holds the download dialog from showDownloadDialog, so the service callback's "dismiss"
     * status and the dialog's own buttons can close it; the update prompt uses a local dialog
     * instead.
     */
    private var dialog: AlertDialog? = null
    private var downloadBinder:DownloadWcsApkService.DownloadBinder? = null
    /**
     * Set by openAppSettings, so onResume knows the user came back from the system settings page
     * and rechecks storage permission.
     */
    private var returnedFromSettings = false
    /**
     * Last progress value sent by the download service; onResume treats 99 as a finished download
     * and continues with loadCityList.
     */
    private var progressValue = 0
    private var progressBar: SaundProgressBar? = null

    /**
     * Both must be held before proceedAfterAgreement goes on to checkVersion.
     */
    private val locationPermissions = arrayOf(
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION
    )
    
    /**
     * Requested with code 1988 from the update prompt; a denial there is retried or sent to the
     * settings prompt by onRequestPermissionsResult.
     */
    private val storagePermissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
    
    /**
     * Created with the no-argument Handler constructor while the activity is built, so messages
     * are handled on the main thread and may touch the progress bar. The service sends progress as
     * msg.what: a message with what = 42 moves the bar to 42 of 100.
     */
    private val progressHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            progressValue = msg.what
            progressBar?.setProgress(progressValue)
        }
    }

    
    private val serviceConnection: ServiceConnection = object : ServiceConnection {
        
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
        
            // The cast holds for the binder of DownloadWcsApkService bound in this process;
            // showDownloadDialog binds only from the app's main process.
            downloadBinder = service as DownloadWcsApkService.DownloadBinder
        
            // Registering both hooks right after connecting routes status strings to
            // serviceCallback and progress messages to progressHandler.
            downloadBinder!!.setCallback(serviceCallback)
            downloadBinder!!.setHandler(progressHandler)
            downloadBinder!!.setDelayedCancel(true)
        }
        
       override fun onServiceDisconnected(name: ComponentName) {
         
        }
    }
    
    
    /**
     * Handles status strings from the download service. "finish" closes the splash, and "dismiss"
     * closes the download dialog and resumes startup with loadCityList. Empty strings, other
     * strings and non-string objects are ignored.
     */
    private val serviceCallback: ProgressCallback = object : ProgressCallback {
       
        override fun onResult(obj: Any?) {
        
            if (obj is String) {
        
                val info = obj
        
                if (TextUtils.isEmpty(info)) {
                    return
                }
        
                if ("finish" == info) {
                    if (!isFinishing) {
                        finish()
                    }
                } else if ("dismiss" == info) {
                    if (!isFinishing) {
                        // The dialog is touched inside runOnUiThread, so the dismissal and the
                        // following navigation run on the main thread whichever thread calls
                        // onResult.
                        runOnUiThread(object : Runnable {
                        
                            override fun run() {
                                if (dialog != null) {
                                    if (dialog!!.isShowing) {
                                        dialog!!.dismiss()
                                    }
                                    // Clearing the field makes the download dialog's button
                                    // handlers skip their dismiss calls afterwards.
                                    dialog = null
                                }
                                loadCityList()
                            }
                            
                       })
                    }
                }
                
            }//end obj
        
        }//end callback.onResult
    }
    
    
    /**
     * 权限被禁止之后,跳转到设置界面
     */
    private fun openAppSettings() {
        val intent = Intent()
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        // On API 9 and later the app's details page opens through the settings action with a
        // "package:" URI. On API 8 and below the installed-app details activity is started
        // directly, with the package name as an extra.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
            intent.data = Uri.fromParts("package", packageName, null)
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.action = Intent.ACTION_VIEW
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails")
            intent.putExtra("com.android.settings.ApplicationPkgName", packageName)
        }

        // The flag set after this makes onResume, on return, show the update again if storage is
        // now allowed, or otherwise enter the main screen.
        startActivity(intent)

        //标记已经跳转到设置界面
        returnedFromSettings = true
    }
    
    
    /**
     * Fills Util.cityList only when it is empty: first from the object stored in preferences, then
     * from the bundled "citylist" asset. Any exception, such as a failing cast or parse, is
     * printed and skips enterMainScreen, leaving the splash on screen.
     */
    private fun loadCityList() {
        try {
            if (Util.isListEmpty(Util.cityList)) {
        
                //使用SharePreference本地化城市列表
                val obj = PreferenceUtil.getObject(this, "sp_city_list")
                // A null preference leaves Util.cityList null, which the check below handles; an
                // object of another type throws here.
                Util.cityList = obj as ArrayList<ProvinceInfo?>?

                //使用ACache本地化城市列表
                if (PreferenceUtil.getObject(this, "sp_city_list") == null) {
        
                    val cityListJson = Util.readAssetText(ContextHolder.context, "citylist")
                    val cityListInfo = ApiResponseParser.parseCityList(cityListJson) as CityListInfo?

                    if (cityListInfo != null) {
                        Util.cityList = cityListInfo.items
                    }
        
                }//obj
            }//end list

            // Reached whether the list was already in memory, came from preferences or the asset,
            // or is still empty.
            enterMainScreen()
        
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Handles the user-agreement protocol delivered after loadProtocolInfo. When its note is
     * numeric, its number is written under "protocol_no" on the IO dispatcher. A logged-in user
     * then only reads viewModel.protocolState here, while a logged-out user goes straight on to
     * the permission and version checks.
     */
    private class ProtocolObserver(private val activity: SplashActivity) : Observer<Protocol?> {
            override fun onChanged(protocol: Protocol?) {
                if (protocol != null && Util.isNumeric(protocol.getProtocolNote())) {
                    // lifecycleScope ties the write to the activity, so it is cancelled if the
                    // splash is destroyed first.
                    activity.lifecycleScope.launch {
                        withContext(Dispatchers.IO) {
                            PreferenceUtil.putString(activity, "protocol_no", protocol.getProtocolNo())
                        }
                    }
                }
    
                val sessionManager = UserSessionManager.getInstance()
                if (sessionManager.isLoggedIn()) {
                    activity.viewModel.protocolState
                } else {
                    activity.proceedAfterAgreement()
                }
            }
        }
    
    /**
     * The privacy statement was agreed to in PrivacyStatementDialog: the start goes on as after
     * PrivacyStatementActivity's agreement (request code 1002), with the user agreement.
     */
    fun onPrivacyAgreed() {
        viewModel.loadProtocolInfo()
    }

    /**
     * Location permission gates the version check: with it the flow goes to checkVersion, and
     * without it the permission is requested first.
     */
    private fun proceedAfterAgreement() {
        if (hasPermissions(locationPermissions, this)) {
            checkVersion()
        } else {
            requestLocationPermission()
        }
    }
    
    
    
    
    /**
     * Shows a non-cancelable update prompt with the server's message. Confirm needs storage
     * permission for the in-app download: with it the download dialog opens; otherwise API 23+
     * requests it with code 1988 and older systems show the settings prompt. The prompt closes
     * either way. Cancel skips the update and continues with loadCityList.
     */
    private fun showUpdateDialog(versionInfo: VersionInfo) {
    
        //使用自定义的View
        val dialogView = LayoutInflater.from(this).inflate(R.layout.upgrade_dialog, null)
        val tvMessage = dialogView.findViewById<TextView>(R.id.upgrade_message_content)
        tvMessage.text = versionInfo.message
        
        //设置对话框
        val builder = AlertDialog.Builder(this)
        builder.setCancelable(false)
        builder.setView(dialogView)
    
        //获取dialog的引用
        val dialog = builder.create()
    
        //确定
        val btnConfirm = dialogView.findViewById<View>(R.id.confirm)
        btnConfirm.setOnClickListener(object : View.OnClickListener {
        
            override fun onClick(view: View) {
            
                // The qualified this is needed because inside the listener object, this is the
                // OnClickListener.
                if (hasPermissions(storagePermissions, this@SplashActivity)) {
                    showDownloadDialog(versionInfo)
                } else {
                
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        //请求SD卡存储权限
                        requestPermissions(storagePermissions, 1988)
                    } else {
                        //显示提示信息(跳转到设置)
                        showPermissionDialog(AlertType.SDCard)
                    }
                }
            
                //关闭
                dialog.dismiss()
            }
        })
    
        //取消
        val tvCancel = dialogView.findViewById<View>(R.id.cancel)
        tvCancel.setOnClickListener(object : View.OnClickListener {
            
            override fun onClick(view: View) {
            
                //关闭
                dialog.dismiss()
            
                //继续检查城市列表
                loadCityList()
            }
        })
    
        dialog.show()
    
    }//end method

    
    
    private fun showPermissionDialog(permissionType: AlertType) {

        // Closes any dialog the helper is showing, so the settings prompt does not stack on top of
        // another one.
        dialogHelper.dismissDialog()

        if (permissionType == AlertType.Location) {
            dialogHelper.showDialog(
                "为了更好的使用程序,请打开定位和存储权限", "点击'设置'，" +
                        "进入应用信息页，打开并允许定位和存储权限", "转至'设置'", "暂不开启",
                object : DialogInterface.OnClickListener {

                    override fun onClick(di: DialogInterface, i: Int) {
                        dialogHelper.dismissDialog()
                        openAppSettings()
                    }
                },
                object : DialogInterface.OnClickListener {

                    override fun onClick(di: DialogInterface, i: Int) {
                        checkVersion()
                    }
                })
        } else if (permissionType == AlertType.SDCard) {

            dialogHelper.showDialog(
                "程序升级需要存储权限", "点击'设置'，" +
                        "进入应用信息页，打开并允许定位和存储权限", "转至'设置'", "暂不开启",
                object : DialogInterface.OnClickListener {

                    override fun onClick(di: DialogInterface, i: Int) {
                        dialogHelper.dismissDialog()
                        openAppSettings()
                    }
                },
                object : DialogInterface.OnClickListener {

                    override fun onClick(di: DialogInterface, i: Int) {
                        enterMainScreen()
                    }
                })
        }
    }
    
    
    /**
     * Records the APK URL in Util.apkUrl, shows a non-cancelable dialog with a 0–100 progress bar
     * and binds DownloadWcsApkService, which reports back through serviceConnection. Continue
     * hides the dialog, enables the service's download notification and resumes startup. Browser
     * hides it and opens the URL with ACTION_VIEW without advancing startup.
     */
    private fun showDownloadDialog(versionInfo: VersionInfo) {
                
        //记录下载地址
        Util.apkUrl = versionInfo.versionUrl
    
        val builder = AlertDialog.Builder(this)
        val dialogView = LayoutInflater.from(this).inflate(R.layout.download_other_dialog, null)
        progressBar = dialogView.findViewById<View>(R.id.pb_loading) as SaundProgressBar

        // The indicator's bounds are its intrinsic size widened by 10 dp and heightened by 9 dp
        // before it is handed to the progress bar.
        val indicator = resources.getDrawable(R.drawable.progress_del)
        indicator.bounds = Rect(
            0, 0, indicator.intrinsicWidth + Util.dpToPx(
                this,
                10f
            ),
            indicator.intrinsicHeight + Util.dpToPx(this, 9.0f)
        )
        progressBar?.max = 100
        progressBar?.progress = 0
        progressBar?.setProgressIndicator(indicator)
        progressBar?.setTextColor(progressBar!!.resources.getColor(R.color.text_white))
        progressBar?.visibility = View.VISIBLE
    
        builder.setView(dialogView)
        builder.setCancelable(false)
        
        dialog = builder.create()
        dialog?.show()
    
        // Binds only when this runs in the app's main process, that is, when the process name
        // equals the package name.
        if (applicationInfo.packageName == Util.getProcessName(applicationContext)) {
        
            try {
                val serviceIntent = Intent(this, DownloadWcsApkService::class.java)
        
                //异步绑定Service
                bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
  
        //继续
        val buttonConfirm = dialogView.findViewById<View>(R.id.btn_continue)
        buttonConfirm.setOnClickListener(object : View.OnClickListener {
            
            override fun onClick(view: View) {
           
                if (dialog != null) {
                    dialog!!.dismiss()
                }
          
                //允许显示下载通知
                DownloadWcsApkService.enableNotification()
           
                loadCityList()
            }
        })
        
        
        //直接使用浏览下载
        val btnCancel = dialogView.findViewById<View>(R.id.btn_browser)
        btnCancel.setOnClickListener(object : View.OnClickListener {
            
            override fun onClick(view: View) {
            
                if (dialog != null) {
                    dialog!!.dismiss()
                }
            
                //使用浏览器下载
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(Util.apkUrl)))
            }
        })
    }

    /**
     * 检查版本
     */
    private fun checkVersion() {
        // Compares the stored build string with the installed version code. For example, build
        // "35" against an installed 34 shows the update prompt, while "34", "33" or a non-numeric
        // build such as "v2" continue to loadCityList.
        val versionInfo = PreferenceUtil.getVersionInfo(this)
        val buildStr = versionInfo.build

        //存在新版本
        if (Util.isNumeric(buildStr) && (buildStr.toInt() > Util.getVersionCode(this))) {
            //提示升级
            showUpdateDialog(versionInfo)
        } else {
            //继续
            loadCityList()
        }
    }
    
    /**
     * A stored year below zero means none has been computed yet; the DeviceUtil year is then saved
     * for later launches. Util.deviceYear receives the value in both cases.
     */
    private fun initDeviceYear() {
        //获取设备年份
        var yearOfDevice = PreferenceUtil.getYearOfDevice(this)
        if (yearOfDevice < 0) {
            yearOfDevice = DeviceUtil.getDeviceYear(this)
            PreferenceUtil.saveYearOfDevice(this, yearOfDevice)
        }
        Util.deviceYear = yearOfDevice
        DebugLog.logDebug(logTag, "year of device: $yearOfDevice")
    }

    /**
     * In lifecycleScope, while ACache.cache is null, initializes the cache on IO, keyed by the
     * logged-in user's id or by null for a guest. Then, on the first day of a month, it clears the
     * cache on every launch that day. Failures while clearing are printed and ignored.
     */
    private fun initACache() {
        lifecycleScope.launch {
            if (ACache.cache == null) {
                val sessionManager = UserSessionManager.getInstance()
                if (sessionManager.isLoggedIn()) {
                    withContext(Dispatchers.IO) {
                        ACache.init(this@SplashActivity, UserSessionManager.getInstance().userInfo!!.userId)
                    }
                } else {
                    withContext(Dispatchers.IO) {
                        ACache.init(this@SplashActivity, null)
                    }
                }
            }

            //每个月初清理缓存(1号清理)
            try {
                val today = Calendar.getInstance().get(Calendar.DATE)
                if (today == 1) {
                    withContext(Dispatchers.IO) {
                        ACache.cache.clear()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Adds FLAG_FORCE_NOT_FULLSCREEN, printing any failure. It then opens MainTabActivity with a
     * fade and finishes the splash, but only when neither LoginActivity nor QuickLoginActivity is
     * running; otherwise the splash stays.
     */
    private fun enterMainScreen() {
        try {
            //强制非全屏显示
            window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (!Util.isActivityRunning(applicationContext, LoginActivity::class.java.name) &&
            !Util.isActivityRunning(applicationContext, QuickLoginActivity::class.java.name)
        ) {
            val intent = Intent(this, MainTabActivity::class.java)
            startActivity(intent)
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            finish()
        }
    }

    /**
     * 请求定位服务权限
     */
    private fun requestLocationPermission() {
        //请求定位服务权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The result comes back under 888, and that branch continues to checkVersion whether
            // or not the permissions were granted.
            requestPermissions(locationPermissions, 888)

        } else {
            //显示提示信息(跳转到设置)
            showPermissionDialog(AlertType.Location)
        }
    }

    /**
     * 请求用于存储的权限
     */
    private fun requestStoragePermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Uses 888 rather than 1988, so its result lands in the 888 branch and simply rechecks
            // the version.
            requestPermissions(storagePermissions, 888)
        } else {
            //显示提示信息(跳转到设置)
            showPermissionDialog(AlertType.SDCard)
        }
    }

    /**
     * 监听结果
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 1001 is the user agreement page: only result code 2002 continues to the location and
        // version checks, and other results start nothing here. 1002 is the privacy statement:
        // RESULT_OK moves on to loading the user agreement.
        if (requestCode == 1001) {
            if (resultCode == 2002) {
                //检查定位权限
                if (hasPermissions(locationPermissions, this)) {
                    checkVersion()
                } else {
                    requestLocationPermission()
                }
            }
        } else if (requestCode == 1002) {

            if (resultCode == RESULT_OK) {

                //加载用户协议
                viewModel.loadProtocolInfo()
            }

        }
    }//end onActiviyResult


    override fun onCreate(savedInstanceState: Bundle?) {

        //动画
        setTheme(R.style.NoAnimTheme)
        //禁用页面统计
        PageStatistics.setEnabled(false)
    
        setContentView(R.layout.activity_splash)
        super.onCreate(savedInstanceState)

        val intent = intent

        // When this launch only brought an existing task to the front, the splash closes at once
        // and none of the startup steps run again.
        if ((intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish()
            return
        }


        //获取设备年份
        initDeviceYear()

        //启动后台服务
        startService(Intent(this, MainService::class.java))

        //开始定位
        LocationHelper.getInstance(this).startLocation()
        // These start-up steps run before the network check, so they happen even when no network
        // is available.
        AppState.getInstance(this).init()

        //检查网络
        if (!Util.isNetworkAvailable(this)) {

            //提示用户开启网络
            dialogHelper.showDialog("提示", "请检查网络是否已经打开", "确定", "关闭",
                null,
                object : DialogInterface.OnClickListener {

                    override fun onClick(di: DialogInterface, i: Int) {
                        di.cancel()
                        finish()
                    }
                })
            return
        }

        //ACache初始化
        initACache()

        viewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(application).create(ProtocolViewModel::class.java)
        // Goes on only when the state has a non-empty protocol number equal to the one stored
        // under "protocol_no". For example, stored "12" against "12" proceeds, while stored "12"
        // against "13", or nothing stored, opens UserAgreementActivity with its button shown,
        // under request code 1001.
        viewModel.getProtocolStateData().observe(this, object : Observer<ProtocolState?> {
            override fun onChanged(protocolState: ProtocolState?) {
                val latestProtocolNo =
                    PreferenceUtil.getString3(this@SplashActivity, "protocol_no")
                if (protocolState != null && !Util.isEmptyString(protocolState.getProtocolNo()) && latestProtocolNo == protocolState.getProtocolNo()) {
                    proceedAfterAgreement()
                } else {
                    //启动用户协议页面
                    val userAgreementIntent = Intent(this@SplashActivity, UserAgreementActivity::class.java)
                    userAgreementIntent.putExtra("protocol_show_button", true)
                    startActivityForResult(userAgreementIntent, 1001)
                }
            }
        })

        viewModel.getProtocolInfo().observe(this, ProtocolObserver(this))

        viewModel.getPrivacyProtocol().observe(
            this,
            object : Observer<Protocol?> {
                // The privacy statement is shown again when either its number or the app version
                // differs from what is stored. For example, stored privacy "5" and version "3.1"
                // matching the current ones skip it, but the same number after an app update shows
                // it again. A missing protocol or number goes straight to the user agreement.
                override fun onChanged(protocol: Protocol?) {
                    val latestPrivacyNo = PreferenceUtil.getString3(
                        this@SplashActivity,
                        "privacy_no"
                    )
                    val latestAppVersion = PreferenceUtil.getString3(
                        this@SplashActivity,
                        "privacy_app_version"
                    )
                    val thisAppVersion = Util.getAppVersion(this@SplashActivity)

                    if (protocol != null && !Util.isEmptyString(protocol.getProtocolNo())) {
                        //隐私协议编号与应用版本均未变化时,继续加载用户协议
                        if ((!TextUtils.isEmpty(latestPrivacyNo) && latestPrivacyNo == protocol.getProtocolNo()) &&
                            (!TextUtils.isEmpty(latestAppVersion) && latestAppVersion == thisAppVersion)
                        ) {
                            viewModel.loadProtocolInfo()
                        } else {
                            PrivacyStatementActivity.start(this@SplashActivity, protocol)
                        }
                    } else {
                        viewModel.loadProtocolInfo()
                    }
                }
            })

        // All three observers are registered first, so the results of this load and of the loads
        // it triggers reach them.
        viewModel.loadPrivacyProtocol()
    }


    override fun onDestroy() {
        super.onDestroy()

        // Drops pending progress messages, so none reaches the progress bar after the activity is
        // destroyed.
        progressHandler.removeCallbacksAndMessages(null)

        dialogHelper?.close()
    }

    /**
     * Under 888 the flow continues to checkVersion whatever was granted. Under 1988, a grant goes
     * back through checkVersion, which shows the update prompt again. A denial on API 23+ opens
     * the settings prompt when the system will not show a rationale, for example after "don't ask
     * again", and otherwise asks again through requestStoragePermission, whose result arrives
     * under 888.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        //定位权限
        if (requestCode == 888) {
            //显示更新
            checkVersion()


        } else if (requestCode == 1988) {

            //权限已被授予，则继续检查版本
            if (hasPermissions(storagePermissions, this)) {
                //显示更新
                checkVersion()
            } else {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    //权限已经被禁止,再请求权限将会收到已经拒绝回调
                    if (!shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                        showPermissionDialog(AlertType.SDCard)
                    } else {
                        //继续请求权限
                        requestStoragePermission()
                    }
                } else {
                    //显示提示信息(跳转到设置)
                    showPermissionDialog(AlertType.SDCard)
                }
            }
        }
    }


    /**
     * On a first start, progressValue is 0 and the flag is false, so neither branch runs. Later, a
     * progress of 99 resumes startup, and a return from settings shows the update if storage is
     * now allowed or otherwise enters the main screen.
     */
    override fun onResume() {
        super.onResume()

        //下载完成
        if (progressValue == 99) {
            loadCityList()

        }

        //从设置页面返回
        if (returnedFromSettings) {

            if (hasPermissions(storagePermissions, this)) {
                checkVersion()
            } else {
                enterMainScreen()
            }
        }
    }


}
