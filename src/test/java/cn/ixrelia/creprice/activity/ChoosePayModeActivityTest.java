package cn.ixrelia.creprice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import cn.ixrelia.creprice.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The pay-mode chooser of the VIP purchase: the national plan and WeChat chosen give flag 1; without the
 * order's extras the chooser closes.
 */
@RunWith(RobolectricTestRunner.class)
public class ChoosePayModeActivityTest {

    @Test
    public void theNationalPlanPaidWithWeChatReturnsFlagOne() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ChoosePayModeActivity.class).putExtra("num", 2);
        ChoosePayModeActivity pay = Robolectric.buildActivity(ChoosePayModeActivity.class, start).setup().get();
        assertEquals("全国城市会员", ((TextView) pay.findViewById(R.id.tv_product_name)).getText().toString());
        assertEquals("998元", ((TextView) pay.findViewById(R.id.tv_price)).getText().toString());

        pay.findViewById(R.id.ll_wx).performClick();
        pay.findViewById(R.id.btn_pay).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        assertEquals(1, shadowOf(pay).getResultIntent().getIntExtra("flag", -1));
        assertEquals(2, shadowOf(pay).getResultIntent().getIntExtra("num", -1));
    }

    @Test
    public void withoutTheOrderTheChooserCloses() {
        ChoosePayModeActivity pay = Robolectric.buildActivity(ChoosePayModeActivity.class).setup().get();
        assertEquals("数据错误，请关闭页面，重新进行支付。", ShadowToast.getTextOfLatestToast());
        assertTrue(pay.isFinishing());
    }
}
