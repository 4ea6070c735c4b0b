package cn.ixrelia.creprice.basic.app;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.umeng.commonsdk.UMConfigure;

/**
 * Application base of the app (AppResourceHolder, and so MainApplication, extend it). Once the
 * user has answered the privacy statement, initAfterPrivacy runs the part of the start-up that may
 * run without the consent: the analytics SDK's pre-init, with the key and channel of the manifest.
 * Its full init waits for the consent (PrivacyStatementActivity, PrivacyStatementDialog).
 */
public class BaseApplication extends Application {

    public void initAfterPrivacy() {
        try {
            Bundle metaData = getPackageManager()
                    .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
            UMConfigure.preInit(this, metaData.getString("UMENG_APPKEY"), metaData.getString("UMENG_CHANNEL"));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
