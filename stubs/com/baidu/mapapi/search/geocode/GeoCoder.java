// Stand-in for the Baidu search SDK's GeoCoder (com.baidu.lbsyun, not served by any registry): the
// geocoding service is a server, not rebuilt here. This one knows the places that settings name:
// the device's own ("baidu.location", as the stand-in LocationClient reads it) and any more in
// "baidu.places", separated by ';', each "latitude,longitude,province,city,district,street,number"
// with GPS (WGS-84) coordinates. A reverse lookup answers with the address of the nearest known
// place within 50 km, a forward lookup with the known place in the given city (or province) whose
// city, district or street the given address names, else the first one there; anything else is
// not found.
// Results reach the listener on the main thread.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.List;

public class GeoCoder {

    private static final String DEFAULT_LOCATION = "31.2215,121.5447,上海市,上海市,浦东新区,世纪大道,100号";
    private static final double REACH_METRES = 50000;

    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean geocode(GeoCodeOption option) {
        String city = option.city == null ? "" : option.city;
        String address = option.address == null ? "" : option.address;
        Place inCity = null;
        Place named = null;
        for (Place place : places()) {
            ReverseGeoCodeResult.AddressComponent a = place.address;
            if (matches(a.city, city) || matches(a.province, city)) {
                if (inCity == null) {
                    inCity = place;
                }
                if (named == null && (names(address, a.city) || names(address, a.district) || names(address, a.street))) {
                    named = place;
                }
            }
        }
        Place found = named != null ? named : inCity;
        final GeoCodeResult result = found == null
                ? new GeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null, null)
                : new GeoCodeResult(SearchResult.ERRORNO.NO_ERROR, found.location, option.address);
        deliver(() -> listener.onGetGeoCodeResult(result));
        return true;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        Place nearest = null;
        double best = REACH_METRES;
        if (option.location != null) {
            for (Place place : places()) {
                double d = DistanceUtil.getDistance(option.location, place.location);
                if (d <= best) {
                    best = d;
                    nearest = place;
                }
            }
        }
        final ReverseGeoCodeResult result = nearest == null
                ? new ReverseGeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, option.location, new ReverseGeoCodeResult.AddressComponent())
                : new ReverseGeoCodeResult(SearchResult.ERRORNO.NO_ERROR, option.location, nearest.address);
        deliver(() -> listener.onGetReverseGeoCodeResult(result));
        return true;
    }

    public void destroy() {
        listener = null;
    }

    private void deliver(final Runnable call) {
        main.post(() -> {
            if (listener != null) {
                call.run();
            }
        });
    }

    /** "上海市" and "上海" name the same city. */
    private static boolean matches(String known, String given) {
        return !given.isEmpty() && (known.equals(given) || trim(known).equals(trim(given)));
    }

    private static boolean names(String address, String part) {
        return !trim(part).isEmpty() && address.contains(trim(part));
    }

    private static String trim(String name) {
        return name.endsWith("省") || name.endsWith("市") || name.endsWith("区") || name.endsWith("县") ? name.substring(0, name.length() - 1) : name;
    }

    private static final class Place {
        final LatLng location;
        final ReverseGeoCodeResult.AddressComponent address = new ReverseGeoCodeResult.AddressComponent();

        Place(String spec) {
            String[] f = spec.split(",", -1);
            LatLng wgs = new LatLng(Double.parseDouble(f[0].trim()), Double.parseDouble(f[1].trim()));
            location = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS).coord(wgs).convert();
            address.province = part(f, 2);
            address.city = part(f, 3);
            address.district = part(f, 4);
            address.street = part(f, 5);
            address.streetNumber = part(f, 6);
        }

        private static String part(String[] fields, int i) {
            return i < fields.length ? fields[i].trim() : "";
        }
    }

    private static List<Place> places() {
        List<Place> places = new ArrayList<>();
        places.add(new Place(System.getProperty("baidu.location", DEFAULT_LOCATION)));
        for (String spec : System.getProperty("baidu.places", "").split(";")) {
            if (!spec.trim().isEmpty()) {
                places.add(new Place(spec));
            }
        }
        return places;
    }
}
