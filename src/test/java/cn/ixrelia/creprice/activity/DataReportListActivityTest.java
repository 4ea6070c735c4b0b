package cn.ixrelia.creprice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixrelia.creprice.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import server.BackendServer;

/**
 * Job 43: the data reports of the subscribed city. A single-city member's city comes from the
 * server with its reports of the last six months; a report opens in the app as the server's page
 * of the city, and is marked read.
 */
@RunWith(RobolectricTestRunner.class)
public class DataReportListActivityTest {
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
    public void theSubscribedCitysLastSixReportsOpenAndAreMarkedRead() throws Exception {
        synchronized (server.data) {
            server.data.subscriptions.put(PurchaseTestSupport.USER_ID, new ArrayList<>(Arrays.asList("bj")));
        }
        DataReportListActivity reports = Robolectric.buildActivity(DataReportListActivity.class).setup().get();
        TextView city = reports.findViewById(R.id.city_name_one_txt);
        PurchaseTestSupport.await(() -> "北京".equals(city.getText().toString()));
        assertEquals("单城市数据会员", ((TextView) reports.findViewById(R.id.title_txt)).getText().toString());
        assertEquals(View.GONE, reports.findViewById(R.id.add_city_text).getVisibility());

        ListView list = reports.findViewById(R.id.data_report_lv);
        assertEquals(6, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
        Calendar month = Calendar.getInstance();
        month.add(Calendar.MONTH, -1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(new SimpleDateFormat("yyyy年MM月", Locale.US).format(month.getTime()) + "北京数据报告", text(row, R.id.item_name_text));
        assertEquals(View.VISIBLE, row.findViewById(R.id.icon_view).getVisibility());

        shadowOf(reports).clearNextStartedActivities();
        list.performItemClick(row, 0, 0);
        Intent page = shadowOf(reports).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), page.getComponent().getClassName());
        String url = page.getStringExtra("web_url_key");
        assertEquals("http://www.reports.example/report/bj/" + new SimpleDateFormat("yyyy-MM", Locale.US).format(month.getTime())
                + ".html?source=zgfjapp", url);
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.icon_view).getVisibility());
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("北京"));
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
