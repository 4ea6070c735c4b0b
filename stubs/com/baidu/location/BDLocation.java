// Stand-in for the Baidu location SDK's BDLocation (com.baidu.lbsyun, not served by any registry):
// one fix, as the stand-in LocationClient reports it.
package com.baidu.location;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class BDLocation implements Parcelable {

    private double latitude = Double.MIN_VALUE;
    private double longitude = Double.MIN_VALUE;
    private float radius;
    private float speed;
    private Address address = new Address("", "", "", "", "");
    private String locationDescribe = "";
    private List<Poi> poiList = new ArrayList<>();

    public BDLocation() {
    }

    BDLocation(double latitude, double longitude, float radius, Address address, String locationDescribe, List<Poi> poiList) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.address = address;
        this.locationDescribe = locationDescribe;
        this.poiList = poiList;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public float getRadius() {
        return radius;
    }

    public float getSpeed() {
        return speed;
    }

    public Address getAddress() {
        return address;
    }

    public String getAddrStr() {
        return address.address;
    }

    public String getProvince() {
        return address.province;
    }

    public String getCity() {
        return address.city;
    }

    public String getDistrict() {
        return address.district;
    }

    public String getStreet() {
        return address.street;
    }

    public String getStreetNumber() {
        return address.streetNumber;
    }

    public String getLocationDescribe() {
        return locationDescribe;
    }

    public List<Poi> getPoiList() {
        return poiList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeDouble(latitude);
        out.writeDouble(longitude);
        out.writeFloat(radius);
        out.writeFloat(speed);
        out.writeStringArray(new String[] {address.province, address.city, address.district, address.street,
                address.streetNumber, locationDescribe});
        List<String> names = new ArrayList<>();
        for (Poi poi : poiList) {
            names.add(poi.getName());
        }
        out.writeStringList(names);
    }

    public static final Creator<BDLocation> CREATOR = new Creator<BDLocation>() {
        @Override
        public BDLocation createFromParcel(Parcel in) {
            BDLocation location = new BDLocation();
            location.latitude = in.readDouble();
            location.longitude = in.readDouble();
            location.radius = in.readFloat();
            location.speed = in.readFloat();
            String[] s = in.createStringArray();
            location.address = new Address(s[0], s[1], s[2], s[3], s[4]);
            location.locationDescribe = s[5];
            List<String> names = in.createStringArrayList();
            for (int i = 0; i < names.size(); i++) {
                location.poiList.add(new Poi(String.valueOf(i), names.get(i), 1.0));
            }
            return location;
        }

        @Override
        public BDLocation[] newArray(int size) {
            return new BDLocation[size];
        }
    };
}
