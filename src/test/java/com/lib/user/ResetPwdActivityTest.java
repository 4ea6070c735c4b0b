package com.lib.user;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lib.R;
import com.manager.ManagerTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/**
 * The com.lib password reset. The screen sends the SMS code as it opens; a new password
 * that is too short is refused and the screen stays usable.
 */
@RunWith(RobolectricTestRunner.class)
public class ResetPwdActivityTest {

    @Test
    public void aTooShortPasswordLeavesNoSpinner() {
        BackendServer server = BackendServer.ensureStarted();
        String phone = String.format("139%08d", Long.parseLong(server.data.nextId()));
        server.data.newUser(phone, "abc123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResetPwdActivity.class);
        intent.putExtra("tel", phone);
        ResetPwdActivity reset = Robolectric.buildActivity(ResetPwdActivity.class, intent).setup().get();
        ManagerTestSupport.await(() -> "获取验证码成功".equals(ShadowToast.getTextOfLatestToast()));

        ((TextView) reset.findViewById(R.id.et_code)).setText(server.data.pins.get(phone).get("pinCode").getAsString());
        ((TextView) reset.findViewById(R.id.et_newpwd)).setText("abc");
        reset.findViewById(R.id.tv_update).performClick();
        TextView tip = reset.findViewById(R.id.tv_tip);
        ManagerTestSupport.await(() -> "请输入6~16位密码".equals(tip.getText().toString()));
        assertEquals(View.GONE, reset.findViewById(R.id.account_login_id_login_progress).getVisibility());
    }
}
