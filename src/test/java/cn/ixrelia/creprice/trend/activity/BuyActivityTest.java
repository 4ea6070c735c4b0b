package cn.ixrelia.creprice.trend.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import cn.ixrelia.creprice.activity.BuyDataActivity;

import com.ixlezo.entity.BasicInfo;

/**
 * The screens that sell data open the purchase screen for a place, and hear when it returns;
 * only a bought membership (its result 1030) counts as a purchase.
 */
@RunWith(RobolectricTestRunner.class)
public class BuyActivityTest {

    public static class Seller extends BuyActivity {
        String heard = "";

        @Override
        public void onPurchaseResult() {
            heard += "result;";
        }

        @Override
        public void onPurchaseSuccess() {
            heard += "success;";
        }
    }

    @Test
    public void thePurchaseScreenOpensForThePlaceAndOnlyABoughtMembershipCounts() {
        Seller seller = Robolectric.buildActivity(Seller.class).setup().get();
        BasicInfo place = new BasicInfo();
        place.setCityCode("bj");

        seller.startPurchase(place, false);
        ShadowActivity.IntentForResult started = shadowOf(seller).getNextStartedActivityForResult();
        while (started != null && !BuyDataActivity.class.getName().equals(started.intent.getComponent().getClassName())) {
            started = shadowOf(seller).getNextStartedActivityForResult();
        }
        assertEquals(666, started.requestCode);
        assertEquals("bj", ((BasicInfo) started.intent.getSerializableExtra("info")).getCityCode());

        shadowOf(seller).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertEquals("result;", seller.heard);
        shadowOf(seller).receiveResult(started.intent, 1030, null);
        assertEquals("result;success;result;", seller.heard);
    }
}
