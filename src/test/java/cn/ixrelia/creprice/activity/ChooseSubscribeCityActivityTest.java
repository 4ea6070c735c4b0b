package cn.ixrelia.creprice.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixrelia.creprice.R;

import com.lanlavio.view.HorizontalListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;

import server.BackendServer;

/**
 * Without a subscribed city, the report list offers to add one; the city found by name
 * and confirmed on leaving is subscribed on the server, and the list shows its reports.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseSubscribeCityActivityTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = PurchaseTestSupport.signIn();
        PurchaseTestSupport.loadCities();
    }

    @After
    public void tearDown() {
        PurchaseTestSupport.clear(server);
    }

    @Test
    public void theChosenCityIsSubscribedAndItsReportsListed() {
        DataReportListActivity reports = Robolectric.buildActivity(DataReportListActivity.class).setup().get();
        shadowOf(reports).clearNextStartedActivities();
        reports.findViewById(R.id.add_city_text).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(reports).getNextStartedActivityForResult();
        assertEquals(ChooseSubscribeCityActivity.class.getName(), chooser.intent.getComponent().getClassName());

        ChooseSubscribeCityActivity choose = Robolectric.buildActivity(ChooseSubscribeCityActivity.class, chooser.intent).setup().get();
        ((TextView) choose.findViewById(R.id.search_input)).setText("上海");
        ListView found = choose.findViewById(R.id.search_result_list);
        assertEquals(1, found.getAdapter().getCount());
        found.performItemClick(null, 0, 0);
        HorizontalListView chosen = choose.findViewById(R.id.history_listview);
        assertEquals("上海", chosen.getAdapter().getItem(0));

        choose.onBackPressed();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请确认是否将订阅城市修改为上海？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PurchaseTestSupport.await(choose::isFinishing);
        assertEquals(1002, shadowOf(choose).getResultCode());
        synchronized (server.data) {
            assertEquals(Arrays.asList("sh"), server.data.subscriptions.get(PurchaseTestSupport.USER_ID));
        }

        shadowOf(reports).receiveResult(chooser.intent, 1002, shadowOf(choose).getResultIntent());
        assertEquals("上海", ((TextView) reports.findViewById(R.id.city_name_one_txt)).getText().toString());
        ListView list = reports.findViewById(R.id.data_report_lv);
        assertEquals(6 + 1, list.getAdapter().getCount()); // and the list's footer
    }

    @Test
    public void aCityAlreadyChosenTappedAgainKeepsAllThreeOfAMember() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseSubscribeCityActivity.class)
                .putExtra("isCountryVip", true)
                .putStringArrayListExtra("cityCode", new ArrayList<>(Arrays.asList("bj", "sh", "gz")))
                .putStringArrayListExtra("cityName", new ArrayList<>(Arrays.asList("北京", "上海", "广州")));
        ChooseSubscribeCityActivity choose = Robolectric.buildActivity(ChooseSubscribeCityActivity.class, intent).setup().get();
        ((TextView) choose.findViewById(R.id.search_input)).setText("上海");
        ((ListView) choose.findViewById(R.id.search_result_list)).performItemClick(null, 0, 0);
        HorizontalListView chosen = choose.findViewById(R.id.history_listview);
        assertEquals(3, chosen.getAdapter().getCount());
    }
}
