package cn.ixrelia.creprice.basic.common;

import cn.ixrelia.creprice.basic.location.CoordinateConverter2;

/**
 * Between the device's coordinates (GCJ-02, as the location reports them) and Baidu's BD-09.
 */
public class CoordinateConverter {

    public static class Point {
        private final double latitude;
        private final double longitude;

        Point(CoordinateConverter2.Point2 point) {
            latitude = point.getLat();
            longitude = point.getLng();
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }
    }

    public static Point toBaidu(double latitude, double longitude) {
        return new Point(CoordinateConverter2.gcj02ToBd09(latitude, longitude));
    }

    public static Point fromBaidu(double latitude, double longitude) {
        return new Point(CoordinateConverter2.bd09ToGcj02(latitude, longitude));
    }
}
