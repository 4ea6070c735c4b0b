package cn.ixrelia.creprice.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.ixrelia.creprice.activity.AccountSteps;
import cn.ixrelia.creprice.activity.BindActivity;
import cn.ixrelia.creprice.activity.UserAgreementActivity;
import cn.ixrelia.creprice.basic.util.Util;

/**
 * Log in with WeChat. The WeChat app, which this device lacks, would hand its answer to
 * WXEntryActivity; the test hands it in as WeChat does, through the activity's onResp.
 */
@RunWith(RobolectricTestRunner.class)
public class WechatLoginTest extends AccountSteps {

    private static WXEntryActivity answer(String code) {
        WXEntryActivity entry = start(WXEntryActivity.class, new Intent(app(), WXEntryActivity.class));
        Util.wxAuthType = 1;
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        entry.onResp(resp);
        return entry;
    }

    @Test
    public void aBoundIdentityLogsIn() {
        JsonObject user = newUser();
        agreedHere(user);
        String code = "code" + newPhone();
        user.addProperty("openId", "WX" + Integer.toHexString(code.hashCode()));
        WXEntryActivity entry = answer(code);
        waitFor("the login", entry::isFinishing);
        assertTrue(loggedInAs(user));
    }

    @Test
    public void aNewIdentityIsSentToBeBound() {
        WXEntryActivity entry = answer("code" + newPhone());
        Intent[] bind = new Intent[1];
        waitFor("the bind screen", () -> (bind[0] = started(BindActivity.class)) != null);
        assertEquals("WX", bind[0].getStringExtra("openSource"));
        assertNotNull(bind[0].getStringExtra("openId"));
        assertTrue(entry.isFinishing());
    }

    @Test
    public void aDeclinedAgreementClosesTheLogin() {
        JsonObject user = newUser();
        String code = "code" + newPhone();
        user.addProperty("openId", "WX" + Integer.toHexString(code.hashCode()));
        WXEntryActivity entry = answer(code);
        Intent[] agreement = new Intent[1];
        waitFor("the agreement", () -> (agreement[0] = started(UserAgreementActivity.class)) != null);
        shadowOf(entry).receiveResult(agreement[0], Activity.RESULT_CANCELED, null);
        assertTrue(entry.isFinishing());
    }
}
