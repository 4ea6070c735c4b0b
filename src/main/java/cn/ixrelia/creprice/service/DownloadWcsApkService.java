/*
 * Downloads an APK from Util.apkUrl into a fixed cache file, shows progress in a notification and
 * through an optional ProgressCallback, then opens the package installer. A bound client gets a
 * DownloadBinder, which it uses to attach its callback and Handler and to start a download through
 * restartIfIdle or setDelayedCancel. Both of these call buildNotification before any progress
 * arrives. The network listener posts numbered messages to DownloadHandler, which edits or cancels
 * notification id 0 and, on success, calls cancelAndInstall. The paths, the manager and the
 * notification are static, so they are shared across instances.
 */
package cn.ixrelia.creprice.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.activity.SplashActivity;
import cn.ixrelia.creprice.basic.util.Util;

import com.mivenia.module.net.DownloadListener2;
import com.mivenia.module.net.NetController;
import com.mivenia.module.net.OkHttpRequest;

import io.reactivex.Observable;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class DownloadWcsApkService extends Service {

    /**
     * Set in onCreate to cacheDir plus "creprice.apk". Each download overwrites this file, and
     * cancelAndInstall installs from it.
     */
    private static String apkPath = "";

    private static String cacheDir = "";
    private DownloadBinder binder;
    /**
     * Receives an Integer percent on each reported step, "dismiss" on success and "cancel" from
     * cancelAndInstall.
     */
    private ProgressCallback callback;
    private int progress;
    /**
     * Once true, onProgress stops reporting and posts message 11 instead. retryDownload clears it.
     */
    private boolean finished;
    private static NotificationManager notificationManager;
    private static Notification notification;
    /**
     * Until enableNotification is called, progress messages update the notification object but
     * never post it.
     */
    private static boolean notificationVisible = false;

    private String cancelAction = "action_cancel_download_apk";

    private DownloadHandler handler = new DownloadHandler(new WeakReference<DownloadWcsApkService>(this));
    /**
     * Last percent that was sent, used to throttle updates to whole-percent steps. retryDownload
     * resets it.
     */
    private int lastProgress = 0;
    private boolean completed;
    private Context context = this;
    /**
     * When true, installation after a successful download is postponed by 2 seconds.
     */
    private boolean delayedCancel = false;

    // Messages: 11 cancel, 12 download finished, 13 progress update, 14 download failed
    private static class DownloadHandler extends Handler {
        private WeakReference<DownloadWcsApkService> serviceRef = null;

        public DownloadHandler(WeakReference<DownloadWcsApkService> serviceRef) {
            this.serviceRef = serviceRef;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (serviceRef == null || serviceRef.get() == null)
                return;
            switch (msg.what) {
                case 11:
                    // A cancel only removes notification id 0. It does not stop the network
                    // download.
                    notificationManager.cancel(0);
                    break;
                case 12:
                    notificationManager.cancel(0);
                    DownloadWcsApkService service = serviceRef.get();
                    if (service != null) {

                        // With delayedCancel set, RxJava waits 2000 ms before installing.
                        // Otherwise installation starts right away.
                        if (service.delayedCancel) {
                            Observable.just(true).delay(2000l, TimeUnit.MILLISECONDS).subscribe(isInstalled -> {
                                service.cancelAndInstall();
                            });
                        } else {
                            service.cancelAndInstall();
                        }

                    }
                    break;
                case 13:
                    int progress = msg.arg1;
                    // Below 100 the custom RemoteViews layout is edited in place. For example,
                    // arg1 = 37 shows "37%" and sets the bar to 37 of 100.
                    if (progress < 100) {
                        RemoteViews contentView = notification.contentView;
                        contentView.setTextViewText(R.id.notificationPercent, progress + "%");
                        contentView.setProgressBar(R.id.notificationProgress, 100, progress, false);

                    } else {
                        // At 100 the ongoing progress notification is replaced by a tappable,
                        // auto-cancelling completion notification. It opens SplashActivity with
                        // extra completed="yes", then marks the service completed and stops it.
                        notification.flags = Notification.FLAG_AUTO_CANCEL;

                        notification.contentView = null;
                        Intent resultIntent = new Intent(serviceRef.get().context, SplashActivity.class);
                        resultIntent.putExtra("completed", "yes");
                        PendingIntent resultPendingIntent = PendingIntent.getActivity(serviceRef.get().context, 0, resultIntent,
                                PendingIntent.FLAG_UPDATE_CURRENT);
                        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(serviceRef.get().context, "com.ixlezo.util.notification.channel");
                        mBuilder.setContentTitle("下载完成");
                        mBuilder.setContentText("文件下载完成");
                        mBuilder.setContentIntent(resultPendingIntent);
                        mBuilder.setSmallIcon(R.mipmap.ic_tb);
                        notification = mBuilder.build();
                        serviceRef.get().completed = true;
                        serviceRef.get().stopSelf();
                    }

                    // This runs for both branches. The notification is re-posted under id 0 only
                    // when it has been made visible.
                    if (notificationVisible)
                        notificationManager.notify(0, notification);
                    break;
                case 14:
                    notificationManager.cancel(0);
                    break;
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        System.out.println("是否执行了 onBind");
        // The binder is created in onCreate, so bind calls always return the same DownloadBinder.
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Above API 26 the file goes under the app-specific external cache. Otherwise it goes in a
        // folder named after the package on shared external storage.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            cacheDir = getExternalCacheDir().getPath() + "/Cache/Apk/";
        } else {
            cacheDir = Environment.getExternalStorageDirectory().getPath() + "/" + getPackageName() + "/Cache/Apk/";
        }
        apkPath = cacheDir + "creprice.apk";
        Util.createDir(cacheDir);
        binder = new DownloadBinder();

        // Must be assigned before any handler message arrives, because every message case uses
        // this static manager.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(cancelAction);
    }

    /**
     * Gives a bound client control over the download. The client's own Handler, stored here, is
     * distinct from the service's DownloadHandler.
     */
    public class DownloadBinder extends Binder {

        /**
         * The client's Handler. It must be set before progress arrives, because onProgress posts
         * each raw percent to it as an empty message whose what equals the percent.
         */
        private Handler handler;

        public void setCallback(ProgressCallback callback) {
            DownloadWcsApkService.this.callback = callback;
        }

        public void markFinished() {
            finished = true;
        }

        public void cancelNotification() {
            DownloadWcsApkService.this.handler.sendEmptyMessage(11);
        }

        public Handler getHandler() {
            return handler;
        }

        public void setHandler(Handler handler) {
            this.handler = handler;
        }

        public boolean isFinished() {
            return finished;
        }

        /**
         * Starts a fresh download only when NetController reports no download running. It resets
         * progress and rebuilds the notification first.
         */
        public void restartIfIdle() {
            if (!NetController.getInstance().isDownloading()) {
                progress = 0;
                buildNotification();
                retryDownload();
            }
        }



        /**
         * Stores the install-delay choice, then behaves like restartIfIdle.
         */
        public void setDelayedCancel(boolean delayedCancel) {
            DownloadWcsApkService.this.delayedCancel = delayedCancel;
            if (!NetController.getInstance().isDownloading()) {
                progress = 0;
                buildNotification();
                retryDownload();
            }
        }
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        System.out.println("downloadservice ondestroy");
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        System.out.println("downloadservice onRebind");
    }

    @Override
    public boolean onUnbind(Intent intent) {
        System.out.println("downloadservice onUnbind");
        return super.onUnbind(intent);
    }

    private void startDownload() {
        try {
            // An empty Util.apkUrl makes the call a no-op, with no notification change and no
            // callback.
            if(Util.isEmpty(Util.apkUrl)){
                return;
            }
            File file = prepareApkFile(cacheDir, apkPath);
            OkHttpRequest okHttpRequest = new OkHttpRequest(Util.apkUrl,new HashMap<>(),0);
            // The listener posts messages instead of touching the notification directly, so
            // DownloadHandler applies all changes on its own thread.
            NetController.getInstance().download(okHttpRequest.build(), file, new DownloadListener2() {
                @Override
                public void onError(int status, String errMsg) {
                    Message message = new Message();
                    message.what = 14;
                    handler.sendMessage(message);
                }
                @Override
                public void onSuccess() {
                    // Message 12 is queued before finished is set. Any later progress callback
                    // then takes the cancel branch.
                    handler.sendEmptyMessage(12);
                    finished = true;
                    if (callback != null)
                        callback.onResult("dismiss");
                }

                @Override
                public void onProgress(float percent) {
                    if (!finished) {
                        // The float is truncated, so 41.9 becomes 41.
                        progress = (int) percent;
                        Message message = binder.getHandler().obtainMessage();
                        message.what = progress;
                        binder.getHandler().sendEmptyMessage(message.what);
                        Message msg = handler.obtainMessage();
                        msg.what = 13;
                        msg.arg1 = progress;
                        // Sends only when the percent has risen by at least one. With lastProgress
                        // 41, the value 41 is skipped and 42 is sent and becomes the new
                        // lastProgress.
                        if (progress >= lastProgress + 1) {
                            handler.sendMessage(msg);
                            lastProgress = progress;
                            if (callback != null) {
                                callback.onResult(progress);
                            }
                        }
                    } else {
                        Message message = new Message();
                        message.what = 11;
                        handler.sendMessage(message);
                    }
                }
            });
        } catch (Exception e) {
            Message message = new Message();
            message.what = 14;
            handler.sendMessage(message);
        }
    }

    private File prepareApkFile(String cacheDir, String apkPath) throws IOException {
        Util.createDir(cacheDir);
        File file = new File(apkPath);
        // Any earlier APK is deleted and a new empty file is created, so each download starts from
        // zero bytes.
        if (file.exists())
            file.delete();
        file.createNewFile();
        return file;
    }

    /**
     * Marks the download finished, so the stopSelf check below always passes. It clears the
     * notification, tells the callback "cancel" and then opens the installer only if the APK file
     * exists.
     */
    private void cancelAndInstall() {
        notificationManager.cancel(0);
        binder.markFinished();
        binder.cancelNotification();
        if (binder != null && binder.isFinished()) stopSelf();
        if (callback != null)
            callback.onResult("cancel");
        File file = new File(apkPath);
        if (!file.exists())
            return;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // From Android N on, the file is shared as a FileProvider content URI with authority
        // packageName + ".fileprovider" and a read grant. Earlier versions use a plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri uri = FileProvider.getUriForFile
                    (this, context.getPackageName() + ".fileprovider", file);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file),
                    "application/vnd.android.package-archive");
            // NEW_TASK is required because the activity is started from a service context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private void retryDownload() {
        // Without these resets, onProgress would treat the new download as already finished, and
        // the throttle would skip percents below the old lastProgress.
        finished = false;
        lastProgress = 0;
        startDownload();
    }

    /**
     * Cancels whatever download NetController is running. It works without a service instance.
     */
    public static void stopDownload() {
        NetController.getInstance().cancelDownload();
    }

    public static void enableNotification() {
        notificationVisible = true;
    }


    public void buildNotification() {
        // Notification channels exist from API 26. The channel must exist before a notification
        // that uses its id is built.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("com.ixlezo.util.notification.channel", "aaaaa", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }
        RemoteViews rv = new RemoteViews(getPackageName(), R.layout.layout_notification);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "com.ixlezo.util.notification.channel");

        mBuilder.setTicker("开始下载");
        mBuilder.setSmallIcon(R.mipmap.ic_tb);
        mBuilder.setContent(rv);
        mBuilder.setWhen(System.currentTimeMillis());

        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, SplashActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);
        // Ongoing, so the user cannot swipe it away while downloading. Message 13 at 100 replaces
        // it with an auto-cancel one.
        mBuilder.setOngoing(true);
        notification = mBuilder.build();
    }

}
