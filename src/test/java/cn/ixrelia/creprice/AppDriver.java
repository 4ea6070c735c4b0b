package cn.ixrelia.creprice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.ixrelia.creprice.trend.activity.TrendBasicActivity;

/**
 * Plays the system and the user of the app under Robolectric: it opens activities as the app
 * starts them (and services), as their launch modes say, returns results to the activities that
 * wait for them, grants the permissions asked for (and allows them on the app's settings page
 * where the app offers it), declines an offered update, closes the first launch's help
 * (help_close) and, while agreeing is on, agrees where a screen asks for consent (a view
 * tv_agree). Used by the start command and the start's tests.
 */
public class AppDriver {
    /** Whether the user agrees where a screen asks for consent. */
    public boolean agree = true;
    /** Whether the user grants the permissions asked for (else denies them, and stays off the settings page). */
    public boolean grant = true;
    /**
     * Whether the user answers a dialog: goes to the settings page that it offers while granting,
     * else declines what it offers (else leaves it open).
     */
    public boolean decline = true;

    /** The activities open, the one in front last, each with the request that started it. */
    private final Deque<Screen> screens = new ArrayDeque<>();
    /** The last permission request answered. */
    private ShadowActivity.PermissionsRequest answered;
    /** Every activity opened so far, in order. */
    public final List<String> opened = new ArrayList<>();

    public static class Screen {
        final ActivityController<? extends Activity> controller;
        final int requestCode;
        final Intent intent;

        Screen(ActivityController<? extends Activity> controller, int requestCode, Intent intent) {
            this.controller = controller;
            this.requestCode = requestCode;
            this.intent = intent;
        }

        public Activity activity() {
            return controller.get();
        }
    }

    /**
     * The device's clock moves on with the time the driver waits, so frames come one by one as on
     * a device: with Robolectric's unpaused Choreographer, idle() draws at once each frame that an
     * animation asks for, and a repeating one (the map tab's loading spinner) never lets it end.
     */
    public AppDriver() {
        ShadowChoreographer.setPaused(true);
    }

    /**
     * Clears what the app keeps in static fields, as a new process starts without it (Robolectric
     * runs the tests of a class loader in one process): the session, the city list, the cache.
     */
    public static void newProcess() {
        com.seltarel.UserSessionManager.currentUser = null;
        cn.ixrelia.creprice.basic.util.Util.cityList = null;
        com.ixlezo.entity.ACache.cache = null;
        com.ixlezo.entity.ACache.appPath = null;
    }

    /** Runs the main looper's tasks for the next ms of the device's time. */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Idles the main looper and plays until nothing has happened for quietMs (or limitMs passed);
     * returns the activity in front.
     */
    public Activity runUntilQuiet(long quietMs, long limitMs) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long quietSince = System.currentTimeMillis();
        long begin = quietSince;
        while (System.currentTimeMillis() - quietSince < quietMs
                && System.currentTimeMillis() - begin < limitMs) {
            idle(50);
            if (step(app)) {
                quietSince = System.currentTimeMillis();
            } else {
                Thread.sleep(50);
            }
        }
        idle(50);
        return front() == null ? null : front().activity();
    }

    /**
     * Plays on, the device's clock moving, until the condition holds; false after limitMs. (The
     * paused frames hold the main looper's other tasks until the clock reaches them.)
     */
    public boolean until(BooleanSupplier condition, long limitMs) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long end = System.currentTimeMillis() + limitMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            idle(50);
            if (!step(app)) {
                Thread.sleep(20);
            }
        }
        return true;
    }

    /**
     * Starts the app from its launcher, as the start command does; returns the activity in front
     * once it rests. The launcher's screen hands on (and finishes) only when the answers that it
     * waits for are in, which a quiet time alone does not see: it is played until then.
     */
    public Activity start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Screen launcher = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1);
        until(() -> launcher == null || launcher.activity().isFinishing(), 60000);
        return runUntilQuiet(1500, 60000);
    }

    public Screen open(Intent intent, int requestCode) throws Exception {
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("start: not in the build: " + intent.getComponent().getClassName());
            return null;
        }
        Screen running = running(cls, intent);
        if (running != null) {
            return newIntent(running, intent);
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        if (!screens.isEmpty()) {
            front().controller.pause();
        }
        screens.addLast(new Screen(controller, requestCode, intent));
        controller.setup();
        opened.add(cls.getName());
        System.out.println("start: " + cls.getName());
        return front();
    }

    /**
     * The open activity that takes the intent instead of a new one, as the manifest's launch mode
     * says: a singleTask one anywhere in the task, a singleTop one in front; else null.
     */
    private Screen running(Class<?> cls, Intent intent) throws Exception {
        int mode = RuntimeEnvironment.getApplication().getPackageManager()
                .getActivityInfo(intent.getComponent(), 0).launchMode;
        Screen top = front();
        if (mode == ActivityInfo.LAUNCH_SINGLE_TOP && top != null && top.activity().getClass() == cls) {
            return top;
        }
        if (mode == ActivityInfo.LAUNCH_SINGLE_TASK) {
            for (Screen screen : screens) {
                if (screen.activity().getClass() == cls && !screen.activity().isFinishing()) {
                    return screen;
                }
            }
        }
        return null;
    }

    /**
     * Brings the running activity to the front with the intent, as the system does: the ones
     * above it close (the one just above hands back its result), then it gets the intent in
     * onNewIntent and resumes.
     */
    private Screen newIntent(Screen running, Intent intent) {
        Screen above = null;
        while (front() != running) {
            // only the one in front is resumed; those under it were paused when it opened
            boolean resumed = above == null;
            above = screens.removeLast();
            above.activity().finish();
            if (resumed) {
                above.controller.pause();
            }
            above.controller.stop().destroy();
            System.out.println("start: closes " + above.activity().getClass().getName());
        }
        if (above == null) {
            running.controller.pause();
        }
        running.controller.newIntent(intent);
        if (above != null && above.requestCode >= 0) {
            ShadowActivity shadow = shadowOf(above.activity());
            shadowOf(running.activity()).receiveResult(above.intent, shadow.getResultCode(), shadow.getResultIntent());
        }
        running.controller.resume();
        System.out.println("start: new intent for " + running.activity().getClass().getName());
        return running;
    }

    public Screen front() {
        return screens.peekLast();
    }

    /** Closes the screens still open, front first, as leaving the app does: the map's fixes and requests end with it. */
    public void closeAll() {
        while (front() != null) {
            close(front());
        }
    }

    /** One move of the user or the system; false when there was nothing to do. */
    private boolean step(Application app) throws Exception {
        Screen screen = front();
        if (screen == null) {
            return false;
        }
        Activity activity = screen.activity();
        ShadowActivity shadow = shadowOf(activity);

        Intent service = shadowOf(app).getNextStartedService();
        if (service != null) {
            startService(service);
            return true;
        }
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        if (started != null) {
            if (started.intent.getComponent() != null
                    && started.intent.getComponent().getPackageName().equals(app.getPackageName())) {
                open(started.intent, started.requestCode);
            } else if (Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(started.intent.getAction())
                    && started.intent.getData() != null
                    && app.getPackageName().equals(started.intent.getData().getSchemeSpecificPart())) {
                appSettings(screen, app);
            } else {
                System.out.println("start: leaves the app: " + started.intent);
            }
            return true;
        }
        if (activity.isFinishing()) {
            close(screen);
            return true;
        }
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        if (asked != null && asked != answered) {
            answered = asked;
            if (grant) {
                shadowOf(app).grantPermissions(asked.requestedPermissions);
            }
            int[] results = new int[asked.requestedPermissions.length];
            java.util.Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
            System.out.println("start: " + (grant ? "grants " : "denies ") + String.join(", ", asked.requestedPermissions));
            if (grant) {
                trendThenMap(activity, app);
            }
            return true;
        }
        Dialog dialog = dialogOver(activity);
        if (decline && dialog != null && (grant && toSettings(dialog) || decline(dialog))) {
            return true;
        }
        View agree = activity.findViewById(activity.getResources()
                .getIdentifier("tv_agree", "id", app.getPackageName()));
        if (this.agree && agree != null && agree.isShown()) {
            System.out.println("start: agrees on " + activity.getClass().getSimpleName());
            agree.performClick();
            return true;
        }
        View help = activity.findViewById(activity.getResources()
                .getIdentifier("help_close", "id", app.getPackageName()));
        if (help != null && help.isShown()) {
            System.out.println("start: has read " + activity.getClass().getSimpleName());
            help.performClick();
            return true;
        }
        return false;
    }

    /**
     * The dialog shown last of those showing over this activity; null if none. (The one shown last
     * anywhere may be another's: an answer that comes late shows it over a screen that this
     * driver no longer plays, even one of an earlier test.)
     */
    private static Dialog dialogOver(Activity activity) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && over(shown.get(i), activity)) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** Whether the dialog shows over this activity (and not over one that another covers). */
    private static boolean over(Dialog dialog, Activity activity) {
        Context context = dialog.getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return !(context instanceof Activity) || context == activity;
    }

    /**
     * Where a dialog offers the app's page of the system's settings (its positive button names
     * 设置), the user goes there to allow the permissions.
     */
    private static boolean toSettings(Dialog dialog) {
        if (dialog instanceof AlertDialog) {
            Button positive = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
            if (positive != null && positive.isShown() && positive.getText().toString().contains("设置")) {
                System.out.println("start: goes to the settings that " + positive.getText() + " offers");
                positive.performClick();
                return true;
            }
        }
        return false;
    }

    /**
     * The system's page of the app's settings: it covers the app while the user allows the
     * permissions that the app checks there (the map's and the trend's), and the user goes back.
     */
    private static void appSettings(Screen screen, Application app) {
        screen.controller.pause().stop();
        shadowOf(app).grantPermissions(TrendBasicActivity.permissions);
        System.out.println("start: the app's settings page allows " + String.join(", ", TrendBasicActivity.permissions));
        screen.controller.restart().resume();
        idle(50);
        trendThenMap(screen.activity(), app);
    }

    /**
     * Back on the main screen with the permissions (from the settings page or the system's
     * request), the map tab still lies as it was laid out without them: the user opens 走势, which
     * asked for them, and goes back to 地图, which lays it out again.
     */
    private static void trendThenMap(Activity activity, Application app) {
        View trend = activity.findViewById(activity.getResources().getIdentifier("tv_trend", "id", app.getPackageName()));
        View map = activity.findViewById(activity.getResources().getIdentifier("tv_map", "id", app.getPackageName()));
        if (trend != null && map != null) {
            System.out.println("start: opens " + ((TextView) trend).getText() + ", then " + ((TextView) map).getText());
            trend.performClick();
            idle(50);
            map.performClick();
        }
    }

    /** Declines what a dialog offers (an update): its cancel view, or else its negative button. */
    private static boolean decline(Dialog dialog) {
        View cancel = dialog.findViewById(dialog.getContext().getResources()
                .getIdentifier("cancel", "id", dialog.getContext().getPackageName()));
        if (cancel != null) {
            cancel.performClick();
            return true;
        }
        if (dialog instanceof AlertDialog) {
            View negative = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE);
            if (negative != null && negative.isShown()) {
                negative.performClick();
                return true;
            }
        }
        return false;
    }

    private void close(Screen screen) {
        Activity activity = screen.activity();
        screens.removeLast();
        ShadowActivity shadow = shadowOf(activity);
        screen.controller.pause().stop().destroy();
        Screen below = front();
        if (below != null) {
            if (screen.requestCode >= 0) {
                shadowOf(below.activity()).receiveResult(screen.intent, shadow.getResultCode(),
                        shadow.getResultIntent());
            }
            below.controller.resume();
        }
        System.out.println("start: closes " + activity.getClass().getName());
    }

    static void startService(Intent intent) throws Exception {
        Class<? extends Service> cls =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
        Robolectric.buildService(cls, intent).create().startCommand(0, 1);
        System.out.println("start: service " + cls.getName());
    }

    public static void show(Screen screen) throws Exception {
        if (screen == null) {
            System.out.println("start: no activity is open");
            return;
        }
        Activity activity = screen.activity();
        View decor = activity.getWindow().getDecorView();
        System.out.println("start: the window of " + activity.getClass().getName() + " shows:");
        print(decor, 1);

        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/start/screen.png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("start: picture written to " + file.getAbsolutePath());
    }

    /** The visible views, one a line, indented by depth: their class, id and text. */
    private static void print(View view, int depth) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < depth; i++) {
            line.append("  ");
        }
        line.append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Exception e) {
                line.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText().toString().replace('\n', ' ')).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), depth + 1);
            }
        }
    }
}
