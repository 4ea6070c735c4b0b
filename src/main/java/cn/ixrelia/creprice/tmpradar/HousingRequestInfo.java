/*
 * Mutable holder for housing-list query parameters. Its public fields are read and overwritten
 * directly by the request controller, which sets the city code, sort key, page size and page. The
 * constructors build the location parameter as "longitude|latitude|bounds".
 */
package cn.ixrelia.creprice.tmpradar;

import cn.ixrelia.creprice.map.LocationManager;
import com.lib.util.LC;

import com.baidu.mapapi.model.LatLng;

public class HousingRequestInfo {
	public String cityCode;
	public int flag;

	public String functionType = "11";
	// 功能性参数
	public String housingType; // 楼盘类型
	public String keyWords = ""; // 搜索关键词, 默认为空
	public String haPic = "";	//默认""

	public String oB = "p2"; // 排序方式
	public String perCount = "50";
	/**
	 * A decimal string that the controller parses and increments for each further page.
	 */
	public String page = "1";
	// 位置信息
	public String housingCode; // 商圈编号
	public String location; // 经度|纬度|范围
	public String bounds; // 划线范围
	
	public HousingRequestInfo(){
		
	}

	public HousingRequestInfo(LatLng myLocation, String districtCode, String houinsingType, String functionTypeIn, String bounds) {
		this.housingCode = districtCode;
		this.housingType = houinsingType;
		this.functionType = functionTypeIn;

		this.bounds = bounds;
		// Example: longitude 116.4, latitude 39.9 and bounds "1000" give "116.4|39.9|1000".
		this.location = myLocation.longitude + "|" + myLocation.latitude + "|" + this.bounds;
	}

	public HousingRequestInfo(String districtCode, String houinsingType, String functionTypeIn, String bounds) {
		this.housingCode = districtCode;
		this.housingType = houinsingType;
		this.bounds = bounds;
		this.functionType = functionTypeIn;
		// Reads the static LocationManager.locationInfo, which must be non-null when this
		// constructor runs.
		this.location = LocationManager.locationInfo.getLongitude() + "|" + LocationManager.locationInfo.getLatitude() + "|" + bounds;
		LC.a("location:" + location);
	}
}
