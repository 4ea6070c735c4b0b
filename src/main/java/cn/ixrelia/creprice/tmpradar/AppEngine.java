package cn.ixrelia.creprice.tmpradar;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

/**
 * 雷达、导航页面共用的应用状态：应用的 Context、当前页面，以及外部存储是否可用。
 */
public class AppEngine {
    private static Context sApplicationContext;
    private static Activity sCurrentActivity;

    /** 保存的是给出的 Context 所属的应用 Context */
    public static void setApplicationContext(Context context) {
        sApplicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return sApplicationContext;
    }

    public static void setCurrentActivity(Activity activity) {
        sCurrentActivity = activity;
    }

    public static Activity getCurrentActivity() {
        return sCurrentActivity;
    }

    /** 外部存储（SD 卡）已挂载、可读写 */
    public static boolean hasSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
