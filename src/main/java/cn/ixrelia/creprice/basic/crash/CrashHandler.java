/*
 * Installs itself as the process-wide uncaught exception handler and writes crash reports to a log
 * file for each day on external storage. init must run first: it stores the context, remembers the
 * previous default handler and purges old logs. On a crash, handleException fills deviceInfo with
 * the package version and the Build fields. saveCrashInfo then formats a timestamp, those entries
 * and the stack traces, and hands the text to writeToFile. Afterwards control passes to the
 * previous handler if there was one; otherwise the process is killed after a three-second pause.
 */
package cn.ixrelia.creprice.basic.crash;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;

import cn.ixrelia.creprice.basic.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("SimpleDateFormat")
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public static String TAG = "MyCrash";

    //系统默认的UncaughtException处理类
    private Thread.UncaughtExceptionHandler defaultHandler;
    //CrashHandler实例
    private static CrashHandler INSTANCE = new CrashHandler();
    //程序的Context对象
    private Context context;
    //用来存储设备信息和异常信息
    private Map<String, String> deviceInfo = new HashMap<String, String>();

    //用于格式化日期,作为日志文件名的一部分
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * 保证只有一个CrashHandler实例
     */
    private CrashHandler() {

    }

    /**
     * 获取CrashHandler实例 ,单例模式
     */
    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    /**
     * The path ends with a separator so writeToFile can append the file name directly, and it is
     * the same directory deleteOldLogs scans.
     */
    public static String getCrashDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "crash" + File.separator;
    }

    /**
     * 初始化
     *
     * @param context
     */
    public void init(Context context) {
        this.context = context;
        // Captured before being replaced, so uncaughtException can still hand the crash to the
        // handler that was installed earlier.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        // Removes logs older than five days, judged by the date in the file name, not by file
        // timestamps.
        deleteOldLogs(5);
    }

    /**
     * 当UncaughtException发生时会转入该重写的方法来处理
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // handleException returns false after logging, so the previous handler runs whenever init
        // found one; the sleep-and-kill branch runs only when there was none.
        if (!handleException(ex) && defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        } else {
            //延迟3秒，执行程序结束
            SystemClock.sleep(3000);
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }

    /**
     * 自定义错误处理,收集设备信息并保存日志文件.
     *
     * @param ex
     * @return 始终返回false,交由默认处理器继续处理
     */
    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }
        // Any failure while collecting or saving is printed and swallowed, including an
        // IOException thrown by the fallback write, so the crash still reaches the handler chain.
        try {
            //收集设备参数信息
            collectDeviceInfo(context);
            //保存日志文件
            saveCrashInfo(ex);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 保存错误信息到文件中
     *
     * @param ex
     * @return 返回文件名称
     * @throws IOException
     */
    private String saveCrashInfo(Throwable ex) throws IOException {
        StringBuffer sb = new StringBuffer();
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String date = formatter.format(new Date());
            // Each report starts on a fresh line with a timestamp to the second, since several
            // reports can share one daily file.
            sb.append("\r\n" + date + "\n");
            for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                sb.append(key + "=" + value + "\n");
            }
            StringWriter writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            ex.printStackTrace(printWriter);
            // Each cause in the chain is also printed as its own full trace, after the top-level
            // trace.
            Throwable cause = ex.getCause();
            while (cause != null) {
                cause.printStackTrace(printWriter);
                cause = cause.getCause();
            }
            printWriter.flush();
            printWriter.close();
            sb.append(writer.toString());
            return writeToFile(sb.toString());
        } catch (Exception e) {
            Log.e(TAG, "an error occured while writing file...", e);
            writeToFile(sb.append("an error occured while writing file...\r\n").toString());
        }
        return null;
    }

    /**
     * 将错误信息写入到文件exception信息中
     *
     * @param sb
     * @throws IOException
     */
    private String writeToFile(String sb) throws IOException {
        // Names hold only the day, so every crash on one day is appended to the same
        // crash-yyyy-MM-dd.log, opened in append mode below.
        String time = dateFormat.format(new Date());
        String fileName = "crash-" + time + ".log";
        // When external storage is not mounted nothing is written, yet the file name is still
        // returned.
        if (FileUtils.isExternalStorageMounted()) {
            String path = getCrashDir();
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            FileOutputStream fos = new FileOutputStream(path + fileName, true);
            try {
                fos.write(sb.getBytes());
                fos.flush();
            } finally {
                fos.close();
            }
        }
        return fileName;
    }

    /**
     * 删除 xx天以前log
     */
    public void deleteOldLogs(final int days) {
        FileUtils.deleteFiles(getCrashDir(), new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                // A zero or positive count becomes a negative offset, e.g. 5 gives -5; a negative
                // argument is used unchanged.
                int offset = days;
                if (offset >= 0) {
                    offset = days * -1;
                }
                String logName = FileUtils.getFileNameWithoutExtension(filename);
                String cutoffName = "crash-" + DateUtil.getDateByOffset(offset);
                // Names are compared as text, and a log is deleted when its name sorts at or
                // before the cutoff; this matches date order only if DateUtil returns dates in the
                // same yyyy-MM-dd form as the file names.
                return cutoffName.compareTo(logName) >= 0;
            }
        });
    }

    /**
     * 收集设备参数信息
     *
     * @param context
     */
    public void collectDeviceInfo(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                // A null versionName is stored as the text "null", so the map never holds a null
                // value.
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = pi.versionCode + "";
                deviceInfo.put("versionName", versionName);
                deviceInfo.put("versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "an error occured when collect package info", e);
        }
        // Every declared field of Build is read statically; a field whose read or toString throws
        // is logged and skipped without stopping the loop. Entries stay in deviceInfo and are
        // overwritten on the next call.
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                deviceInfo.put(field.getName(), field.get(null).toString());
            } catch (Exception e) {
                Log.e(TAG, "an error occured when collect crash info", e);
            }
        }
    }
}
