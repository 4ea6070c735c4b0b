/*
 * Groups a province's name and id with its list of CityInfo entries; addCity appends one at a time
 * from a code and a name. The constructor creates the list, so addCity works at once. getCityList
 * hands out that same list, and setmCityList replaces it.
 */
package cn.ixrelia.creprice.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class ProvinceInfo implements Serializable {
    public String mProvinceName;
    public ArrayList<CityInfo> mCityList;

	private String provinceId;


	public ProvinceInfo() {
        mCityList = new ArrayList<CityInfo>();
    }

    public void setProvinceName(String mProvinceName) {
        this.mProvinceName = mProvinceName;
    }

    public String getProvinceName() {
        return mProvinceName;
    }

    /**
     * Nothing checks for duplicates, so adding the same code twice stores two entries.
     */
    public void addCity(String cityCode, String cityName) {
        CityInfo city = new CityInfo(cityCode, cityName);
        mCityList.add(city);
    }

    public ArrayList<CityInfo> getCityList() {
        return mCityList;
    }

	public void setmCityList(ArrayList<CityInfo> mCityList) {
		this.mCityList = mCityList;
	}

	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}
	public String getProvinceId() {
		return provinceId;
	}
}
