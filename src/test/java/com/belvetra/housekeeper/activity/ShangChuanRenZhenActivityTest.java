package com.belvetra.housekeeper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import cn.ixrelia.creprice.R;

/** Pick the certificate photo for the identity certification. */
@RunWith(RobolectricTestRunner.class)
public class ShangChuanRenZhenActivityTest extends HousekeeperSteps {

    @Test
    public void thePickedPhotoGoesBackToTheCertification() {
        signInHousekeeper(newUser());
        ShangChuanRenZhenActivity screen = start(ShangChuanRenZhenActivity.class, new Intent(app(), ShangChuanRenZhenActivity.class));
        ShadowActivity shadow = shadowOf(screen);
        click(screen, R.id.ll_shangchuan);
        assertEquals("请先选择照片", toast());

        click(screen, R.id.btn_xiangce);
        ShadowActivity.IntentForResult gallery = shadow.getNextStartedActivityForResult();
        shadow.receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/2")));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        Bitmap photo = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));

        click(screen, R.id.ll_shangchuan);
        assertEquals(2, shadow.getResultCode());
        assertNotNull(shadow.getResultIntent().getParcelableExtra("choosephoto"));
        assertEquals(true, screen.isFinishing());
    }
}
