/*
 * Holds one location fix along with several separate sets of chosen province, city, district and
 * community values. setLocationInfo copies the non-empty parts of a BDLocation into the fix fields
 * and builds two address strings from that same fix. The Baidu and WGS coordinate getters work out
 * their values again on every call, from the stored latitude and longitude, through
 * CoordinateConverter2. isEmpty and isSameCity read whatever setLocationInfo and the setters last
 * wrote. clone makes a shallow copy.
 */
package com.ixlezo.entity;

import android.text.TextUtils;

import com.baidu.location.BDLocation;
import cn.ixrelia.creprice.basic.location.CoordinateConverter2;
import cn.ixrelia.creprice.basic.util.Util;

import java.io.Serializable;

public class LocationInfo  implements Serializable, Cloneable{
	
	/**
	 * A fixed id lets serialized instances be read back by this class. Changing it makes data
	 * written with the old id unreadable.
	 */
	private static final long serialVersionUID = 324654423502845788L;
	
    public String getTownName() {
		return townName;
	}

	public void setTownName(String townName) {
		this.townName = townName;
	}


	public String getTownCode() {
		return townCode;
	}

	public void setTownCode(String townCode) {
		this.townCode = townCode;
	}

	/**
	 * These are public fields, so callers can write them directly or through the accessors above.
	 * Both ways change the same value.
	 */
	public String townCode,townName; //街道信息
    
	public double getLongitude_bd() {
		// Each call converts again, passing latitude first and then longitude, the same order as
		// the other converter calls here.
		return CoordinateConverter2.gcj02ToBd09(latitude, longitude).getLng();
	}

	/**
	 * The WGS getters pass the decimal text of the converted value through Util.parseRounded,
	 * while the Baidu getters return it unconverted by that step.
	 */
	public double getLongitude_wgs() {
		return Util.parseRounded(""+CoordinateConverter2.gcj02ToWgs84(latitude, longitude).getLng());
	}
	
	public void setLongitude_wgs(double longitude_wgs) {
		this.longitude_wgs = longitude_wgs;
	}
	
	/**
	 * Follows the same path as getLongitude_wgs but returns the latitude of the converted point.
	 * The conversion runs again on every call.
	 */
	public double getLatitude_wgs() {
		return Util.parseRounded(""+CoordinateConverter2.gcj02ToWgs84(latitude, longitude).getLat());
	}
	
	public void setLatitude_wgs(double latitude_wgs) {
		this.latitude_wgs = latitude_wgs;
	}
	
	public void setLongitude_bd(double longitude_bd) {
		this.longitude_bd = longitude_bd;
	}
	
	public double getLatitude_bd() {
		// Runs the same gcj02ToBd09 conversion as getLongitude_bd but returns its latitude.
		return CoordinateConverter2.gcj02ToBd09(latitude, longitude).getLat();
	}
	
	public void setLatitude_bd(double latitude_bd) {
		this.latitude_bd = latitude_bd;
	}
	
    /**
     * Starts as empty text, which lets isSameCity call equals on it. If this is set to null,
     * isSameCity throws.
     */
    private String cityCode ="";
    public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	// 缓存最后一次登陆信息
    private String cityCode_last ="";
    private String cityName_last ="";
    public String getCityCode_last() {
		return cityCode_last;
	}

	public void setCityCode_last(String cityCode_last) {
		this.cityCode_last = cityCode_last;
	}

	public String getCityName_last() {
		return cityName_last;
	}

	public void setCityName_last(String cityName_last) {
		this.cityName_last = cityName_last;
	}

	/**
	 * setLocationInfo overwrites this with the fix's city, but only when that city is non-empty.
	 * isEmpty reads it.
	 */
	private String cityName ="";
    public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public CoordsPoint getmPoint() {
		return mPoint;
	}

	public void setmPoint(CoordsPoint mPoint) {
		this.mPoint = mPoint;
	}

    public void setAddressDetail(String addressDetail) {
		this.addressDetail = addressDetail;
	}

	public HaInfo getSelectHaInfo() {
		return SelectHaInfo;
	}

	public void setSelectHaInfo(HaInfo selectHaInfo) {
		SelectHaInfo = selectHaInfo;
	}
    
    //选取区域的信息
    
private String selectProvinceCode ;
    
    
    
/**
 * Starts as empty text, while the select* fields declared further down start null.
 */
private String distCode ="";

public String getSelectProvinceCode() {
		return selectProvinceCode;
	}






	public void setSelectProvinceCode(String selectProvinceCode) {
		this.selectProvinceCode = selectProvinceCode;
	}






	public String getDistCode() {
		return distCode;
	}






	public void setDistCode(String distCode) {
		this.distCode = distCode;
	}






	public String getSelectCitycode() {
		return selectCitycode;
	}






	public void setSelectCitycode(String selectCitycode) {
		this.selectCitycode = selectCitycode;
	}






	public String getSelectCityname() {
		return selectCityname;
	}






	public void setSelectCityname(String selectCityname) {
		this.selectCityname = selectCityname;
	}






	public String getSelectRegioncode() {
		return selectRegioncode;
	}






	public void setSelectRegioncode(String selectRegioncode) {
		this.selectRegioncode = selectRegioncode;
	}






	public String getSelectRegionname() {
		return selectRegionname;
	}






	public void setSelectRegionname(String selectRegionname) {
		this.selectRegionname = selectRegionname;
	}






	/**
	 * Together with the three fields below it, this starts null until its setter is called.
	 */
	private String selectCitycode;
    
    
    
	private String selectCityname;
    
    
    
	private String selectRegioncode;
    
    
    
	private String selectRegionname;
    
    
	/**
	 * setLocationInfo overwrites this with the fix's district, and resets it to empty text when
	 * the fix is null.
	 */
	private String distName ="";
    
    public String getDistName() {
		return distName;
	}






	public void setDistName(String distName) {
		this.distName = distName;
	}



	//登录管理模块的选区
    private String selectCityCode_manager;
	private String selectCityName_manager;
    /**
     * Java runs field initializers in textual order, so this copies cityCode's starting empty text
     * at construction. Later calls to setCityCode do not change it.
     */
    private String selectDistCode_manager = cityCode;
    public String getSelectCityCode_manager() {
		return selectCityCode_manager;
	}

	public void setSelectCityCode_manager(String selectCityCode_manager) {
		this.selectCityCode_manager = selectCityCode_manager;
	}

	public String getSelectCityName_manager() {
		return selectCityName_manager;
	}

	public void setSelectCityName_manager(String selectCityName_manager) {
		this.selectCityName_manager = selectCityName_manager;
	}

	public String getSelectDistCode_manager() {
		return selectDistCode_manager;
	}

	public void setSelectDistCode_manager(String selectDistCode_manager) {
		this.selectDistCode_manager = selectDistCode_manager;
	}

	public String getSelectDistName_manager() {
		return selectDistName_manager;
	}

	public void setSelectDistName_manager(String selectDistName_manager) {
		this.selectDistName_manager = selectDistName_manager;
	}

	/**
	 * cityName is initialized earlier in the class, so this also takes cityName's starting empty
	 * text at construction and does not follow it afterwards.
	 */
	private String selectDistName_manager = cityName;



	//登录模块的选区
	
	
    private String selectCityCode_choose = cityCode;
    /**
     * Like the city code line above, this copies cityName's starting empty text once and does not
     * follow it afterwards. A fresh instance therefore has "" in both _choose city fields.
     */
    private String selectCityName_choose = cityName;
    private String selectDistCode_choose ;
    private String selectDistName_choose;
    
    
    
    
	public String getSelectCityCode_choose() {
		return selectCityCode_choose;
	}

	public void setSelectCityCode_choose(String selectCityCode_choose) {
		this.selectCityCode_choose = selectCityCode_choose;
	}

	public String getSelectCityName_choose() {
		return selectCityName_choose;
	}

	public void setSelectCityName_choose(String selectCityName_choose) {
		this.selectCityName_choose = selectCityName_choose;
	}

	public String getSelectDistCode_choose() {
		return selectDistCode_choose;
	}

	public void setSelectDistCode_choose(String selectDistCode_choose) {
		this.selectDistCode_choose = selectDistCode_choose;
	}

	public String getSelectDistName_choose() {
		return selectDistName_choose;
	}

	public void setSelectDistName_choose(String selectDistName_choose) {
		this.selectDistName_choose = selectDistName_choose;
	}

	private String provinceId;

	/**
	 * setPoint replaces this with a new object. getPoint and getmPoint both return this same
	 * reference.
	 */
	private CoordsPoint mPoint;

    // 省份
    private String mProvince = "";
    // 地址
    private String mAddr = "";
    private String mStreet = "";
    private String selectProvinceName;
    private String provincename;
    /**
     * The raw fix coordinates, 0 until they are set. These two fields are the input to every
     * converted-coordinate getter.
     */
    private double longitude = 0;
    private double latitude = 0;
    
    private double longitude_bd=0;
    private double latitude_bd=0;
    
    private double longitude_wgs=0;
    private double latitude_wgs=0;

    /**
     * Starts null, while most text fields here start as empty text.
     */
    private String mPrice = null; // 最低价格
    
    public String getSelectProvinceName() {
		return selectProvinceName;
	}

	public void setSelectProvinceName(String selectProvinceName) {
		this.selectProvinceName = selectProvinceName;
	}

	public String getProvincename() {
		return provincename;
	}

	public void setProvincename(String provincename) {
		this.provincename = provincename;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public String getmProvince() {
		return mProvince;
	}

	public void setmProvince(String mProvince) {
		this.mProvince = mProvince;
	}

	public String getmAddr() {
		return mAddr;
	}

	public void setmAddr(String mAddr) {
		this.mAddr = mAddr;
	}

	public String getmStreet() {
		return mStreet;
	}

	public void setmStreet(String mStreet) {
		this.mStreet = mStreet;
	}


	/**
	 * Public fields that setLocationInfo rebuilds whenever it receives a non-null fix.
	 */
	public  String addressDetail,addressDetailsimple;
    public String getAddressDetail() {
		return addressDetail;
	}

	public CoordsPoint getPoint() {
		return mPoint;
	}

	public String getAddressDetailsimple() {
		return addressDetailsimple;
	}

	public void setAddressDetailsimple(String addressDetailsimple) {
		this.addressDetailsimple = addressDetailsimple;
	}

	/**
	 * Creates a new point on every call and returns it. It does not touch latitude or longitude,
	 * so the converted-coordinate getters do not see it.
	 */
	public CoordsPoint setPoint(double latitude, double longitude) {
		mPoint = new CoordsPoint(latitude, longitude);
		return mPoint;
	}

	public String getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}

	@Override
	public Object clone() {
		// Object.clone copies the fields shallowly. The copy shares mPoint, cityInfo and
		// SelectHaInfo with this instance. If super.clone throws, this method returns null.
		LocationInfo object = null;
		try {
			object = (LocationInfo)super.clone();
		}catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return object;
	}

	public String getStreet() {
		return mStreet;
	}

	/**
	 * Merges a fix into this instance and does not replace it wholesale. A fix with an empty city
	 * keeps the earlier cityName, for example.
	 */
	public void setLocationInfo(BDLocation location) {
		if(location!=null){
			// A value of exactly 0 counts as missing, so the earlier coordinate stays in place.
			if(location.getLongitude()!=0)
			longitude = location.getLongitude();
			if(location.getLatitude()!=0)
			latitude = location.getLatitude();
			if(!TextUtils.isEmpty(location.getProvince()))
			mProvince = location.getProvince();
			if(!TextUtils.isEmpty(location.getCity()))
			cityName = location.getCity();
			if(!TextUtils.isEmpty(location.getAddrStr()))
			mAddr = location.getAddrStr();
			if(!TextUtils.isEmpty(location.getDistrict()))
			distName = location.getDistrict();
			if(!TextUtils.isEmpty(location.getStreet())){
				mStreet = location.getStreet();
			}
			// The address text uses only the parts of this fix; a missing part adds nothing.
			String fixDist = TextUtils.isEmpty(location.getDistrict()) ? "" : location.getDistrict();
			String fixStreet = TextUtils.isEmpty(location.getStreet()) ? "" : location.getStreet();
			String fixStreetNumber = TextUtils.isEmpty(location.getStreetNumber()) ? "" : location.getStreetNumber();
			// Example: district D, street S and number 8 give "DS8". A fix with only a number
			// gives "8".
			addressDetail = fixDist+fixStreet+fixStreetNumber;
			// If Util.isBlankValue judges the joined text blank, mStreet is used instead. mStreet
			// may still hold a street from an earlier fix, because it is only overwritten when the
			// new street is non-empty.
			if(Util.isBlankValue(addressDetail))
				addressDetail = mStreet;
			// Example: with street S and number 8 this becomes "S8". The district is never part of
			// it.
			addressDetailsimple = fixStreet+fixStreetNumber;
		}else{
			// A null fix resets the fix fields to 0 or empty text. It leaves cityCode,
			// addressDetail and addressDetailsimple unchanged.
			longitude = 0;
			latitude = 0;
			mProvince = "";
			cityName = "";
			mAddr = "";
			distName = "";
			mStreet = "";
		}
	}

	public boolean isEmpty() {
		// Returns true when Util.isEmpty reports either the province or the city name as empty. A
		// fix that has a city but no province therefore counts as empty.
		if(Util.isEmpty(mProvince) ||
			Util.isEmpty(cityName)){
			return true;
		}
		return false;
	}

	public String getProvince() {
		return mProvince;
	}

	public String getAddr() {
		return mAddr;
	}
	
	public String getmPrice() {
		return mPrice;
	}

	public void setmPrice(String mPrice) {
		this.mPrice = mPrice;
	}

	public CityInfo getCityInfo() {
		return cityInfo;
	}

	public void setCityInfo(CityInfo cityInfo) {
		this.cityInfo = cityInfo;
	}

	private CityInfo cityInfo;
	private HaInfo SelectHaInfo;
	
	public boolean isSameCity() {
		// A fresh instance returns true, because cityCode and selectCityCode_choose both start as
		// "".
		return getCityCode().equals(getSelectCityCode_choose());
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
	
}
