package cn.ixrelia.creprice.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixlezo.entity.UserInfo;
import com.seltarel.UserSessionManager;

import cn.ixrelia.creprice.basic.util.PreferenceUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import server.BackendServer;
import server.Data;

/**
 * The steps that the account tests share: the backend's stand-in, an account of its own for each
 * test, typing and clicking on a screen, and waiting while the answers arrive on the main looper.
 */
public abstract class AccountSteps {
    public static Data data;

    @BeforeClass
    public static void startBackend() {
        data = BackendServer.ensureStarted().data;
    }

    /** The session is kept in static fields, as it is for the life of the app's process. */
    @Before
    public void signedOut() {
        UserSessionManager.currentUser = null;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A new account on the server, with a phone number of its own and password "abc123". */
    public static JsonObject newUser() {
        String phone = newPhone();
        JsonObject user = data.newUser(phone, "abc123");
        user.addProperty("protocolNo", "UA20250601");
        return user;
    }

    /** A phone number that no account has. */
    public static String newPhone() {
        return String.format("139%08d", Long.parseLong(data.nextId()));
    }

    public static String str(JsonObject o, String key) {
        return o.get(key).getAsString();
    }

    /** The code that the SMS to this phone carries. */
    public static String pinCode(String phone) {
        return str(data.pins.get(phone), "pinCode");
    }

    /** The answer of the picture captcha shown last. */
    public static String lastCaptchaAnswer() {
        String answer = null;
        for (String a : data.captchas.values()) {
            answer = a;
        }
        return answer;
    }

    public static void markDeviceUnknown(JsonObject user) {
        JsonArray devices = new JsonArray();
        devices.add("another-device");
        user.add("devices", devices);
    }

    /** The user agreement that this user accepted on the server was accepted on this device too. */
    public static void agreedHere(JsonObject user) {
        PreferenceUtil.putString(app(), "protocol_no", str(user, "protocolNo"));
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return activity;
    }

    public static void type(Activity activity, int id, String text) {
        type(activity.findViewById(id), text);
    }

    public static void type(View view, String text) {
        ((TextView) view).setText(text);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
    }

    /** Runs what is due on the main looper, then waits for the condition while answers arrive. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("waited for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the requests in flight answer. */
    public static void settle() {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The next activity started anywhere in the app that is of this class, or null. */
    public static Intent started(Class<? extends Activity> cls) {
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(cls.getName())) {
                return intent;
            }
        }
        return null;
    }

    public static boolean broadcastSent(String action) {
        for (Intent intent : shadowOf(app()).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    /** The session of a user who logged in on this device before. */
    public static void signIn(JsonObject user) {
        UserInfo info = new UserInfo();
        info.setStatus("OK");
        info.setUserId(str(user, "userId"));
        info.setUserToken(data.newToken(user));
        info.setPhone(str(user, "phone"));
        info.setNickName(str(user, "nickName"));
        info.setPassword(str(user, "password"));
        UserSessionManager.initInstance(app()).setUserInfo(info);
    }

    public static UserInfo sessionUser() {
        return UserSessionManager.initInstance(app()).getUserInfo();
    }

    public static boolean loggedInAs(JsonObject user) {
        UserSessionManager session = UserSessionManager.initInstance(app());
        return session.isLoggedIn() && str(user, "userId").equals(session.getUserInfo().getUserId());
    }
}
