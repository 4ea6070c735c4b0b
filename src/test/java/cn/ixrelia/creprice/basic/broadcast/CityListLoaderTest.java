package cn.ixrelia.creprice.basic.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixlezo.entity.ProvinceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import cn.ixrelia.creprice.MeTabSupport;
import cn.ixrelia.creprice.basic.entity.CityListInfo;
import cn.ixrelia.creprice.basic.parser.ApiResponseParser;
import cn.ixrelia.creprice.basic.util.PreferenceUtil;
import cn.ixrelia.creprice.basic.util.Util;

/** The city list refresh: the stand-in server's list is kept in memory and in the preferences. */
@RunWith(RobolectricTestRunner.class)
public class CityListLoaderTest {

    @Test
    @SuppressWarnings("unchecked")
    public void refreshKeepsTheServersCityList() throws Exception {
        MeTabSupport.setUp();
        Util.cityList = null;
        CityListLoader.getInstance(RuntimeEnvironment.getApplication()).loadCityList();
        assertTrue(MeTabSupport.until(() -> Util.cityList != null));
        ProvinceInfo first = Util.cityList.get(0);
        assertEquals("北京", first.getProvinceName());
        assertEquals("11", first.getCitys().get(0).getProvinceId());
        ArrayList<ProvinceInfo> kept = (ArrayList<ProvinceInfo>) PreferenceUtil.getObject(RuntimeEnvironment.getApplication(), "sp_city_list");
        assertEquals(Util.cityList.size(), kept.size());
    }

    /** Without the server the loader falls back to the bundled list, which must read the same way. */
    @Test
    public void bundledListReadsLikeTheServers() {
        CityListInfo bundled = (CityListInfo) ApiResponseParser.parseCityList(
                Util.readAssetText(RuntimeEnvironment.getApplication(), "citylist"));
        assertEquals("北京", bundled.getItems().get(0).getProvinceName());
        assertEquals("11", bundled.getItems().get(0).getCitys().get(0).getProvinceId());
    }
}
