/*
 * Serializable holder for a nearby housing estate's city and coordinates, read and written through
 * public fields.
 */
package cn.ixrelia.creprice.tmp;

import com.ixlezo.entity.CityInfo;

import java.io.Serializable;

//当定位到楼盘周边，用以存储该楼盘相关信息
public class NearByHousingInfo implements Serializable{
	private static final long serialVersionUID = -1729798393096521077L;
	
	public CityInfo cityInfo;   //楼盘所属城市信息
	public double latitude;     //楼盘所在纬度
	public double longitude;    //楼盘所在经度
}
