package cn.ixrelia.creprice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * Plays the system and the user of the app under Robolectric: it opens activities as the app
 * starts them (and services), returns results to the activities that wait for them, grants the
 * permissions asked for, declines an offered update, closes the first launch's help (help_close)
 * and, while agreeing is on, agrees where a screen asks for consent (a view tv_agree). Used by the start command and the start's tests.
 */
public class AppDriver {
    /** Whether the user agrees where a screen asks for consent. */
    public boolean agree = true;
    /** Whether the user grants the permissions asked for (else denies them). */
    public boolean grant = true;
    /** Whether the user declines what a dialog offers (else leaves it open). */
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

    public Screen open(Intent intent, int requestCode) throws Exception {
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("start: not in the build: " + intent.getComponent().getClassName());
            return null;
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

    public Screen front() {
        return screens.peekLast();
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
            return true;
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (decline && dialog != null && dialog.isShowing() && decline(dialog)) {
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

    private static void startService(Intent intent) throws Exception {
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
