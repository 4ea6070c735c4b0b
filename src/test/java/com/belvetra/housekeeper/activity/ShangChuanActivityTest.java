package com.belvetra.housekeeper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import cn.ixrelia.creprice.R;

/** Upload an avatar (picked from the gallery, cropped, sent). */
@RunWith(RobolectricTestRunner.class)
public class ShangChuanActivityTest extends HousekeeperSteps {

    @Test
    public void thePickedAndCroppedPhotoBecomesTheUsersIcon() {
        JsonObject user = newUser();
        signInHousekeeper(user);
        ShangChuanActivity screen = start(ShangChuanActivity.class, new Intent(app(), ShangChuanActivity.class));
        ShadowActivity shadow = shadowOf(screen);
        click(screen, R.id.btn_xiangce);
        ShadowActivity.IntentForResult gallery = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        shadow.receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        shadow.receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888)));

        click(screen, R.id.ll_shangchuan);
        waitFor("the upload", screen::isFinishing);
        assertEquals("修改成功", toast());
        assertEquals(true, user.has("usericon"));
    }

    @Test
    public void withoutAPhotoNothingIsSent() {
        JsonObject user = newUser();
        signInHousekeeper(user);
        ShangChuanActivity screen = start(ShangChuanActivity.class, new Intent(app(), ShangChuanActivity.class));
        click(screen, R.id.ll_shangchuan);
        settle();
        assertEquals("请先选择照片", toast());
        assertFalse(user.has("usericon"));
    }
}
