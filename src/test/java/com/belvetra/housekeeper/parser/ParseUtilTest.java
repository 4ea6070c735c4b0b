package com.belvetra.housekeeper.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.belvetra.housekeeper.network.Network;
import com.lib.entity.CityInfo;
import com.lib.entity.DistrictInfo;
import com.lib.entity.ProvinceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** The city list of the city picker: each city with its own districts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ParseUtilTest {

    @Test
    public void aCityWithoutDistrictsGetsNoneOfTheCityBefore() {
        @SuppressWarnings("unchecked")
        ArrayList<ProvinceInfo> provinces = (ArrayList<ProvinceInfo>) ParseUtil.parse("<result><province name=\"山东\">"
                + "<city id=\"qd\" name=\"青岛\"><district id=\"370202\">市南区</district></city>"
                + "<city id=\"yt\" name=\"烟台\"></city></province></result>", Network.RequestID.city_list);
        ArrayList<CityInfo> cities = provinces.get(0).getCityList();
        assertEquals("市南区", cities.get(0).getDistlist().get(0).getName());
        ArrayList<DistrictInfo> yantai = cities.get(1).getDistlist();
        assertTrue(yantai == null || yantai.isEmpty());
    }
}
