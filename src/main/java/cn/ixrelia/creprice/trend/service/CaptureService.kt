/*
 * Runs as a started foreground service that takes one screenshot through MediaProjection and
 * returns it as a Bitmap to a bound client. onStartCommand shows the foreground notification and
 * stores the permission Intent and result code from its extras. It then calls the binder's
 * startCapture, which builds an ImageReader and a mirroring VirtualDisplay sized to the default
 * display. When the first frame arrives, the handler stops the projection and copies the frame
 * into a Bitmap. It crops the top rows by the client's offset and reports through
 * CaptureListener.onCaptured, or passes null on failure. A client must set the listener through
 * the binder before the frame arrives, or the result reaches no one.
 */
package cn.ixrelia.creprice.trend.service

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.PixelFormat
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.Image
import android.media.ImageReader
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.util.DisplayMetrics
import android.util.Log
import android.view.WindowManager
import cn.ixrelia.creprice.R
import cn.ixrelia.creprice.basic.DebugLog

/**
 * 用于截屏工作的前台服务
 */
class CaptureService : Service() {

    /*截屏相关参数*/
    private var mediaProjection: MediaProjection? = null
    /**
     * Result code that goes with projectionData when the projection is requested; it is 0 until
     * onStartCommand reads the "code" extra.
     */
    private var resultCode = 0
    private var virtualDisplay: VirtualDisplay? = null
    private var projectionManager: MediaProjectionManager? = null
    private var imageReader: ImageReader? = null
    /**
     * Stays null until onStartCommand runs; while null, startCapture does nothing.
     */
    private var projectionData: Intent? = null

    /*截屏服务的截屏回调监听*/
    private var listener: CaptureListener? = null

    /**
     * 监听回调
     */
    interface CaptureListener {
        /**
         * Receives the cropped screenshot, or null when setup or frame handling threw.
         */
        fun onCaptured(bitmap: Bitmap?)
        /**
         * Number of pixel rows to drop from the top of the frame. It must be below the image
         * height, or the crop throws and null is delivered.
         */
        fun getCropOffset(): Int
    }

    /**
     * 取消前台服务的提示消息
     */
    private fun cancelNotifications() {
        // cancelAll removes every notification this app has posted, not just the one shown by this
        // service.
        val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        manager.cancelAll()
    }

    /**
     * 显示为前台服务的消息提示
     */
    private fun showForegroundNotification() {
        val notification: Notification

        val builder = Notification.Builder(applicationContext)
        builder.setContentIntent(null)
            .setLargeIcon(BitmapFactory.decodeResource(this.resources, R.mipmap.ic_launcher))
            .setSmallIcon(R.mipmap.ic_launcher_round)
            .setContentText("中国房价截图分享中....")
            .setWhen(System.currentTimeMillis())
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android O and later the notification needs a channel, and this ID must match the
            // channel created below.
            builder.setChannelId("notification_id")
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager =
                getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            val notificationChannel = NotificationChannel(
                "notification_id", "notification_name",
                NotificationManager.IMPORTANCE_LOW
            )
            // Calling this again with the same ID does not add a second channel, so repeated start
            // commands only refresh it.
            notificationManager.createNotificationChannel(notificationChannel)
        }
        notification = builder.build() // 获取构建好的Notification
        notification.defaults = Notification.DEFAULT_SOUND
        // The service becomes foreground before the capture begins, with notification ID 10.
        startForeground(10, notification)
    }

    /**
     * 绑定对象，此处为自定义的类
     */
    private val binder:CaptureBinder = CaptureBinder()

    /**
     * 自定义关于截屏的binder类
     */
    inner class CaptureBinder :Binder(){
        /**
         * 启动截图
         */
        fun startCapture(context:Context){
            // With no stored permission Intent there is nothing to start, so the call is silently
            // ignored.
            projectionData?.let {
                doCapture(context,it, resultCode)
            }
        }

        /**
         * 操作回调监听
         */
        fun setListener(listener: CaptureListener){
            this@CaptureService.listener = listener
        }

        /**
         * 启动截屏方法，保存回调到内部变量mediaProjection中
         */
        @SuppressLint("WrongConstant")
        private fun doCapture(context:Context,projectionData:Intent,resultCode:Int) {
            try {
                DebugLog.logDebug("CaptureService", "Capterure")
                projectionManager = context.getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
                // 获取宽高及像素密度 dpi，为创建 VirtualDisplay 准备参数
                val windowsManager = context.getSystemService(WINDOW_SERVICE) as WindowManager
                // The same width and height size both the ImageReader and the VirtualDisplay, so
                // each frame matches the screen's pixels.
                val width = windowsManager.defaultDisplay.width
                val height = windowsManager.defaultDisplay.height
                val metrics = DisplayMetrics()
                windowsManager.defaultDisplay.getMetrics(metrics)
                val screenDpi = metrics.densityDpi

                // 创建ImageReader实例，参数：分辨率 宽,高 及 最大的图像数量
                imageReader?.close()
                // RGBA_8888 gives 4 bytes per pixel, matching the ARGB_8888 Bitmap copied below.
                // One buffered image is enough because the listener detaches after the first
                // frame.
                imageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 1)

                // 图像帧可用的监听器
                imageReader?.setOnImageAvailableListener(object : ImageReader.OnImageAvailableListener {
                    override fun onImageAvailable(reader: ImageReader) {
                        var bitmap: Bitmap? = null
                        // Stopping the projection and clearing the listener means only this first
                        // frame is handled.
                        if (mediaProjection != null) {
                            // 容易忽略的一步，需要stop一下
                            mediaProjection!!.stop()
                            imageReader?.setOnImageAvailableListener(null, null)
                        }

                        try {
                            // 如果操作不频繁，使用acquireNextImage()
                            val image: Image? = imageReader?.acquireNextImage()
                            image?.let {
                                // The display is released once a frame is in hand; later frames
                                // are not needed.
                                virtualDisplay?.release()
                                virtualDisplay = null
                                val imageWidth = image.width
                                val imageHeight = image.height
                                val planes = image.planes
                                val buffer = planes[0].buffer
                                val pixelStride = planes[0].pixelStride
                                val rowStride = planes[0].rowStride
                                // Rows can be wider than the visible pixels. For example, width
                                // 1080, pixelStride 4 and rowStride 4352 give 4352-4320 = 32 bytes
                                // of padding, so the Bitmap below is 1080+8 = 1088 pixels wide.
                                val rowPadding = rowStride - pixelStride * imageWidth
                                // create bitmap
                                bitmap = Bitmap.createBitmap(
                                    imageWidth + rowPadding / pixelStride,
                                    imageHeight, Bitmap.Config.ARGB_8888
                                )
                                // copyPixelsFromBuffer needs the Bitmap's byte size to match the
                                // buffer, which is why the padded width is used.
                                bitmap?.copyPixelsFromBuffer(buffer)
                                val offset = if (listener == null) 0 else listener!!.getCropOffset()
                                // The second createBitmap drops the padding columns and the top
                                // offset rows. For example, height 2340 with offset 100 keeps rows
                                // 100 to 2339, giving 2240 rows.
                                bitmap = Bitmap.createBitmap(
                                    bitmap!!,
                                    0,
                                    offset,
                                    imageWidth,
                                    imageHeight - offset
                                )
                                // Closing the Image returns its buffer to the reader.
                                it.close()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            Log.e("CaptureService", e.message ?: "")
                            bitmap = null
                        } finally {
                            // Runs whether or not the copy threw, so the notifications are cleared
                            // and the listener always hears back, possibly with null.
                            cancelNotifications()
                            listener?.onCaptured(bitmap)
                        }
                    }
                }, CaptureHandler())
                /**
                 * 真实抓取图片的实现
                 */
                mediaProjection = projectionManager?.getMediaProjection(resultCode, projectionData)
                //得到VirtualDisplay
                virtualDisplay = mediaProjection!!.createVirtualDisplay(
                    "screen-mirror",
                    width,
                    height,
                    screenDpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                    imageReader?.surface,
                    null,
                    null
                )
            } catch (e: Exception) {
                // A failure while building the reader, projection or display is reported as a null
                // bitmap, the same as a failed frame.
                Log.e("CaptureService", e.message ?: "")
                cancelNotifications()
                listener?.onCaptured(null)
            }
        }
    }

    /**
     * 绑定不回调onStartCommand方法，要回调此方法得startService都启动
     */
    override fun onBind(intent: Intent): IBinder? {
        return binder
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        showForegroundNotification() //显示为前台服务的通知提示
        // The permission Intent and result code must be stored before startCapture is called on
        // the next lines, since doCapture reads them.
        projectionData = intent?.getParcelableExtra<Intent>("data")
        // A null intent or a missing "code" extra gives 0.
        resultCode=intent?.getIntExtra("code",0) ?: 0
        binder.startCapture(this@CaptureService)
        return super.onStartCommand(intent, flags, startId)
    }


}
