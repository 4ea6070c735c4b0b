package cn.ixrelia.creprice.basic.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The map, the parsers and the location all move points between GPS (WGS-84), GCJ-02 and Baidu's
 * BD-09 through CoordinateConverter2.
 */
public class CoordinateConverter2Test {
    private static final double LAT = 39.9087;
    private static final double LNG = 116.3975;

    @Test
    public void chinesePointsAreOffsetAndComeBack() {
        CoordinateConverter2.Point2 gcj = CoordinateConverter2.wgs84ToGcj02(LAT, LNG);
        double metres = Math.hypot((gcj.getLat() - LAT) * 111000, (gcj.getLng() - LNG) * 85000);
        assertTrue("GCJ-02 offset " + metres, metres > 100 && metres < 1000);

        CoordinateConverter2.Point2 back = CoordinateConverter2.gcj02ToWgs84(gcj.getLat(), gcj.getLng());
        assertEquals(LAT, back.getLat(), 1e-4);
        assertEquals(LNG, back.getLng(), 1e-4);

        CoordinateConverter2.Point2 bd = CoordinateConverter2.wgs84ToBd09(LAT, LNG);
        CoordinateConverter2.Point2 wgs = CoordinateConverter2.bd09ToWgs84(bd.getLat(), bd.getLng());
        assertEquals(LAT, wgs.getLat(), 1e-4);
        assertEquals(LNG, wgs.getLng(), 1e-4);
        assertTrue(bd.getLat() > gcj.getLat() && bd.getLng() > gcj.getLng());
    }

    @Test
    public void pointsOutsideChinaKeepTheirGpsPosition() {
        CoordinateConverter2.Point2 gcj = CoordinateConverter2.wgs84ToGcj02(48.8566, 2.3522);
        assertEquals(48.8566, gcj.getLat(), 0);
        assertEquals(2.3522, gcj.getLng(), 0);
    }
}
