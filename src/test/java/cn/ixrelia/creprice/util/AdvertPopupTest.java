package cn.ixrelia.creprice.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import cn.ixrelia.creprice.MeJobSupport;
import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.activity.AdImageActivity;
import cn.ixrelia.creprice.activity.CommonWebActivity;
import cn.ixrelia.creprice.listener.AdPresenter;
import cn.ixrelia.creprice.listener.callback.AdItemCallback;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixlezo.entity.AdItemEntity;

/**
 * Job 24: the map loads the newest advert from the stand-in server and shows it on the page in
 * front (AdPresenter to AdDialogHelper, as MapFragment.onAdItem joins them): a text advert as a
 * popup whose button opens its page, an advert with only a picture as the full-screen page.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvertPopupTest {
    private AdItemEntity loaded;
    private final AdItemCallback view = new AdItemCallback() {
        @Override
        public void onAdItem(AdItemEntity adItem) {
            loaded = adItem;
        }

        @Override
        public void onError2(String errorMessage) {
        }
    };

    @Test
    public void newestAdvertPopsUpAndOpensItsPage() throws Exception {
        MeJobSupport.setUp();
        Activity front = Robolectric.buildActivity(Activity.class).setup().get();
        new AdPresenter(view).loadAd();
        assertTrue(MeJobSupport.until(() -> loaded != null));

        new AdDialogHelper().showAdDialog(loaded, front);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("城市会员限时优惠", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent page = shadowOf(front).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://www.app-vendor.example/app/appbuy.html", page.getStringExtra("web_url_key"));
    }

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
