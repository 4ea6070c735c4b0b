/*
 * Builds a device diagnostics screen that reads network, device, storage, memory, permission and
 * screen facts and writes each one into its own TextView. onCreate sets the layout, registers this
 * activity as the click listener for five views, and calls fillDiagnoseInfo, which the refresh
 * button calls again. The nested objects NetworkUtil, DeviceInfo, PermissionHelper and
 * ByteFormatter gather the raw values, and ByteFormatter turns byte counts into the text the
 * storage and memory rows show. The IP row is filled later by an asynchronous request, and the
 * share button draws the whole scroll view into a PNG and hands it to a share chooser.
 */
package cn.ixrelia.creprice.activity

import android.Manifest
import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Point
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.StatFs
import android.provider.Settings
import android.telephony.TelephonyManager
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import cn.ixrelia.creprice.R
import cn.ixrelia.creprice.trend.activity.TrendBasicActivity

import com.mivenia.module.net.NetController
import com.mivenia.module.net.OkHttpRequest
import com.mivenia.module.net.StatusCallback

import java.io.File
import java.io.FileOutputStream

import org.json.JSONObject

class DiagnoseActivity : TrendBasicActivity() {

    /**
     * Fixed endpoint for the IP row; requestIpInfo expects its body to be a script assignment that
     * wraps a JSON object.
     */
    private val ipApiUrl = "http://pv.sohu.com/cityjson?ie=utf-8"

    /**
     * Adds up the package-list sizes of every running process, so a process that hosts two
     * packages counts twice; the result counts packages across processes, not processes. A null
     * process list gives 0.
     */
    private fun countRunningProcesses(context: Context): Int {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        var processCount = 0
        activityManager?.let {
            // 获取当前运行的所有进程
            val runningAppProcessList = it.runningAppProcesses

            // 判断list有无数据
            if (runningAppProcessList != null) {
                for (appProcess in runningAppProcessList) {
                    processCount += appProcess.pkgList.size
                }
            }
        }

        return processCount
    }

    /**
     * Refreshes every row on the screen; it is safe to call again because each row's text is
     * overwritten. The network row shows the SSID on Wi-Fi and an operator and generation label on
     * mobile networks.
     */
    private fun fillDiagnoseInfo() {
        //diagnose view
        val loadingView = findViewById<ProgressBar>(R.id.progressbar)
        loadingView.visibility = View.VISIBLE
        if(NetworkUtil.isNetworkConnected(this)) {
            val netType = NetworkUtil.getNetworkType(this)
            val netConnected = findViewById<TextView>(R.id.diagnose_tv_net_ui_type)
            netConnected.setText(R.string.diagnose_net_available)
            if(netType == NetworkUtil.NetworkType.NETWORK_WIFI) {
                val netTypeLabel = findViewById<TextView>(R.id.tv_net_type)
                netTypeLabel.text = NetworkUtil.getWifiSsid(this)
            } else {
                val netTypeLabel = findViewById<TextView>(R.id.tv_net_type)
                netTypeLabel.text = NetworkUtil.getNetworkTypeLabel(netType, this)
            }
        } else {
            val netConnected = findViewById<TextView>(R.id.diagnose_tv_net_ui_type)
            netConnected.setText(R.string.diagnose_net_unavailable)
        }

        val phoneModel = findViewById<TextView>(R.id.tv_phone_model)
        phoneModel.text = DeviceInfo.getModel()

        val osVersion = findViewById<TextView>(R.id.tv_os_version)
        osVersion.text = DeviceInfo.getOsVersion()

        val processCountText = findViewById<TextView>(R.id.tv_system_process)
        processCountText.text = "共有" + countRunningProcesses(this) + "个进程正在运行"

        val rootedText = findViewById<TextView>(R.id.tv_root)
        rootedText.text = if(DeviceInfo.isRooted()) "是" else "否"

        val appVersionId = findViewById<TextView>(R.id.tv_app_version)
        appVersionId.text = getAppVersionLabel(this)

        val gpsEnabled = findViewById<TextView>(R.id.tv_gps)
        gpsEnabled.text = if(DeviceInfo.isGpsEnabled(this)) "开启" else "关闭"

        val locationPermission = findViewById<TextView>(R.id.tv_location_permission)
        locationPermission.text = if(PermissionHelper.hasLocationPermission(this)) "已获得" else "未获得"

        val manufacturerText = findViewById<TextView>(R.id.tv_manufactor)
        manufacturerText.text = DeviceInfo.getManufacturer()

        val sdcardId = findViewById<TextView>(R.id.tv_sdcard)
        sdcardId.text = DeviceInfo.getSdCardStorage()

        val inStorageId = findViewById<TextView>(R.id.tv_internal_storage)
        inStorageId.text = DeviceInfo.getInternalStorage()

        val ramSize = findViewById<TextView>(R.id.tv_memory_size)
        ramSize.text = DeviceInfo.getMemoryInfo(this)

        val resolution = findViewById<TextView>(R.id.tv_screen)
        resolution.text = DeviceInfo.getScreenResolution(this) + " (" + DeviceInfo.getScreenDensityBucket(this) + ")"

        // Starts the IP lookup, whose result arrives through callbacks after this method has
        // returned, so the progress bar is hidden before the IP row changes.
        requestIpInfo()

        loadingView.visibility = View.GONE
    }

    /**
     * Shows the IP row only for a non-null value; a null leaves the row's text and visibility as
     * they were.
     */
    private fun showIp(ip: String?) {
        if (ip != null) {
            val ipText = findViewById<TextView>(R.id.tv_ip)
            ipText.text = ip
            val container = findViewById<LinearLayout>(R.id.ll_ip)
            container.visibility = View.VISIBLE
        }
    }

    /**
     * Writes the capture to share.png in the external cache directory, replacing any earlier file,
     * then shares it. If compress or write throws, the partial file is deleted, so the finally
     * block shares only a completely written image.
     */
    private fun shareScreenshot(context : Context, view: ScrollView) {
        val shareDir =
            context.externalCacheDir!!.toString() + "/share.png"
        val bitmap = captureScrollView(view)

        val file = File(shareDir)
        if(file.exists()) {
            file.delete()
        }

        try{
            FileOutputStream(file).use { os ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, os)
                os.flush()
            }
        } catch(ex: Exception) {
            ex.printStackTrace()
            file.delete()
        } finally {
            if(file.exists()) {
                shareImage(context, shareDir)
            }
        }
    }

    /**
     * Joins the app label and versionName with a space; when the package lookup fails the label is
     * an empty string.
     */
    private fun getAppVersionLabel(context : Context): String {
        return try {
            val pm = context.packageManager
            val info: PackageInfo? = pm.getPackageInfo(context.packageName, 0)
            "${info?.applicationInfo?.loadLabel(pm)} ${info?.versionName}"
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            ""
        }
    }

    private fun shareImage(context : Context, url: String?) {
        val uri: Uri
        if (url != null) {
            uri = Uri.fromFile(File(url))
        } else {
            Toast.makeText(context, "先截屏，再分享", Toast.LENGTH_SHORT).show()
            return
        }
        val shareImageIntent = Intent(Intent.ACTION_SEND)
        shareImageIntent.putExtra(Intent.EXTRA_STREAM, uri)
        shareImageIntent.type = "image/*"
        val chooser = Intent.createChooser(shareImageIntent, "Share screen shot")

        val resInfoList = shareImageIntent.resolveActivity(context.packageManager)

        if (resInfoList != null)
            context.startActivity(chooser)
    }

    private fun openLocationSettings(context: Context) {
        val locationSetting = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
        context.startActivity(locationSetting)
    }

    /**
     * Sends a GET with no parameters. On a network error, or when the body cannot be parsed, the
     * IP row is hidden. A null body leaves the row unchanged.
     */
    private fun requestIpInfo() {
        val request = OkHttpRequest(ipApiUrl, HashMap(), 0)
        NetController.getInstance().execute(request.build(), object: StatusCallback {
            override fun onError(code: Int, msg: String?) {
                val failedViewLayout = findViewById<LinearLayout>(R.id.ll_ip)
                failedViewLayout.visibility = View.GONE
            }

            override fun onResponse(code: Int, data: String?) {
                data ?: return
                // Removes the assignment prefix so the remaining text starts with the JSON object;
                // the fields "cip" and "cname" are then read and shown as "ip city".
                val clipedString = data.replace("var returnCitySN = ", "")

                try {
                    val ipInfo = JSONObject(clipedString)

                    val ip = ipInfo.getString("cip")
                    val cityName = ipInfo.getString("cname")
                    showIp("$ip $cityName")
                }  catch (ex: Exception) {
                    ex.printStackTrace()
                    val failedViewLayout = findViewById<LinearLayout>(R.id.ll_ip)
                    failedViewLayout.visibility = View.GONE
                }
            }

        })
    }

    /**
     * 将ScrollView的完整内容绘制为Bitmap
     */
    private fun captureScrollView(view: ScrollView) : Bitmap {
        // Sums the heights of all children, so the bitmap covers the full scrolled content and not
        // only the visible window. Each child is painted white first because RGB_565 has no alpha
        // channel, so transparent areas need a solid background before drawing.
        var contentHeight = 0
        val bitmap: Bitmap

        // 获取ScrollView实际高度
        for (i in 0 until view.childCount) {
            contentHeight += view.getChildAt(i).height
            view.getChildAt(i)
                .setBackgroundColor(
                    Color.parseColor("#ffffff")
                )
        }

        // 创建对应大小的bitmap
        bitmap = Bitmap.createBitmap(view.width, contentHeight, Bitmap.Config.RGB_565)
        val canvas = Canvas(bitmap)
        view.draw(canvas)
        return bitmap
    }

    /**
     * Classifies the active connection and builds the short labels shown in the network row.
     */
    object NetworkUtil {
        enum class NetworkType {
            NETWORK_WIFI, NETWORK_4G, NETWORK_3G, NETWORK_2G, NETWORK_UNKNOWN, NETWORK_NO
        }

        private fun getActiveNetworkInfo(context : Context): NetworkInfo? {
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

            return connectivityManager?.activeNetworkInfo
        }

        private fun getOperatorName(context: Context): String? {
            val telephoneManager =
                context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            return telephoneManager?.networkOperatorName
        }

        /**
         * Starts at NETWORK_NO and stays there when there is no active or available network. Wi-Fi
         * maps to NETWORK_WIFI. Mobile subtypes map to 2G, 3G or 4G, and unlisted subtypes fall
         * back to their subtype name, where TD-SCDMA, WCDMA or CDMA2000 in any letter case count
         * as 3G. Other connection types give NETWORK_UNKNOWN.
         */
        fun getNetworkType(context: Context) : NetworkType {
            var netType = NetworkType.NETWORK_NO
            val info = getActiveNetworkInfo(context)
            if (info != null && info.isAvailable) {

                if (info.type == ConnectivityManager.TYPE_WIFI) {
                    netType = NetworkType.NETWORK_WIFI
                } else if (info.type == ConnectivityManager.TYPE_MOBILE) {
                    when (info.subtype) {
                        TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_1xRTT, TelephonyManager.NETWORK_TYPE_IDEN, TelephonyManager.NETWORK_TYPE_GSM-> netType =
                            NetworkType.NETWORK_2G
                        TelephonyManager.NETWORK_TYPE_EVDO_A, TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_EVDO_0, TelephonyManager.NETWORK_TYPE_HSDPA, TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_HSPA, TelephonyManager.NETWORK_TYPE_EVDO_B, TelephonyManager.NETWORK_TYPE_EHRPD, TelephonyManager.NETWORK_TYPE_HSPAP, TelephonyManager.NETWORK_TYPE_TD_SCDMA-> netType =
                            NetworkType.NETWORK_3G
                        TelephonyManager.NETWORK_TYPE_LTE, TelephonyManager.NETWORK_TYPE_IWLAN-> netType =  NetworkType.NETWORK_4G
                        else -> {
                            val subtypeName = info.subtypeName
                            netType = if (subtypeName.equals("TD-SCDMA", ignoreCase = true)
                                || subtypeName.equals("WCDMA", ignoreCase = true)
                                || subtypeName.equals("CDMA2000", ignoreCase = true))
                                NetworkType.NETWORK_3G
                            else
                                NetworkType.NETWORK_UNKNOWN
                        }
                    }
                } else {
                    netType = NetworkType.NETWORK_UNKNOWN
                }
            }
            return netType
        }

        /**
         * Mobile labels put the operator name before the generation, for example an operator name
         * followed by " 3G". NETWORK_UNKNOWN and NETWORK_NO give an empty string.
         */
        fun getNetworkTypeLabel(networkType : NetworkType, context: Context): String {
            return when(networkType) {
                NetworkType.NETWORK_WIFI -> "WIFI"
                NetworkType.NETWORK_2G -> "${getOperatorName(context)} 2G"
                NetworkType.NETWORK_3G -> "${getOperatorName(context)} 3G"
                NetworkType.NETWORK_4G -> "${getOperatorName(context)} 4G"
                else -> ""
            }
        }

        /**
         * Returns false when there is no active network.
         */
        fun isNetworkConnected(context : Context): Boolean {
            return getActiveNetworkInfo(context)?.isConnected ?: false
        }

        /**
         * Removes the double quotes Android puts around a readable SSID, so "\"HomeNet\"" becomes
         * HomeNet.
         */
        fun getWifiSsid(context : Context): String {
            val wifiManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
            wifiManager.isWifiEnabled
            val wifiInfo = wifiManager.connectionInfo
            return wifiInfo.ssid.replace("\"", "")
        }
    }

    /**
     * Checks and requests the location and storage permissions used by the location row and the
     * share button.
     */
    object PermissionHelper {
        private const val REQUEST_LOCATION_CODE = 136
        private const val REQUEST_STORAGE_CODE =  137

        private fun isPermissionGranted(permission: String, context: Context): Boolean {
            val permissionCheck = ContextCompat.checkSelfPermission(context, permission)
            return permissionCheck == PackageManager.PERMISSION_GRANTED
        }

        /**
         * Reports true only when both fine and coarse location are granted; one of them alone
         * counts as not granted.
         */
        fun hasLocationPermission(context: Context) : Boolean {
            return isPermissionGranted(
                Manifest.permission.ACCESS_FINE_LOCATION,
                context
            ) && isPermissionGranted(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                context
            )
        }

        fun hasStoragePermission(context: Context) : Boolean {
            return isPermissionGranted(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                context
            )
        }

        /**
         *  Takes the context of an activity to launch a runtime permission dialog
         *  @param activity    The activity that will launch the runtime dialog
         */
        fun requestLocationPermission(activity: Activity) {
            // Runtime requests are made only on API 23 and later; on older versions these
            // permissions are granted at install, so nothing is requested.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                activity.requestPermissions(
                    arrayOf(
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ),
                    REQUEST_LOCATION_CODE
                )
            }
        }

        fun requestStoragePermission(activity: Activity) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                activity.requestPermissions(
                    arrayOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ),
                    REQUEST_STORAGE_CODE
                )
            }
        }
    }

    /**
     * Divides by 1024 at each step, so every unit is binary.
     */
    object ByteFormatter{
        /**
         * Worked examples: 500 gives "500B"; 5000 gives 5000/1024 = 4, so "4KB"; 5,000,000 gives
         * 4882 KB and 4 MB, and scaled = 400 prints "4.0MB". In the MB branch scaled is a whole
         * number times 100, so the digit after the point is always 0.
         */
        fun formatBytes(bytes : Long): String {
            val kb = 1024L
            if(bytes < kb) {
                return bytes.toString() + "B"
            }
            val kbSize = bytes / kb

            if(kbSize < kb) {
                return kbSize.toString() + "KB"
            }
            val mb = kbSize / kb

            if(mb < kb) {
                val scaled = mb * 100L
                return (scaled/100L).toString()+"."+(scaled%100L).toString()+"MB"
            }
            // mb*100/1024 keeps two decimal places in integer arithmetic; for example, 1100 MB
            // gives 110000/1024 = 107, which prints as "1.07GB" because padStart keeps the leading
            // zero. 3072 MB gives exactly 300, which prints as "3.00GB".
            val gb = mb*100/kb//留下累加器种的两位小数

            return (gb/100L).toString()+"."+(gb%100L).toString().padStart(2, '0')+"GB"
        }
    }

    /**
     * Reads device facts from Build, system services and StatFs and formats them as display
     * strings.
     */
    object DeviceInfo {
        fun getManufacturer(): String {
            return Build.MANUFACTURER
        }

        fun getModel(): String {
            val model = Build.MODEL //Model

            // Trim and remove white space
            return if (model != null) {
                // Removes every whitespace character, not only the ends, so "Pixel 7" becomes
                // "Pixel7".
                Regex("\\s*").replace(model.trim { it <= ' ' }, "")
            } else {
                ""
            }
        }

        fun getOsVersion() : String {
            return Build.VERSION.RELEASE
        }

        /**
         * On API 17 and later getRealSize reports the full physical display, including system bar
         * areas. Earlier versions report the app-usable size instead. Without a WindowManager the
         * value comes from resource display metrics. Width is always printed first.
         */
        fun getScreenResolution(context: Context): String {
            val manager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            return if (manager == null) {
                context.resources.displayMetrics.widthPixels.toString() + " x " + context.resources.displayMetrics.heightPixels.toString()
            } else {
                val realSize = Point()
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    manager.defaultDisplay.getRealSize(realSize)
                } else {
                    manager.defaultDisplay.getSize(realSize)
                }
                realSize.x.toString() + " x " + realSize.y.toString()
            }
        }

        /**
         * Total size of the data partition: block size times block count.
         */
        private fun getDataTotalBytes(): Long {
            val path = Environment.getDataDirectory()//获取data文件夹路径
            val stat = StatFs(path.path)
            val blockSize = stat.blockSize.toLong()
            val totalBlocks = stat.blockCount.toLong()
            return blockSize * totalBlocks
        }

        /**
         * 判断是否Root
         */
        fun isRooted(): Boolean {
            // Reports rooted when an "su" file exists in any of these directories. The first match
            // ends the search.
            val paths = arrayOf("/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/", "/system/bin/failsafe/", "/data/local/xbin/", "/data/local/bin/", "/data/local/")
            return paths.any { File(it + "su").exists() }
        }

        /**
         * Densities of 160 dpi and below, and above 640 dpi, return an empty bucket name; for
         * example, 160 gives "" and 480 gives "xxhdpi".
         */
        fun getScreenDensityBucket(context: Context): String {
            return when (getDensityDpi(context)) {
                in 161..240 -> "hdpi"
                in 241..320 -> "xhdpi"
                in 321..480 -> "xxhdpi"
                in 481..640 -> "xxxhdpi"
                else -> ""
            }
        }

        private fun getDensityDpi(context: Context): Int {
            return context.resources.displayMetrics.densityDpi
        }

        /**
         * When external storage is not mounted, both slots stay 0 and the row reads as zero bytes
         * available out of zero.
         */
        fun getSdCardStorage(): String {
            val total = LongArray(2)

            val sdStatus = Environment.getExternalStorageState()

            if (sdStatus == Environment.MEDIA_MOUNTED) {
                val sdcardDir = Environment.getExternalStorageDirectory()//获取外存目录
                val stat = StatFs(sdcardDir.path)
                val blockSize = stat.blockSize.toLong()
                val totalBlocks = stat.blockCount.toLong()
                val availableBlocks = stat.availableBlocks.toLong()

                total[0] = blockSize * totalBlocks
                total[1] = availableBlocks * blockSize
            }


            return "可用${ByteFormatter.formatBytes(total[1])} / 共${ByteFormatter.formatBytes(total[0])}"
        }

        fun getInternalStorage(): String {
            // Slot 0 holds the total and slot 1 holds the available bytes, the same layout
            // getSdCardStorage uses.
            val total = LongArray(2, {_ -> 0})
            total[0] = getDataTotalBytes()
            val path = Environment.getDataDirectory()//获取data文件夹路径
            val stat = StatFs(path.path)
            val blockSize = stat.blockSize.toLong()
            val availableBlocks = stat.availableBlocks.toLong()

            total[1] = availableBlocks * blockSize

            return "可用${ByteFormatter.formatBytes(total[1])} / 共${ByteFormatter.formatBytes(total[0])}"
        }

        /**
         * Shows available RAM and total RAM as reported by ActivityManager.MemoryInfo.
         */
        fun getMemoryInfo(context: Context): String {
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val mi = ActivityManager.MemoryInfo()
            am.getMemoryInfo(mi)

            return "可用${ByteFormatter.formatBytes(mi.availMem)} / 共${ByteFormatter.formatBytes(mi.totalMem)}"
        }

        fun isGpsEnabled(context: Context): Boolean {
            val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

            return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        }

    }

    /**
     * Matches the clicked view against views looked up by id. The share branch runs only when
     * storage permission is already held; otherwise it requests the permission and does not share
     * on that tap. Tapping the location row requests permission only when it is missing.
     */
    override fun onClick(v: View?) {
        if (v == backButton) {
            finish()
        } else if(v == findViewById<ImageView>(R.id.diagnose_iv_share)) {
            if(PermissionHelper.hasStoragePermission(this)) {
                val loadingView = findViewById<ProgressBar>(R.id.progressbar)
                loadingView.visibility = View.VISIBLE

                val diagnoseScrollView = findViewById<ScrollView>(R.id.scrollview)

                shareScreenshot(this, diagnoseScrollView)

                // Sharing runs synchronously between these two visibility changes, so the progress
                // bar is shown only while the capture and write are in progress.
                loadingView.visibility = View.INVISIBLE
            } else {
                PermissionHelper.requestStoragePermission(this)
            }
        } else if(v == findViewById<ImageView>(R.id.diagnose_iv_refresh)) {
            fillDiagnoseInfo()
        } else if(v == findViewById<TextView>(R.id.tv_gps)) {
            openLocationSettings(this)
        } else if(v == findViewById<TextView>(R.id.tv_location_permission)) {
            if(!PermissionHelper.hasLocationPermission(this)) {
                PermissionHelper.requestLocationPermission(this)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The layout is set before super.onCreate runs, so the views already exist when the base
        // class's onCreate executes.
        setContentView(R.layout.ly_new_diagnose)

        super.onCreate(savedInstanceState)

        val backButton = findViewById<View>(R.id.back_button)
        backButton.setOnClickListener(this)

        val refreshButton = findViewById<ImageView>(R.id.diagnose_iv_refresh)
        refreshButton.setOnClickListener(this)

        val shareButton = findViewById<ImageView>(R.id.diagnose_iv_share)
        shareButton.setOnClickListener(this)

        val gpsButton = findViewById<TextView>(R.id.tv_gps)
        gpsButton.setOnClickListener(this)

        val locationPermission = findViewById<TextView>(R.id.tv_location_permission)
        locationPermission.setOnClickListener(this)

        // Fills every row once at startup; later refreshes come from the refresh button.
        fillDiagnoseInfo()
    }
}
