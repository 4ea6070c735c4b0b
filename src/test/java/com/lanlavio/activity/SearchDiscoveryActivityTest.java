package com.lanlavio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixlezo.entity.HaInfo;
import com.lanlavio.DiscoveryTestSupport;
import com.lanlavio.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The name of a new record, picked from the estates near the place or by a search, or
 * typed.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchDiscoveryActivityTest {

    /** The device goes back to the stand-in's default place, and stops reporting. */
    @After
    public void standBack() {
        DiscoveryTestSupport.standBack();
    }

    @Before
    public void loggedIn() throws Exception {
        DiscoveryTestSupport.start();
    }

    /** As the detail screen opens it: with the device's GPS position, here at 望京金色家园. */
    private static SearchDiscoveryActivity open() {
        double[] gps = DiscoveryTestSupport.standAt(39.994005, 116.471206);
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SearchDiscoveryActivity.class);
        intent.putExtra("cityCode", "bj");
        intent.putExtra("cityName", "北京");
        intent.putExtra("lat", gps[0]);
        intent.putExtra("lng", gps[1]);
        intent.putExtra("name", "");
        return Robolectric.buildActivity(SearchDiscoveryActivity.class, intent).setup().get();
    }

    private static String name(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.name_text)).getText().toString();
    }

    @Test
    public void picksAnEstateFoundByItsName() throws Exception {
        SearchDiscoveryActivity activity = open();
        ListView list = activity.findViewById(R.id.lv_result_list);
        // the estates around the place come first
        DiscoveryTestSupport.waitFor("the nearby estates", () -> list.getAdapter().getCount() > 0);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("望京金色家园", name(list, 0));

        ((EditText) activity.findViewById(R.id.name_edit)).setText("三里屯");
        DiscoveryTestSupport.waitFor("the search", () -> list.getAdapter().getCount() > 0 && name(list, 0).startsWith("三里屯"));
        assertEquals(2, list.getAdapter().getCount());

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        DiscoveryTestSupport.idle();
        assertEquals(1001, shadowOf(activity).getResultCode());
        HaInfo picked = (HaInfo) shadowOf(activity).getResultIntent().getSerializableExtra("haInfo");
        assertEquals("bj0003", picked.getHaCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aOneLetterNameSearchesNothingAndTheTypedNameIsReturned() throws Exception {
        SearchDiscoveryActivity activity = open();
        ListView list = activity.findViewById(R.id.lv_result_list);
        DiscoveryTestSupport.waitFor("the nearby estates", () -> list.getAdapter().getCount() > 0);
        EditText edit = activity.findViewById(R.id.name_edit);

        edit.setText("三");
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_hint_layout).getVisibility());

        edit.setText("新建的地点");
        activity.findViewById(R.id.rd_sddb_tv_done).performClick();
        assertEquals(1002, shadowOf(activity).getResultCode());
        assertEquals("新建的地点", shadowOf(activity).getResultIntent().getStringExtra("haName"));
    }
}
