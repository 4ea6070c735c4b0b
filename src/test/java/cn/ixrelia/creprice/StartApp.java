package cn.ixrelia.creprice;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import server.BackendServer;

/**
 * The start command (README, "Start the app"): Robolectric is the device. It starts the backend's
 * stand-in, lets the manifest's application start, then starts the launcher activity (or the
 * activity that -Dstart.activity names, with the extras of -Dstart.extras, after the service that
 * -Dstart.service names, if any) and plays the user
 * (AppDriver) until nothing more happens; then it prints what the window of the activity in front
 * (or of the given activity) shows and writes its picture to target/start/screen.png.
 *
 *     mvn -B test -Dtest=StartApp
 *     mvn -B test -Dtest=StartApp -Dstart.activity=cn.ixrelia.creprice.activity.AboutActivity
 *     mvn -B test -Dtest=StartApp -Dstart.activity=... -Dstart.extras="from=radar,count:int=2"
 *     mvn -B test -Dtest=StartApp -Dstart.activity=... -Dstart.extras="info:com.ixlezo.entity.BasicInfo=cityCode=sh;cityName=上海"
 *     mvn -B test -Dtest=StartApp -Dstart.service=com.belvetra.housekeeper.service.MainService -Dstart.activity=...
 *
 * An extra typed with a class name is an object of that class (Serializable) with the fields
 * given as name=value pairs, separated by ";".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer.ensureStarted();
        // A device's storage is mounted (Robolectric's reports none).
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        AppDriver driver = new AppDriver();
        String service = System.getProperty("start.service", "");
        if (!service.isEmpty()) {
            // As the system's am startservice, before the activity; what it asks for comes back first.
            Application app = RuntimeEnvironment.getApplication();
            AppDriver.startService(new Intent().setComponent(new ComponentName(app, service)));
            driver.runUntilQuiet(3000, 60000);
        }
        AppDriver.Screen first = driver.open(firstIntent(RuntimeEnvironment.getApplication()), -1);
        driver.runUntilQuiet(3000, 60000);
        // A given activity is shown even when the app has put another one in front of it (the
        // splash that a screen opens when it finds the app not started).
        boolean given = !System.getProperty("start.activity", "").isEmpty();
        AppDriver.show(given && first != null && !first.activity().isFinishing() ? first : driver.front());
    }

    private static Intent firstIntent(Application app) throws Exception {
        String name = System.getProperty("start.activity", "");
        Intent intent;
        if (name.isEmpty()) {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        } else {
            intent = new Intent().setComponent(new ComponentName(app, name));
        }
        String extras = System.getProperty("start.extras", "");
        for (String pair : extras.split(",")) {
            if (pair.trim().isEmpty()) {
                continue;
            }
            String key = pair.substring(0, pair.indexOf('=')).trim();
            String value = pair.substring(pair.indexOf('=') + 1).trim();
            if (key.endsWith(":int")) {
                intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(value));
            } else if (key.endsWith(":long")) {
                intent.putExtra(key.substring(0, key.length() - 5), Long.parseLong(value));
            } else if (key.endsWith(":bool")) {
                intent.putExtra(key.substring(0, key.length() - 5), Boolean.parseBoolean(value));
            } else if (key.contains(".")) {
                com.google.gson.JsonObject fields = new com.google.gson.JsonObject();
                for (String field : value.split(";")) {
                    fields.addProperty(field.substring(0, field.indexOf('=')), field.substring(field.indexOf('=') + 1));
                }
                Class<?> type = Class.forName(key.substring(key.indexOf(':') + 1));
                intent.putExtra(key.substring(0, key.indexOf(':')),
                        (java.io.Serializable) new com.google.gson.Gson().fromJson(fields, type));
            } else {
                intent.putExtra(key, value);
            }
        }
        return intent;
    }

}
