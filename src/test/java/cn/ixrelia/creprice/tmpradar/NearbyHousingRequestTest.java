package cn.ixrelia.creprice.tmpradar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import cn.ixrelia.creprice.MeTabSupport;
import cn.ixrelia.creprice.entity.CityInfo;
import cn.ixrelia.creprice.entity.HaEntity;
import cn.ixrelia.creprice.entity.ProvinceInfo;
import cn.ixrelia.creprice.tmp.BaseXmlParser;
import cn.ixrelia.creprice.tmp.CityListManager;

/**
 * The old radar's data: the estates around a point come from the stand-in server's
 * dealhalist page through the radar's request controller and its XML parser, with the average
 * prices; and the Gen A city list that gives a city's code.
 */
@RunWith(RobolectricTestRunner.class)
public class NearbyHousingRequestTest {
    private int status;
    private Object result;

    @BeforeClass
    public static void server() {
        MeTabSupport.setUp();
    }

    /** The radar's parser reads its price units from the page in front, as on the radar screen. */
    @Before
    public void openAPage() {
        Robolectric.buildActivity(Activity.class).setup();
    }

    private AsyncHttpRequestControllerBase.SimpleOnHttpRequestListener listener() {
        status = 0;
        result = null;
        return new AsyncHttpRequestControllerBase.SimpleOnHttpRequestListener() {
            @Override
            public void onRequestStarted() {
            }

            @Override
            public void onRequestFinished(int statusCode, Object data) {
                status = statusCode;
                result = data;
            }
        };
    }

    private static HousingRequestInfo around(String lngLat, int radius) {
        HousingRequestInfo info = new HousingRequestInfo();
        info.location = lngLat + "|" + radius;
        return info;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void estatesAroundAPointNearestFirstWithAveragePrices() throws Exception {
        HousingInfoRequestController controller = new HousingInfoRequestController(listener());
        // Gen A's points are GPS both ways: 望京金色家园 (39.994005,116.471206 on the map, BD-09)
        controller.startRequestHousingInfo(around("116.458426|39.987013", 1000), "bj");
        assertTrue(MeTabSupport.until(() -> status != 0));
        assertEquals(200, status);
        ArrayList<HaEntity> estates = (ArrayList<HaEntity>) result;
        assertTrue(estates.size() > 1);
        assertEquals("望京金色家园", estates.get(0).getmName());
        String[] at = estates.get(0).getmLocation().split(",");
        assertEquals(116.458426, Double.parseDouble(at[0]), 1e-4);
        assertEquals(39.987013, Double.parseDouble(at[1]), 1e-4);
        for (int i = 1; i < estates.size(); i++) {
            assertTrue(estates.get(i - 1).getmDistance() <= estates.get(i).getmDistance());
            assertTrue(estates.get(i).getmDistance() <= 1000);
        }
        // The average sale price of the estates found is shown with its unit.
        assertTrue(controller.getRealAveragePrice(0).length() > 0);
    }

    @Test
    public void nothingAroundAPointFarFromEveryEstateGivesAnEmptyList() throws Exception {
        HousingInfoRequestController controller = new HousingInfoRequestController(listener());
        controller.startRequestHousingInfo(around("100.0|20.0", 500), "bj");
        assertTrue(MeTabSupport.until(() -> status != 0));
        assertEquals(200, status);
        assertTrue(((ArrayList<?>) result).isEmpty());
        assertEquals("0", controller.getmHouseingInfoDataParser().getmTotal());
    }

    @Test
    public void aPageCutOffInTransferStillEndsTheRequest() throws Exception {
        HousingInfoRequestController controller = new HousingInfoRequestController(listener());
        controller.onRequestSuccess(200, null, "<?xml version=\"1.0\" encoding=\"utf-8\"?><resultlist><total>1</total><".getBytes("UTF-8"));
        assertTrue(MeTabSupport.until(() -> status != 0));
        assertEquals(200, status);
    }

    /** The radar's parser keeps the codes of an estate's street and district, and its picture's flag. */
    @Test
    public void anEstateKeepsTheCodesOfItsStreetAndDistrict() throws Exception {
        ArrayList<HaEntity> estates = new ArrayList<>();
        new HousingInfoDataParser().startParser("<result><resultlist><ha><id>bj0001</id><street id=\"110105001\">望京</street>"
                + "<district id=\"110105\">朝阳区</district><imageurl valid=\"1\">http://img.example/bj0001.jpg</imageurl></ha>"
                + "</resultlist></result>", new BaseXmlParser.IOnPullParserListener<HaEntity>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinished(ArrayList<HaEntity> dataList) {
                estates.addAll(dataList);
            }
        });
        assertTrue(MeTabSupport.until(() -> !estates.isEmpty()));
        assertEquals("110105001", estates.get(0).getmStreetID());
        assertEquals("110105", estates.get(0).getmDistrictID());
        assertEquals("1", estates.get(0).getmImageurlValid());
    }

    @Test
    public void aShopsRentIsShownPerDayAsItsUnitSays() {
        HaEntity shop = new HaEntity();
        shop.setmPrice("50000");
        shop.setmLeaseprice("90");
        shop.setmFunctionType("12");
        assertEquals(shop.getRealPriceNo(1) + shop.getRealPriceUnit(1), shop.getRealPrice(1));
    }

    @Test
    public void cityListGivesEachCityItsCode() throws Exception {
        CityListManager.getInstance().refreshCityList(listener());
        assertTrue(MeTabSupport.until(() -> status != 0));
        assertEquals(200, status);
        ProvinceInfo beijing = CityListManager.getInstance().getProvinceList().get(0);
        CityInfo city = beijing.getCityList().get(0);
        assertEquals("bj", city.jm);
        assertEquals("北京", city.name);
        // The cities are also indexed by the pinyin initial of their name.
        assertEquals("bj", CityListManager.getInstance().getCityListByKey("b").get(0).jm);
    }
}
