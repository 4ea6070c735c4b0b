package com.pririlin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlezo.entity.AroundSummaryItem;
import com.ixlezo.entity.HaInfo;
import com.pririlin.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import cn.ixrelia.creprice.MeTabSupport;

/**
 * An estate's surroundings: the kinds of places around it come from the stand-in server,
 * the chosen kind names the title, and the bus tab lists the lines that stop nearby.
 */
@RunWith(RobolectricTestRunner.class)
public class EstateSurroundingsTest {

    @BeforeClass
    public static void server() {
        MeTabSupport.setUp();
    }

    @Test
    public void kindsAroundTheEstateThenTheBusLines() throws Exception {
        HaInfo ha = new HaInfo();
        ha.setHaCode("bj0001");
        ha.setHaName("望京金色家园");
        ha.setCityCode("bj");
        ha.setLocation("116.471206,39.994005");
        AroundSummaryItem school = new AroundSummaryItem();
        school.setType("ed");
        school.setName("学校");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EnvironmentActivity.class)
                .putExtra("haInfo", ha).putExtra("summaryItem", school);
        EnvironmentActivity page = Robolectric.buildActivity(EnvironmentActivity.class, intent).setup().get();

        ListView kinds = list(page, "envir");
        assertTrue(MeTabSupport.until(() -> kinds.getAdapter() != null && kinds.getAdapter().getCount() == 6));
        TextView title = page.findViewById(R.id.top_title);
        assertEquals("周边环境-学校", title.getText().toString());
        kinds.performItemClick(kinds, 1, 1);
        assertEquals("周边环境-医院", title.getText().toString());
        // each kind's button says its name under its icon
        View hospitals = kinds.getAdapter().getView(1, null, kinds);
        assertEquals("医院", ((TextView) hospitals.findViewById(R.id.tv_kind)).getText().toString());

        page.findViewById(R.id.textBus).performClick();
        assertEquals("周边公交", title.getText().toString());
        assertTrue(MeTabSupport.until(() -> page.getFragmentManager().findFragmentByTag("route") != null));
        ListView lines = list(page, "route");
        assertTrue(MeTabSupport.until(() -> lines.getAdapter() != null && lines.getAdapter().getCount() > 0));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < lines.getAdapter().getCount(); i++) {
            View row = lines.getAdapter().getView(i, null, lines);
            names.add(((TextView) row.findViewById(R.id.text)).getText().toString());
        }
        assertTrue(names.toString(), names.contains("102路") && names.contains("地铁3号线"));
    }

    @Test
    public void theTrafficKindOpensOnTheBusLines() throws Exception {
        HaInfo ha = new HaInfo();
        ha.setHaCode("bj0001");
        ha.setCityCode("bj");
        ha.setLocation("116.471206,39.994005");
        AroundSummaryItem traffic = new AroundSummaryItem();
        traffic.setType("cz");
        traffic.setName("交通");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EnvironmentActivity.class)
                .putExtra("haInfo", ha).putExtra("summaryItem", traffic);
        EnvironmentActivity page = Robolectric.buildActivity(EnvironmentActivity.class, intent).setup().get();
        assertEquals("周边公交", ((TextView) page.findViewById(R.id.top_title)).getText().toString());
        assertTrue(MeTabSupport.until(() -> page.getFragmentManager().findFragmentByTag("route") != null));
        // the lines' answer arrives here, not in the test that runs next
        assertTrue(MeTabSupport.until(() -> list(page, "route").getAdapter() != null
                && list(page, "route").getAdapter().getCount() > 0));
    }

    private static ListView list(EnvironmentActivity page, String tag) {
        Fragment fragment = page.getFragmentManager().findFragmentByTag(tag);
        return fragment.getView().findViewById(R.id.itemList);
    }
}
