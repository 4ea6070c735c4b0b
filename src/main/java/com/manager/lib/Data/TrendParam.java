package com.manager.lib.Data;

import java.io.Serializable;

/**
 * 房价走势的查询条件：按楼盘（Normal）、按坐标周边（GPS）或楼盘周边（HA_AROUND）。
 */
public class TrendParam implements Serializable {
	private static final long serialVersionUID = 1L;

	public static enum EType {
		Normal,
		GPS,
		HA_AROUND,
	}

	public EType type;
	public String city;
	/** 基准，如 "price" */
	public String baseType;
	/** 1 出售，2 出租，0 不分 */
	public int flag;
	/** 物业用途，11 住宅、21 办公、22 商铺 */
	public int productType;
	public String ha;
	public String districtCode;
	public float longitude;
	public float latidude;
	/** 周边半径（米），小于 0 时不限 */
	public int distance = -1;
	/** 取最近几年 */
	public int year;
}
