package cn.ixrelia.creprice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.basic.entity.Protocol;
import cn.ixrelia.creprice.basic.util.PreferenceUtil;
import cn.ixrelia.creprice.listener.ProtocolRepository;
import cn.ixrelia.creprice.listener.callback.ProtocolCallback;
import server.BackendServer;

/**
 * The privacy statement and the user agreement, as the backend gives them, are agreed to
 * (refusing: StartRulesTest).
 */
@RunWith(RobolectricTestRunner.class)
public class AcceptPrivacyStatementTest {

    @BeforeClass
    public static void server() {
        BackendServer.ensureStarted();
    }

    /** The privacy statement that the backend serves, read by the app's own repository. */
    private static Protocol privacyStatement() throws Exception {
        AtomicReference<Protocol> loaded = new AtomicReference<>();
        new ProtocolRepository().loadPrivacyProtocol(new ProtocolCallback() {
            @Override
            public void onProtocol(Protocol protocol) {
                loaded.set(protocol);
            }

            @Override
            public void onError2(String errorMessage) {
            }
        });
        for (int i = 0; i < 200 && loaded.get() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(loaded.get());
        return loaded.get();
    }

    private static Activity statement(Protocol protocol) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrivacyStatementActivity.class);
        intent.putExtra("privacy", protocol);
        return Robolectric.buildActivity(PrivacyStatementActivity.class, intent).setup().get();
    }

    @Test
    public void agreeingKeepsTheStatementNumberAndReturnsOk() throws Exception {
        Protocol protocol = privacyStatement();
        Activity activity = statement(protocol);

        activity.findViewById(R.id.tv_agree).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(protocol.getProtocolNo(), PreferenceUtil.getString(activity, "privacy_no"));
    }

    @Test
    public void agreeingToTheUserAgreementKeepsItsNumberAndReturnsAgreed() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserAgreementActivity.class);
        intent.putExtra("protocol_show_button", true);
        Activity activity = Robolectric.buildActivity(UserAgreementActivity.class, intent).setup().get();
        TextView note = activity.findViewById(R.id.tv_protocol_note);
        for (int i = 0; i < 200 && note.getText().length() == 0; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(note.getText().length() > 0);

        activity.findViewById(R.id.tv_agree).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(UserAgreementActivity.RESULT_AGREED, shadowOf(activity).getResultCode());
        assertFalse(PreferenceUtil.getString(activity, "protocol_no").isEmpty());
    }
}
