package cn.ixrelia.creprice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlezo.entity.BasicInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.ixrelia.creprice.MeTabSupport;
import cn.ixrelia.creprice.R;

/**
 * The listings of an estate: SecondhandActivity lists the estate's homes for sale from the
 * stand-in server, twenty a page, and a tap opens HouseDetailActivity on that listing.
 */
@RunWith(RobolectricTestRunner.class)
public class EstateListingsTest {

    @BeforeClass
    public static void server() {
        MeTabSupport.setUp();
    }

    /** The sale listings of 陆家嘴东方名城 (sh0015, 23 of them), as the estate's page starts the screen. */
    private static SecondhandActivity open(String haId) {
        BasicInfo estate = new BasicInfo();
        estate.setCityCode("sh");
        estate.setCityName("上海");
        estate.setHaid(haId);
        estate.setProducttype(11);
        estate.setPricetype(2);
        estate.setHousingflag(0);
        estate.setSecondflag(1);
        return Robolectric.buildActivity(SecondhandActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SecondhandActivity.class).putExtra("info", estate)).setup().get();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theEstatesListingsShowAndATapOpensOne() throws Exception {
        SecondhandActivity page = open("sh0015");
        ListView list = page.findViewById(R.id.housing_sale_lease_listview);
        assertTrue(MeTabSupport.until(() -> page.findViewById(R.id.housing_sale_lease_listview).getVisibility() == View.VISIBLE
                && list.getAdapter().getCount() == 21)); // 20 listings and the footer
        assertEquals("住宅二手房", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        // The second listing: two rooms, 75 ㎡ at 80,840 元/㎡, 606.3 万元.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("陆家嘴东方名城", text(row, R.id.housing_sale_lease_ha_name));
        assertEquals("浦东新区", text(row, R.id.tv_dist));
        assertEquals("606万", text(row, R.id.housing_sale_lease_price));
        assertEquals("2室", text(row, R.id.housing_sale_lease_room));
        assertEquals(" |75.00㎡", text(row, R.id.housing_sale_lease_area));

        list.performItemClick(row, 1, 1);
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(HouseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("sh0015-2", ((BasicInfo) detail.getSerializableExtra("info")).getHouseid());
        assertEquals("陆家嘴东方名城", detail.getStringExtra("title"));
    }

    @Test
    public void moreLoadsTheLastPageAndAnEstateWithoutListingsShowsTheHint() throws Exception {
        SecondhandActivity page = open("sh0015");
        ListView list = page.findViewById(R.id.housing_sale_lease_listview);
        assertTrue(MeTabSupport.until(() -> list.getAdapter().getCount() == 21));
        View more = page.findViewById(R.id.loading_list_footer_id_more_btn);
        assertEquals(View.VISIBLE, ((View) more.getParent()).getVisibility());
        more.performClick();
        // Page 2 holds the last three: fewer than twenty, so the footer goes.
        assertTrue(MeTabSupport.until(() -> list.getAdapter().getCount() == 24));
        assertEquals(View.GONE, ((View) more.getParent()).getVisibility());

        SecondhandActivity none = open("sh9999");
        assertTrue(MeTabSupport.until(() -> none.findViewById(R.id.tv_cur_address).getVisibility() == View.VISIBLE));
        ListView empty = none.findViewById(R.id.housing_sale_lease_listview);
        assertEquals(0, empty.getAdapter().getCount() - empty.getFooterViewsCount());
    }
}
