// Stand-in for the Baidu search SDK's ReverseGeoCodeResult (com.baidu.lbsyun, not served by any
// registry).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {

    public static class AddressComponent {
        public String province = "";
        public String city = "";
        public String district = "";
        public String street = "";
        public String streetNumber = "";
    }

    private final LatLng location;
    private final AddressComponent addressDetail;

    ReverseGeoCodeResult(ERRORNO error, LatLng location, AddressComponent addressDetail) {
        this.error = error;
        this.location = location;
        this.addressDetail = addressDetail;
    }

    public LatLng getLocation() {
        return location;
    }

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }

    public String getAddress() {
        AddressComponent a = addressDetail;
        return a.province + a.city + a.district + a.street + a.streetNumber;
    }
}
