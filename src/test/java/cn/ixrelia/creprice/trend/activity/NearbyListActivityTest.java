package cn.ixrelia.creprice.trend.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import cn.ixrelia.creprice.MapTestSupport;
import cn.ixrelia.creprice.MeTabSupport;
import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.basic.parser.BaseXmlParser;
import cn.ixrelia.creprice.basic.parser.NearByHousingParser;
import cn.ixrelia.creprice.basic.location.CoordinateConverter2;
import cn.ixrelia.creprice.trend.widget.ConfirmDialog;
import com.ixlezo.entity.BasicInfo;
import com.ixlezo.entity.HaEntity;
import com.ixlezo.entity.HaInfo;
import com.lanlavio.DiscoveryTestSupport;

/**
 * The estates near the map's centre, listed as the map opens the list (info, "pa"); an
 * estate within 500 m opens its page, one beyond asks the user to buy the data.
 */
@RunWith(RobolectricTestRunner.class)
public class NearbyListActivityTest {

    /** The device goes back to the stand-in's default place, and stops reporting. */
    @After
    public void standBack() {
        DiscoveryTestSupport.standBack();
    }

    @Test
    public void estatesNearTheCentreAreListedAndOpen() throws Exception {
        MapTestSupport.locateAt(39.994005, 116.471206);
        BasicInfo centre = new BasicInfo();
        centre.setCityCode("bj");
        centre.setCityName("北京");
        // the map sends its centre as GPS gives it
        CoordinateConverter2.Point2 gps = CoordinateConverter2.bd09ToWgs84(39.994005, 116.471206);
        centre.setLatitude(gps.getLat());
        centre.setLongitude(gps.getLng());
        centre.setDistance(1000);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NearbyListActivity.class)
                .putExtra("info", centre).putExtra("nearby", true).putExtra("fixed_count", true)
                .putExtra("surroudingCode", "pa").putExtra("surroudingName", "楼盘小区");
        NearbyListActivity list = Robolectric.buildActivity(NearbyListActivity.class, intent).setup().get();
        assertEquals("楼盘小区", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());

        GridView grid = list.findViewById(R.id.gv_housing_list);
        assertTrue(MeTabSupport.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 1));
        HaInfo nearest = (HaInfo) grid.getAdapter().getItem(0);
        assertEquals("望京金色家园", nearest.getHaName());
        grid.performItemClick(null, 0, 0);
        Intent page = shadowOf(list).getNextStartedActivity();
        assertEquals(HousingInfoDetailActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("bj0001", ((BasicInfo) page.getSerializableExtra("info")).getHaid());

        int beyond = -1;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (!((HaInfo) grid.getAdapter().getItem(i)).isAllow()) {
                beyond = i;
                break;
            }
        }
        assertTrue(beyond > 0);
        grid.performItemClick(null, beyond, beyond);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof ConfirmDialog && ask.isShowing());
        ask.dismiss();
        list.findViewById(R.id.btn_back).performClick();
        assertTrue(list.isFinishing());
    }

    /** The list's parser keeps the codes of an estate's street and district, and its picture's flag. */
    @Test
    public void anEstateKeepsTheCodesOfItsStreetAndDistrict() throws Exception {
        ArrayList<HaEntity> estates = new ArrayList<>();
        new NearByHousingParser().startParser("<result><resultlist><ha><id>bj0001</id><street id=\"110105001\">望京</street>"
                + "<district id=\"110105\">朝阳区</district><imageurl valid=\"1\">http://img.example/bj0001.jpg</imageurl></ha>"
                + "</resultlist></result>", new BaseXmlParser.ParserListener<HaEntity>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish(ArrayList<HaEntity> dataList) {
                estates.addAll(dataList);
            }
        });
        assertTrue(MeTabSupport.until(() -> !estates.isEmpty()));
        assertEquals("110105001", estates.get(0).getmStreetID());
        assertEquals("110105", estates.get(0).getmDistrictID());
        assertEquals("1", estates.get(0).getmImageurlValid());
    }

    /** An estate whose distance is empty is still listed, and so is the next one. */
    @Test
    public void anEstateWithAnEmptyDistanceIsStillListed() throws Exception {
        ArrayList<HaEntity> estates = new ArrayList<>();
        new NearByHousingParser().startParser("<result><resultlist><ha><id>bj0001</id><distance></distance></ha>"
                + "<ha><id>bj0002</id><distance>350</distance></ha></resultlist></result>", new BaseXmlParser.ParserListener<HaEntity>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish(ArrayList<HaEntity> dataList) {
                estates.addAll(dataList);
            }
        });
        assertTrue(MeTabSupport.until(() -> !estates.isEmpty()));
        assertEquals(2, estates.size());
        assertEquals(350.0, estates.get(1).getmDistance(), 0);
    }
}
