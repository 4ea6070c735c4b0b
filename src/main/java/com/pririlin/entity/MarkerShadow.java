/*
 * Serializable data holder that ties a map Marker to a city code, two ids, a data item type, an
 * open flag, and an optional Route and HaInfo.
 */
package com.pririlin.entity;

import com.baidu.mapapi.map.Marker;
import com.ixlezo.entity.HaInfo;
import com.ixlezo.entity.Route;
import com.lib.data.DataType;

import java.io.Serializable;

public class MarkerShadow implements Serializable{
	private static final long serialVersionUID = -8465343386638066098L;
	public Marker marker;
	public String cityCode=null;
	public String id=null;
	public String markerID=null;
	public DataType.EDataItemType type=null;
	public boolean isOPen;
	public Route route;
	public HaInfo haItem;
}
