package com.belvetra.housekeeper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Spinner;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.ixrelia.creprice.R;

/** Certify an identity (name, profession, certificate photo, phone). */
@RunWith(RobolectricTestRunner.class)
public class ShenFenRenZhengActivityTest extends HousekeeperSteps {

    @Test
    public void theCertificationIsSentAndWaitsForReview() {
        JsonObject user = newUser();
        signInHousekeeper(user);
        ShenFenRenZhengActivity screen = start(ShenFenRenZhengActivity.class, new Intent(app(), ShenFenRenZhengActivity.class));
        click(screen, R.id.ll_shenfen);
        Intent upload = started(ShangChuanRenZhenActivity.class);
        assertNotNull(upload);
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        shadowOf(screen).receiveResult(upload, 2, new Intent().putExtra("choosephoto", photo));
        type(screen, R.id.et_name, "张三");
        ((Spinner) screen.findViewById(R.id.spinnerShenfen)).setSelection(3);
        settle();
        type(screen, R.id.et_phone, str(user, "phone"));
        click(screen, R.id.btn_renzheng);
        waitFor("the certification", () -> user.has("identityflag"));
        assertEquals("房产经纪人", str(user, "profession"));
        assertEquals("张三", str(user, "username"));
        waitFor("the refreshed session", () -> session().getIdentityflag() == 2);
    }

    @Test
    public void withoutThePhotoNothingIsSent() {
        JsonObject user = newUser();
        signInHousekeeper(user);
        ShenFenRenZhengActivity screen = start(ShenFenRenZhengActivity.class, new Intent(app(), ShenFenRenZhengActivity.class));
        type(screen, R.id.et_name, "张三");
        ((Spinner) screen.findViewById(R.id.spinnerShenfen)).setSelection(1);
        settle();
        click(screen, R.id.btn_renzheng);
        settle();
        assertEquals("请上传职业身份证书", toast());
        assertEquals(false, user.has("identityflag"));
    }
}
