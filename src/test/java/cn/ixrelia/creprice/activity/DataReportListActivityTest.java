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
import java.net.HttpURLConnection;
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
 * of the city and month, and is marked read.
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
        // the data ends in 2025-06: a later month has no report yet
        HttpURLConnection later = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(404, later.getResponseCode());
        assertTrue(read(later.getErrorStream()).contains("北京 " + new SimpleDateFormat("yyyy-MM", Locale.US).format(month.getTime()) + "没有数据报告"));
    }

    /** Each month's report holds that month's prices of the city and its districts. */
    @Test
    public void aReportHoldsTheFiguresOfItsMonth() throws Exception {
        String may = read(new URL("http://www.reports.example/report/bj/2025-05.html?source=zgfjapp").openStream());
        assertTrue(may, may.contains("北京 2025-05房价报告") && may.contains("二手房均价 61526 元/㎡，环比 0.54%")
                && may.contains("<td>朝阳区</td><td>65495</td>"));
        String june = read(new URL("http://www.reports.example/report/bj/2025-06.html?source=zgfjapp").openStream());
        assertTrue(june, june.contains("北京 2025-06房价报告") && june.contains("二手房均价 62000 元/㎡")
                && june.contains("<td>朝阳区</td><td>66000</td>"));
    }

    private static String read(InputStream in) throws Exception {
        try (InputStream body = in) {
            return new String(body.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
