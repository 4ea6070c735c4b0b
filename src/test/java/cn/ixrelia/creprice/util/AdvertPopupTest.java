package cn.ixrelia.creprice.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.activity.AdImageActivity;
import cn.ixrelia.creprice.activity.CommonWebActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixlezo.entity.AdItemEntity;

/**
 * The rules of the map's advert (the advert itself: MapFragmentTest): how often one shows, an empty
 * one, and an advert with only a picture as the full-screen page.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvertPopupTest {
    @Test
    public void anAdvertShowsOneTimeMoreThanItsViewCountAndANewerOneStartsAgain() {
        Activity front = Robolectric.buildActivity(Activity.class).setup().get();
        AdItemEntity first = advert(5, "限时优惠", "", 1);
        assertTrue(shown(first, front));
        assertTrue(shown(first, front));
        assertFalse(shown(first, front));
        assertTrue(shown(advert(6, "新报告", "", 0), front));
        assertFalse(shown(advert(6, "新报告", "", 0), front));
    }

    @Test
    public void anEmptyAdvertShowsNothingAndUsesNoView() {
        Activity front = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(shown(advert(7, "", "", 0), front));
        assertNull(shadowOf(front).getNextStartedActivity());
        assertTrue(shown(advert(7, "报告", "", 0), front));
    }

    @Test
    public void aPictureAdvertOpensFullScreenAndItsTapOpensThePage() {
        Activity front = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowAlertDialog.reset();
        new AdDialogHelper().showAdDialog(advert(8, "", "http://api.homedata.example/csfc/v2/ad/image/1.png", 0), front);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        Intent full = shadowOf(front).getNextStartedActivity();
        assertEquals(AdImageActivity.class.getName(), full.getComponent().getClassName());

        AdImageActivity adPage = Robolectric.buildActivity(AdImageActivity.class, full).setup().get();
        adPage.findViewById(R.id.ivAdImg).performClick();
        Intent page = shadowOf(adPage).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://example.invalid/ad", page.getStringExtra("web_url_key"));
        assertTrue(adPage.isFinishing());

        AdImageActivity closed = Robolectric.buildActivity(AdImageActivity.class, full).setup().get();
        closed.findViewById(R.id.ivClose).performClick();
        assertTrue(closed.isFinishing());
    }

    private static boolean shown(AdItemEntity advert, Activity front) {
        ShadowAlertDialog.reset();
        new AdDialogHelper().showAdDialog(advert, front);
        return ShadowAlertDialog.getLatestAlertDialog() != null;
    }

    private static AdItemEntity advert(int id, String content, String imageUrl, int defaultViewCount) {
        JsonObject advert = new JsonObject();
        advert.addProperty("id", id);
        advert.addProperty("content", content);
        advert.addProperty("imageUrl", imageUrl);
        advert.addProperty("linkURL", "https://example.invalid/ad");
        advert.addProperty("defaultViewCount", defaultViewCount);
        return new Gson().fromJson(advert, AdItemEntity.class);
    }
}
