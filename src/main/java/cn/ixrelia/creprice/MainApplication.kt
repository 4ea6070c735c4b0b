/*
 * Sets up the app process. onCreate records the application and tracks the front activity through
 * lifecycle callbacks. It then runs the SDK and network setup only in the main process; other
 * processes just get their own WebView data directory. initSdks configures analytics, maps, crash
 * capture, the network client with its connectivity check, image loading and push, most of it
 * inside one try, so a throwing step skips the steps after it but never stops startup.
 * onTrimMemory frees image, network and location resources under moderate or higher pressure and
 * logs a snapshot from buildDiagnostics. getData and clearData hold a single lazily made data
 * store.
 */
package cn.ixrelia.creprice

import android.app.Activity
import android.content.ComponentCallbacks2
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.webkit.WebView

import cn.ixrelia.creprice.activity.DiagnoseActivity
import cn.ixrelia.creprice.basic.DebugLog
import cn.ixrelia.creprice.basic.context.AppResourceHolder
import cn.ixrelia.creprice.basic.context.ContextHolder
import cn.ixrelia.creprice.basic.crash.CrashHandler
import cn.ixrelia.creprice.basic.location.LocationHelper
import cn.ixrelia.creprice.basic.util.Logger
import cn.ixrelia.creprice.basic.util.PreferenceUtil
import cn.ixrelia.creprice.basic.util.ToastUtil
import cn.ixrelia.creprice.basic.util.Util
import cn.ixrelia.creprice.util.ErrorResponseInterceptor
import cn.ixrelia.creprice.util.ShareLimits
import cn.jpush.android.api.JPushInterface

import com.baidu.mapapi.SDKInitializer
import com.didiglobal.booster.instrument.ShadowAsyncTask
import com.didiglobal.booster.instrument.ShadowWebView
import com.umeng.commonsdk.UMConfigure
import com.mivenia.module.net.NetController
import com.mivenia.module.net.NetworkChecker
import com.vincent.module.image.ImageLoader

import io.reactivex.plugins.RxJavaPlugins

import java.lang.ref.WeakReference

import okhttp3.Interceptor

import pl.com.salsoft.sqlitestudioremote.SQLiteStudioService

class MainApplication : AppResourceHolder() {

    /**
     * Bound to the main looper so work posted from any thread, such as the offline toast, runs on
     * the UI thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private val tag = MainApplication::class.java.simpleName
    /**
     * Compared with the current process name: only the process with exactly this name runs
     * initSdks.
     */
    private val appPackage = "cn.ixrelia.creprice"

    companion object {
        init {
            // Runs once when the class is loaded, before any onCreate.
            ShadowAsyncTask.optimizeAsyncTaskExecutor()
        }

        /** The application, and the page in front (the older screens read both as fields). */
        @JvmField var instance: MainApplication? = null
        @JvmField var currentActivity: Activity? = null
    }

    override fun onCreate() {
        super.onCreate()
        // Set first, so anything reached during the setup below can already read the instance.
        instance = this
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            // before onCreate too: the older screens inflate their views before calling super.onCreate
            override fun onActivityPreCreated(a: Activity, b: Bundle?) { currentActivity = a }
            override fun onActivityCreated(a: Activity, b: Bundle?) { currentActivity = a }
            override fun onActivityStarted(a: Activity) {}
            override fun onActivityResumed(a: Activity) { currentActivity = a }
            override fun onActivityPaused(a: Activity) {}
            override fun onActivityStopped(a: Activity) {}
            override fun onActivitySaveInstanceState(a: Activity, b: Bundle) {}
            // Cleared only if it is still the destroyed activity, so a newer activity that resumed
            // before an older one was destroyed stays recorded.
            override fun onActivityDestroyed(a: Activity) { if (currentActivity === a) currentActivity = null }
        })
        val processName = Util.getProcessName(this)
        DebugLog.logDebug(tag, "process___$processName")
        try {
            // Secondary processes skip the SDKs; from API 28 WebView will not share one data
            // directory between processes, so each process gets a suffix named after itself.
            if (appPackage != processName) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {    // 28
                    WebView.setDataDirectorySuffix(processName)
                }
            } else {
                initSdks()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Runs in every process and outside the try, so it happens even when setup throws.
        ShadowWebView.preloadWebView(this)
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // Worked levels: TRIM_MEMORY_RUNNING_LOW (10) and TRIM_MEMORY_UI_HIDDEN (20) are below
        // TRIM_MEMORY_MODERATE (60) and return here, while TRIM_MEMORY_COMPLETE (80) goes on to
        // free caches.
        if (level < ComponentCallbacks2.TRIM_MEMORY_MODERATE) {
            return
        }
        ImageLoader.getInstance().clearMemory(this)
        NetController.getInstance().clearMemory()
        val locationHelper = LocationHelper.getInstance(this)
        // Location updates are stopped here and not restarted by this class.
        locationHelper.stopLocation()
        // Diagnostics are only logged; a failure while building them is printed and ignored.
        try {
            val diagnostics = buildDiagnostics()
            diagnostics["Level"] = level.toString()
            DebugLog.logDebug(tag, "onTrimMemory__${level}____$diagnostics")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initSdks() {
        DebugLog.logDebug(tag, "=====application====init============")
        try {
            // Kept in its own try, so a failure here does not skip the SDK setup below; errors
            // that reach this handler are printed and logged.
            RxJavaPlugins.setErrorHandler { error ->
                error.printStackTrace()
                DebugLog.logDebug(tag, "MainApplication setRxJavaErrorHandler "+error.message)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            UMConfigure.setLogEnabled(false)
            // A non-empty privacy_no preference leads to a full init with an empty app key;
            // otherwise only preInit runs, with key and channel read from the manifest meta-data.
            if (PreferenceUtil.getString(this, "privacy_no")?.isNotEmpty() == true) {
                UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, "")
            } else {
                val appInfo = packageManager
                    .getApplicationInfo(packageName, PackageManager.GET_META_DATA)
                val appKey = appInfo.metaData.getString("UMENG_APPKEY")
                val channel = appInfo.metaData.getString("UMENG_CHANNEL")
                UMConfigure.preInit(this, appKey, channel)
            }

            // 百度地图SDK
            SDKInitializer.initialize(this)

            // 初始化异常捕获
            CrashHandler.getInstance().init(this)

            ContextHolder.setContext(this)

            // SQLiteStudio 远程服务
            if (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) {
                SQLiteStudioService.instance().start(this)
            }

            // 注册网络库

            val interceptors = mutableListOf<Interceptor>()
            interceptors.add(ErrorResponseInterceptor())
            // Registers the app with the network client, with ErrorResponseInterceptor as its only
            // interceptor and the connectivity checker below.
            NetController.getInstance().init(this, ShareLimits.getMaxImageSize(),
                false, object : NetworkChecker {
                    override fun isConnected(): Boolean {
                        val isConnected = Util.isNetworkConnected(this@MainApplication)

                        // When offline, the toast is posted to the main handler so it shows on the
                        // UI thread whatever thread runs the check; the result is returned at once
                        // either way.
                        if (!isConnected) {
                            mainHandler.post(Runnable {
                                ToastUtil.showToast(this@MainApplication, "请检查网络连接")
                            })
                        }

                        return isConnected
                    }
                }, interceptors)

            NetController.getInstance().setReadBufferSize(ShareLimits.getMaxThumbSize())

            ImageLoader.initialize(this)

            // 调试日志开关
            DebugLog.setEnabled(false)
            Logger.setEnabled(false)

            JPushInterface.setDebugMode(false)
            JPushInterface.init(this)

            // The call exists only from KITKAT (API 19), hence the guard.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                WebView.setWebContentsDebuggingEnabled(false)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Collects model, OS version and memory text, and adds a UI entry with the current activity's
     * string form only while the weak reference still holds one.
     */
    private fun buildDiagnostics(): HashMap<String, String> {
        val diagnostics = HashMap<String, String>()
        diagnostics["Model"] = DiagnoseActivity.DeviceInfo.getModel()
        diagnostics["OS"] = DiagnoseActivity.DeviceInfo.getOsVersion().toString()
        diagnostics["Memory"] = DiagnoseActivity.DeviceInfo.getMemoryInfo(this)
        val activityRef: WeakReference<Activity>? = currentActivityRef
        if (activityRef != null && activityRef.get() != null) {
            diagnostics["UI"] = currentActivityRef?.get().toString()
        }
        return diagnostics
    }

    /** The store of the housekeeper screens (com.belvetra.housekeeper), made on first use. */
    private var housekeeperData: com.belvetra.housekeeper.parser.Data? = null

    /**
     * Creates the store with this application on the first call and returns that same instance on
     * later calls.
     */
    fun getData(): com.belvetra.housekeeper.parser.Data =
        housekeeperData ?: com.belvetra.housekeeper.parser.Data(this).also { housekeeperData = it }

    /** Drops that store: the next getData starts empty. */
    fun clearData() {
        housekeeperData = null
    }
}
