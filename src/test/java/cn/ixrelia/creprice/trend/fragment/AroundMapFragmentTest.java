package cn.ixrelia.creprice.trend.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ixlezo.entity.AroundSummaryItem;
import com.ixlezo.entity.HaInfo;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.ixrelia.creprice.MeTabSupport;
import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.basic.net.Network;
import server.BackendServer;

/**
 * The map of an estate's surroundings (AroundMapFragment), in the screen that hosts it: the kinds
 * of places around the estate from the server, the kind asked for chosen first, and in its
 * traffic mode the lines that stop nearby.
 */
@RunWith(RobolectricTestRunner.class)
public class AroundMapFragmentTest {

    /** A screen that hosts the map, told when the chosen kind changes. */
    public static class Host extends FragmentActivity implements AroundMapFragment.SummaryCallback {
        int changes;

        @Override
        public void onDataChanged() {
            changes++;
        }
    }

    private ActivityController<Host> host;

    @BeforeClass
    public static void startServer() {
        BackendServer.ensureStarted();
    }

    private Host open() {
        host = Robolectric.buildActivity(Host.class).setup();
        return host.get();
    }

    /**
     * The host closes and the map's own requests (its estate's surroundings, summary and lines)
     * answer inside each test: an answer that arrived later would reach the next test's set-up,
     * where no application is running yet. (The host stops without being destroyed: the
     * fragment's onDetach clears a field of the platform's Fragment, which this AndroidX fragment
     * lacks, and throws.)
     */
    @After
    public void close() throws Exception {
        host.pause().stop();
        String[] own = {Network.getUrl(Network.RequestID.ha_around), Network.getUrl(Network.RequestID.ha_summary),
                Network.getUrl(Network.RequestID.ha_traffic)};
        assertTrue("timed out", MeTabSupport.untilAnswered(request -> {
            for (String url : own) {
                if (request.url().toString().startsWith(url)) return true;
            }
            return false;
        }));
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        assertTrue("timed out", MeTabSupport.until(done));
    }

    private static AroundMapFragment show(Host host, boolean environment, String kind, String name) {
        HaInfo ha = new HaInfo();
        ha.setHaCode("bj0001");
        ha.setHaName("望京金色家园");
        ha.setCityCode("bj");
        ha.setBdlocation("116.471206,39.994005");
        AroundSummaryItem item = new AroundSummaryItem();
        item.setType(kind);
        item.setName(name);
        AroundMapFragment map = AroundMapFragment.newInstance(environment, ha, "bj", item);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, map).commitNow();
        return map;
    }

    @Test
    public void theKindAskedForIsChosenAmongTheKindsAroundTheEstate() throws Exception {
        Host host = open();
        AroundMapFragment map = show(host, true, "hp", "医院");
        ListView kinds = map.requireView().findViewById(R.id.summary_list_view);
        waitFor(() -> "医院".equals(map.getSelectedName()));
        assertEquals(1, host.changes);
        assertTrue(kinds.getAdapter().getCount() > 1);

        kinds.performItemClick(kinds, 0, 0);
        assertEquals(0, map.getSelectedIndex());
        assertEquals(2, host.changes);
    }

    @Test
    public void theTrafficMapListsTheLinesThatStopNearby() throws Exception {
        Host host = open();
        AroundMapFragment map = show(host, false, "traffic", "交通");
        ListView lines = map.requireView().findViewById(R.id.summary_list_view);
        waitFor(() -> lines.getAdapter() != null && lines.getAdapter().getCount() > 0);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < lines.getAdapter().getCount(); i++) {
            names.add(((TextView) lines.getAdapter().getView(i, null, lines).findViewById(R.id.line_text)).getText().toString());
        }
        assertTrue(names.toString(), names.contains("102路") && names.contains("地铁3号线"));
        assertEquals(-1, map.getSelectedIndex());
    }
}
