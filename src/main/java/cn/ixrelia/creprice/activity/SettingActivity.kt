/*
 * Shows the settings screen and runs the in-app update flow. Each row's click opens another
 * screen, and the version rows start checkVersion. checkVersion compares the stored build number
 * with the installed version code and makes sure storage permission is held; if the request is
 * granted, onRequestPermissionsResult runs it again. It then shows a confirm dialog, then a
 * progress dialog, and binds DownloadWcsApkService in the main process. On connection the service
 * gets messageCallback, which finishes the activity on "finish", and handler, which moves
 * progressBar to the percentage carried in each message.
 */
package cn.ixrelia.creprice.activity

import android.Manifest
import android.app.ActivityManager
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
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import cn.ixrelia.creprice.R
import cn.ixrelia.creprice.basic.util.PreferenceUtil
import cn.ixrelia.creprice.basic.util.ToastUtil
import cn.ixrelia.creprice.basic.util.Util
import cn.ixrelia.creprice.service.DownloadWcsApkService
import cn.ixrelia.creprice.service.ProgressCallback
import cn.ixrelia.creprice.trend.activity.TrendBasicActivity
import cn.ixrelia.creprice.basic.view.SaundProgressBar

class SettingActivity : TrendBasicActivity() {

    /**
     * Set only when the confirm button inflates the progress dialog. The service is bound after
     * that assignment, so handler messages arriving through the binder find it set.
     */
    private var progressBar: SaundProgressBar? = null
    /**
     * Last progress value the handler received, read against the bar's max of 100.
     */
    var downloadProgress = 0

    /**
     * 需要进行检测的权限数组
     */
    private val storagePermissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /**
     * 权限请求码
     */
    private val permissionRequestCode = 888

    /**
     * Registered on the service binder in onServiceConnected. It reacts only to the exact string
     * "finish" and ignores every other payload.
     */
    private val messageCallback = object : ProgressCallback {
        override fun onResult(msg: Any?) {
            // The isFinishing check avoids calling finish a second time when the activity is
            // already closing.
            if ("finish" == msg && !isFinishing) {
                finish()
            }
        }
    }

    // 写个handler
    val handler: Handler = object : Handler() {
        // The progress percentage travels in msg.what rather than in arg1 or obj; for example,
        // what = 42 moves the bar to 42 of 100.
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            //更新进度哦
            downloadProgress = msg.what
            progressBar!!.setProgress(downloadProgress)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        // This activity is the click listener for every row, and onClick tells the rows apart by
        // comparing views.
        findViewById<RelativeLayout>(R.id.userAgreementLayout).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.privacyLayout).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.fullmember_explain).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.fullmember_service).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.aboutLayout).setOnClickListener(this)
        // This row is a TextView rather than a RelativeLayout; it and versionLayout both lead to
        // checkVersion.
        findViewById<TextView>(R.id.checkVersionLayout).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.versionLayout).setOnClickListener(this)
        findViewById<ImageView>(R.id.backBtn).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        // Each branch looks the view up again and compares it with the clicked view, so the views
        // registered in onCreate must keep these ids.
        if (v == findViewById<ImageView>(R.id.backBtn)) {
            finish()
        } else if (v == findViewById<RelativeLayout>(R.id.userAgreementLayout)) {
            UserAgreementActivity.start(this)
        } else if (v == findViewById<RelativeLayout>(R.id.privacyLayout)) {
            PrivacyActivity.start(this)
        } else if (v == findViewById<RelativeLayout>(R.id.aboutLayout)) {
            startActivityWithFade(AboutActivity::class.java)
        } else if (v == findViewById<RelativeLayout>(R.id.fullmember_explain)) {
            startActivityWithFade(ExplainActivity::class.java)
        } else if (v == findViewById<RelativeLayout>(R.id.fullmember_service)) {
            startActivityWithFade(VipServiceExplainActivity::class.java)
        } else if (v == findViewById<RelativeLayout>(R.id.versionLayout) || v == findViewById<TextView>(R.id.checkVersionLayout)) {
            //版本检测
            checkVersion()
        }
    }

    //权限申请场景
    private fun requestStoragePermission() {

        // Runtime requests exist only from API 23. Below that, permissions come with the install,
        // so the user is sent to the settings dialog instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(storagePermissions, permissionRequestCode)
        } else {
            showPermissionDialog()
        }

    }

    /**
     * Shows the update dialog only when the stored build is newer and storage permission is held;
     * otherwise it requests permission or shows an up-to-date toast.
     */
    private fun checkVersion() {
        try {
            // 检查更新
            val version = PreferenceUtil.getVersionInfo(this)
            // version.build is a string parsed to an Integer. For example, "57" against installed
            // code 56 opens the dialog, while "56" shows the toast. A non-numeric value throws and
            // lands in the catch below.
            if (Util.isNotEmpty(version.build)
                    && Integer.valueOf(version.build) > Util.getVersionCode(this)) {

                // Returns without showing anything; onRequestPermissionsResult calls checkVersion
                // again once the permission is granted.
                if (!hasPermissions(storagePermissions, this)) {
                    requestStoragePermission()
                    return
                }

                val builder = AlertDialog.Builder(this@SettingActivity)
                // Not cancelable, so only the two buttons close the dialog.
                builder.setCancelable(false)
                val update_view = LayoutInflater.from(this@SettingActivity)
                        .inflate(R.layout.user_layout_checkupdate, null)
                builder.setView(update_view)
                val updateString = version.message
                val mDialog: AlertDialog
                val versionInfo = update_view
                        .findViewById<View>(R.id.txt_check_update) as TextView
                val txt_cancel = update_view
                        .findViewById<View>(R.id.txt_cancel) as TextView
                val txt_confirm = update_view
                        .findViewById<View>(R.id.txt_confirm) as TextView
                versionInfo.text = updateString
                mDialog = builder.create()
                // Confirm replaces the prompt with a progress dialog and then starts the download
                // service.
                txt_confirm.setOnClickListener {
                    // 开启文件操作所需权限
                    if (!hasPermissions(arrayOf<String>(Manifest.permission.WRITE_EXTERNAL_STORAGE), this@SettingActivity)) {
                        ToastUtil.showToast("请授予读写SD卡的权限")
                        showPermissionDialog()
                    }
                    mDialog.dismiss()
                    val url = version.versionUrl
                    // Stored in Util.apkUrl so that txt_test can open the same URL in a
                    // browser.
                    Util.apkUrl = url

                    //设置对话框内容

                    // 写个builder
                    val builder2 = AlertDialog.Builder(this@SettingActivity)
                    //获取视图
                    val update_progress = LayoutInflater.from(this@SettingActivity)
                            .inflate(R.layout.user_layout_updateprogress, null)
                    //文本说明
                    val txt_test = update_progress
                            .findViewById<View>(R.id.txt_test) as TextView
                    //进度条
                    progressBar = update_progress
                            .findViewById<View>(R.id.progressBar) as SaundProgressBar
                    //关闭
                    val txt_cannel = update_progress
                            .findViewById<View>(R.id.txt_cannel) as TextView
                    // A max of 100 makes the values arriving in msg.what read as percentages.
                    progressBar?.max = 100
                    val drawble = resources.getDrawable(R.drawable.reis)
                    // The indicator is made wider than the drawable's own size by 10dp and taller
                    // by 9dp; its bounds must be set before the bar receives it.
                    val indicatorwidth = drawble.intrinsicWidth + Util.dip2px(this@SettingActivity, 10f)
                    val indicatorHeight = drawble.intrinsicHeight + Util.dip2px(this@SettingActivity, 9f)
                    drawble.setBounds(Rect(0, 0, indicatorwidth, indicatorHeight))
                    progressBar?.setProgressIndicator(drawble)
                    progressBar?.setProgress(0)
                    progressBar?.setTextColor(resources
                            .getColor(R.color.white))
                    progressBar?.visibility = View.VISIBLE
                    //显示对话框
                    builder2.setView(update_progress)
                    builder2.setCancelable(false)
                    //创建
                    val dialog = builder2.create()
                    // The dialog is shown before the service is bound, so the progress bar is on
                    // screen before any progress arrives.
                    dialog.show()

                    //启动服务
                    //软件下载相关
                    // 启动更新程序
                    val mainName = applicationInfo.packageName
                    // Binding happens only when the current process name equals the package name.
                    // If the process isn't listed, the name is null and no binding happens.
                    val serviceName = applicationContext.getCurrentProcessName()
                    if (mainName == serviceName) {
                        try {
                            val intent = Intent(this@SettingActivity,
                                    DownloadWcsApkService::class.java)
                            // BIND_AUTO_CREATE creates the service if it isn't running;
                            // serviceConnection then registers the callbacks.
                            bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }
                    // Closes the progress dialog and calls
                    // DownloadWcsApkService.enableNotification.
                    txt_cannel.setOnClickListener {
                        //先关闭对话框
                        dialog.dismiss()
                        DownloadWcsApkService.enableNotification()
                        onUpdateCancelled()
                    }

                    // Opens Util.apkUrl in whatever app handles ACTION_VIEW for that URI.
                    txt_test.setOnClickListener {
                        //关掉
                        mDialog.dismiss()
                        val uri = Uri.parse(Util.apkUrl)
                        val intent = Intent(Intent.ACTION_VIEW, uri)
                        startActivity(intent)
                    }
                }
                // Declining the update only closes the prompt; no service is started.
                txt_cancel.setOnClickListener {
                    //关闭
                    mDialog.dismiss()
                    onUpdateCancelled()
                }
                mDialog.show()
            } else {
                //提示
                ToastUtil.showToast("当前已是最新版")
            }

        } catch (e: Exception) {
            // Any failure, including a non-numeric build, is printed and ends the check.
            e.printStackTrace()
            onUpdateCancelled()
        }

    }

    /**
     * Handles only this screen's request code. If granted, the check runs again. If denied while a
     * rationale can still be shown, the permission is asked for again. If the user chose not to be
     * asked again, the settings dialog opens. Before API 23, requestStoragePermission itself shows
     * that dialog.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == permissionRequestCode) {
            if (hasPermissions(storagePermissions, this@SettingActivity)) {
                checkVersion()
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //用户是否勾选了不再询问
                if (this@SettingActivity.shouldShowRequestPermissionRationale(storagePermissions[0])) {
                    requestStoragePermission()
                } else {
                    showPermissionDialog()
                }
            } else {
                requestStoragePermission()
            }
        }
    }

    private fun onUpdateCancelled() {

    }

    /**
     * 显示设置权限提示框
     */
    private fun showPermissionDialog() {
        // The positive button opens this app's details page in system settings, and the negative
        // button closes the activity.
        dialogUtil.showDialog("提示", "程序运行需要相应的权限,请设置程序获得这些权限后,再进行操作", "确定", "取消", DialogInterface.OnClickListener { _, _ ->
            val intent = Intent()
            // NEW_TASK starts the settings page in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                intent.data = Uri.fromParts("package", packageName, null)
            } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                intent.action = Intent.ACTION_VIEW
                intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails")
                intent.putExtra("com.android.settings.ApplicationPkgName", packageName)
            }
            startActivity(intent)
        }, DialogInterface.OnClickListener { _, _ -> finish() })
    }


    private val serviceConnection: ServiceConnection
            // 连接远程服务
            = object : ServiceConnection {

        // Registers the callback and the handler before calling restartIfIdle, so whatever the
        // service then reports reaches this activity.
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            // 向服务注册显示ui的回调，用于更新进度条等
            val downloadBinder: DownloadWcsApkService.DownloadBinder
            // The cast needs the service in this same process, which is why binding happens only
            // in the main process.
            downloadBinder = service as DownloadWcsApkService.DownloadBinder
            println("服务启动!!!")
            println("服务启动!!!")
            downloadBinder.setCallback(messageCallback)
            downloadBinder.setHandler(handler)
            downloadBinder.restartIfIdle()
        }

        override fun onServiceDisconnected(name: ComponentName) {

        }
    }

    /**
     * Finds this process by pid among the running app processes; returns null when no entry
     * matches.
     */
    fun Context.getCurrentProcessName(): String? {
        val pid = android.os.Process.myPid()
        val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val process = activityManager.runningAppProcesses.find { pid == it.pid }
        return process?.processName
    }
}
