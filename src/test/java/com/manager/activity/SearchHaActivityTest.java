package com.manager.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.DataSetObserver;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlezo.entity.HaInfo;
import com.manager.ManagerTestSupport;
import com.manager.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

/**
 * The estate search of the manager's city. A name finds its estates; the one picked goes
 * back to the screen that asked, with its code and place.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchHaActivityTest {

    /** The manager's city goes back to what the tests before chose. */
    @After
    public void restoreChoice() {
        ManagerTestSupport.restoreChoice();
    }

    @Test
    public void findsTheEstateByNameAndHandsItBack() {
        ManagerTestSupport.signIn();
        ManagerTestSupport.chooseCity("bj", "北京");
        SearchHaActivity search = Robolectric.buildActivity(SearchHaActivity.class).setup().get();
        answered(search); // the estates around the device's place, which the screen asks for first
        ListView list = search.findViewById(R.id.lv_ha);
        boolean[] searched = {false};
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                searched[0] = true;
            }
        });
        EditText name = search.findViewById(R.id.et_search);
        name.setText("望京");
        name.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // the name search's answer, not the list of the estates around the device shown before
        ManagerTestSupport.await(() -> searched[0] && list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView row = list.getAdapter().getView(i, null, list).findViewById(R.id.tv_ha);
            assertTrue(row.getText().toString().contains("望京"));
        }

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertTrue(search.isFinishing());
        assertEquals(1, shadowOf(search).getResultCode());
        HaInfo picked = (HaInfo) shadowOf(search).getResultIntent().getSerializableExtra("haInfo");
        assertEquals("bj0001", picked.getHaCode());
        // the estate's point as GPS, the server's coordinates (the data's 116.471206,39.994005 are BD-09)
        String[] point = picked.getLocation().split(",");
        assertEquals(116.45841, Double.parseDouble(point[0]), 0.00001);
        assertEquals(39.98700, Double.parseDouble(point[1]), 0.00001);
    }

    @Test
    public void anUnknownNameAsksTheServerToCreateTheEstate() {
        BackendServer server = ManagerTestSupport.signIn();
        ManagerTestSupport.chooseCity("bj", "北京");
        int asked = server.data.estateRequests.size();
        SearchHaActivity search = Robolectric.buildActivity(SearchHaActivity.class).setup().get();
        answered(search); // the estates around the device's place, which the screen asks for first
        EditText name = search.findViewById(R.id.et_search);
        name.setText("新建的小区");
        name.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ManagerTestSupport.await(() -> server.data.estateRequests.size() == asked + 1);
        assertEquals("新建的小区", server.data.estateRequests.get(asked).get("haName").getAsString());
        assertEquals(View.VISIBLE, search.findViewById(R.id.ll_ha).getVisibility());
    }

    /** Waits for the answer of the screen's first query, which else may come after the search's. */
    private static void answered(SearchHaActivity search) {
        ListView list = search.findViewById(R.id.lv_ha);
        ManagerTestSupport.await(() -> list.getAdapter().getCount() > 0
                || search.findViewById(R.id.ll_ha).getVisibility() == View.VISIBLE);
    }
}
