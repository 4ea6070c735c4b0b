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
import cn.ixrelia.creprice.tmp.ReportItem;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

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
import java.util.List;
import java.util.Locale;

import server.BackendServer;
import server.Json;

/**
 * The data reports of the subscribed city. A single-city member's city comes from the
 * server with its reports of the last six months; a report opens in the app as the server's page
 * of the city and month, and is marked read.
 */
@RunWith(RobolectricTestRunner.class)
public class DataReportListActivityTest {
    private BackendServer server;
    /** The data's months, while a test puts others in their place. */
    private JsonArray months;

    @Before
    public void setUp() {
        server = PurchaseTestSupport.signIn();
        PurchaseTestSupport.loadCities();
    }

    @After
    public void tearDown() {
        if (months != null) {
            synchronized (server.data) {
                server.data.file.add("months", months);
            }
        }
        PurchaseTestSupport.clear(server);
    }

    @Test
    public void theSubscribedCitysLastSixReportsOpenTheirMonthsAndAreMarkedRead() throws Exception {
        // whatever month today is, the data ends with the second month listed: the first has no report yet
        Calendar month = Calendar.getInstance();
        month.add(Calendar.MONTH, -1);
        String beyond = new SimpleDateFormat("yyyy-MM", Locale.US).format(month.getTime());
        month.add(Calendar.MONTH, -1);
        String last = new SimpleDateFormat("yyyy-MM", Locale.US).format(month.getTime());
        synchronized (server.data) {
            server.data.subscriptions.put(PurchaseTestSupport.USER_ID, new ArrayList<>(Arrays.asList("bj")));
            months = server.data.file.getAsJsonArray("months");
            String[] labels = new String[months.size()];
            Calendar label = (Calendar) month.clone();
            for (int i = labels.length - 1; i >= 0; i--, label.add(Calendar.MONTH, -1)) {
                labels[i] = new SimpleDateFormat("yyyy-MM", Locale.US).format(label.getTime());
            }
            server.data.file.add("months", new Gson().toJsonTree(labels));
        }
        DataReportListActivity reports = Robolectric.buildActivity(DataReportListActivity.class).setup().get();
        TextView city = reports.findViewById(R.id.city_name_one_txt);
        PurchaseTestSupport.await(() -> "北京".equals(city.getText().toString()));
        assertEquals("单城市数据会员", ((TextView) reports.findViewById(R.id.title_txt)).getText().toString());
        assertEquals(View.GONE, reports.findViewById(R.id.add_city_text).getVisibility());

        ListView list = reports.findViewById(R.id.data_report_lv);
        assertEquals(6, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals(new SimpleDateFormat("yyyy年MM月", Locale.US).format(month.getTime()) + "北京数据报告", text(row, R.id.item_name_text));
        assertEquals(View.VISIBLE, row.findViewById(R.id.icon_view).getVisibility());

        shadowOf(reports).clearNextStartedActivities();
        list.performItemClick(row, 1, 1);
        Intent page = shadowOf(reports).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), page.getComponent().getClassName());
        String url = page.getStringExtra("web_url_key");
        assertEquals("http://www.reports.example/report/bj/" + last + ".html?source=zgfjapp", url);
        assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.icon_view).getVisibility());
        String report = read(new URL(url).openStream());
        JsonObject bj = server.data.city("bj");
        List<Double> sale = server.data.series(bj, false);
        assertTrue(report, report.contains("北京 " + last + "房价报告") && report.contains("二手房均价 " + Math.round(sale.get(sale.size() - 1)) + " 元/㎡")
                && report.contains("<td>朝阳区</td><td>" + Math.round(Json.num(server.data.district("朝阳区", bj), "sale")) + "</td>"));

        String beyondUrl = ((ReportItem) list.getAdapter().getItem(0)).getReportUrl();
        assertEquals("http://www.reports.example/report/bj/" + beyond + ".html?source=zgfjapp", beyondUrl);
        HttpURLConnection later = (HttpURLConnection) new URL(beyondUrl).openConnection();
        assertEquals(404, later.getResponseCode());
        assertTrue(read(later.getErrorStream()).contains("北京 " + beyond + "没有数据报告"));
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
