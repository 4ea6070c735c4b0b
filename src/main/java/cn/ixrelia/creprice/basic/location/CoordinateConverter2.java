package cn.ixrelia.creprice.basic.location;

/**
 * 坐标转换：WGS-84（GPS）、GCJ-02（国测局）与 BD-09（百度）之间互转。
 * The conversions take latitude first, then longitude; a Point2 is built longitude first. Points outside China are not offset by GCJ-02, so
 * they pass through WGS-84/GCJ-02 conversions unchanged.
 */
public class CoordinateConverter2 {
    private static final double PI = Math.PI;
    private static final double X_PI = Math.PI * 3000.0 / 180.0;
    /** 长半轴 */
    private static final double A = 6378245.0;
    /** 偏心率平方 */
    private static final double EE = 0.00669342162296594323;

    public static class Point2 {
        private final double lat;
        private final double lng;

        /**
         * Longitude first, as the map builds its points from "lng,lat" text.
         */
        public Point2(double lng, double lat) {
            this.lat = lat;
            this.lng = lng;
        }

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }
    }

    public static Point2 wgs84ToGcj02(double lat, double lng) {
        if (outOfChina(lat, lng)) {
            return new Point2(lng, lat);
        }
        double[] d = delta(lat, lng);
        return new Point2(lng + d[1], lat + d[0]);
    }

    /**
     * The inverse of wgs84ToGcj02, to within a few metres.
     */
    public static Point2 gcj02ToWgs84(double lat, double lng) {
        if (outOfChina(lat, lng)) {
            return new Point2(lng, lat);
        }
        double[] d = delta(lat, lng);
        return new Point2(lng - d[1], lat - d[0]);
    }

    public static Point2 gcj02ToBd09(double lat, double lng) {
        double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
        double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * X_PI);
        return new Point2(z * Math.cos(theta) + 0.0065, z * Math.sin(theta) + 0.006);
    }

    public static Point2 bd09ToGcj02(double lat, double lng) {
        double x = lng - 0.0065;
        double y = lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        return new Point2(z * Math.cos(theta), z * Math.sin(theta));
    }

    public static Point2 wgs84ToBd09(double lat, double lng) {
        Point2 gcj = wgs84ToGcj02(lat, lng);
        return gcj02ToBd09(gcj.getLat(), gcj.getLng());
    }

    public static Point2 bd09ToWgs84(double lat, double lng) {
        Point2 gcj = bd09ToGcj02(lat, lng);
        return gcj02ToWgs84(gcj.getLat(), gcj.getLng());
    }

    private static boolean outOfChina(double lat, double lng) {
        return lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    /**
     * The GCJ-02 offset {dLat, dLng} at a WGS-84 point.
     */
    private static double[] delta(double lat, double lng) {
        double dLat = transformLat(lng - 105.0, lat - 35.0);
        double dLng = transformLng(lng - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * PI;
        double magic = Math.sin(radLat);
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * PI);
        dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * PI);
        return new double[]{dLat, dLng};
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * PI) + 40.0 * Math.sin(y / 3.0 * PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * PI) + 320 * Math.sin(y * PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLng(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * PI) + 40.0 * Math.sin(x / 3.0 * PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * PI) + 300.0 * Math.sin(x / 30.0 * PI)) * 2.0 / 3.0;
        return ret;
    }
}
