package cn.ixrelia.creprice.trend.service

import android.os.Handler
import android.os.Looper

/**
 * 截屏图像回调所在的线程：主线程，监听者在这里收到截图后直接更新界面
 */
class CaptureHandler : Handler(Looper.getMainLooper())
