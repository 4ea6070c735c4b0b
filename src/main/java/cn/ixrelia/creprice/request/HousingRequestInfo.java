/*
 * Holds the parameters of one housing request as public string fields with defaults. The
 * constructors also build a location string of the form longitude|latitude|bounds, taken either
 * from the live location or from a given map point.
 */
package cn.ixrelia.creprice.request;

import cn.ixrelia.creprice.entity.LocationInfo;
import cn.ixrelia.creprice.map.LocationManager;

import com.baidu.mapapi.model.LatLng;

public class HousingRequestInfo {
	public String housingCode;//房地code
	public String housingType;//房地产类型
	public String functionType = "11";
	public String location;
	public String keyWords = "";
	public String bounds;
	public String haPic = "";
	public String oB = "p2";
	public String perCount = "50";
	public String page = "1";
	public String cityCode;
	
	public int flag;
	
	/**
	 * Leaves location, housingCode, housingType, bounds and cityCode null.
	 */
	public HousingRequestInfo(){
		
	}

	/**
	 * Takes the position from LocationManager.getRTLocationInfo(); bounds must be assigned before
	 * location is built, as it is here.
	 */
	public HousingRequestInfo(String housingCodeIn, String housingTypeIn, String functionTypeIn,String boundsIn){
		housingCode = housingCodeIn;
		housingType = housingTypeIn;
		bounds = boundsIn;
		functionType = functionTypeIn;
		LocationInfo locInfo = LocationManager.getRTLocationInfo();
		location = locInfo.getLongitude() + "|" + locInfo.getLatitude() + "|" + bounds;
	}
	
	/**
	 * Works like the constructor above but with a caller-supplied LatLng; for example, longitude
	 * 121.5, latitude 31.2 and bounds 2000 give the location 121.5|31.2|2000.
	 */
	public HousingRequestInfo(LatLng locInfo,String housingCodeIn, String housingTypeIn, String functionTypeIn,String boundsIn){
		housingCode = housingCodeIn;
		housingType = housingTypeIn;
		functionType = functionTypeIn;
		bounds = boundsIn;
		location = locInfo.longitude + "|" + locInfo.latitude + "|" + bounds;
	}
}
