/*
 * Holds one property listing: many private fields reached only through getters and setters, plus a
 * group of public fields that copy, clone_houseInfo and the XML methods read and write. Reading
 * runs loadNode, then super.loadNode, then readXml. readXml finds the first houseinfo child
 * element and passes that element's first child to readFromXml, which walks the sibling elements,
 * maps each known tag onto a field and hands any other element to the inherited
 * resolvePrivateNode. writeToXml emits the same tag names inside a houseinfo element, then the
 * inherited private data, where an ad_pubMine item carries isPublishedMySelf through the
 * onWritePrivateData and onResolvePrivateData hooks. The type, cnt, isExpand and childBean fields
 * let an instance serve as a parent or child row that holds further instances.
 */
package com.lib.entity;

import com.lib.data.DataType;
import com.lib.data.DataType.EBuildingType;
import com.lib.data.DataType.EDecoration;
import com.lib.data.DataType.EFace;
import com.lib.data.DataType.EMeetTime;
import com.lib.data.DataType.EPropRight;
import com.lib.data.DataType.EPropType;
import com.lib.data.DataType.ESaleType;
import com.lib.data.XmlStorable;
import com.lib.data.updateable.UpdateableObject;
import com.lib.toolkit.StringToolkit;
import com.lib.toolkit.XmlUtil;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.w3c.dom.Node;
import org.xmlpull.v1.XmlSerializer;

public class HouseInfo extends UpdateableObject implements XmlStorable, Serializable, Cloneable
{
    /**
     * These values match the 0 and 1 that the type field's comment describes; the only place this
     * class uses them is the two static getters.
     */
    public static final int PARENT_ITEM=0;
    public static final int CHILD_ITEM=1;
    
    
	/**
	 * getWebUrl compares this to "forsale", and any other value, null included, takes the lease
	 * branch; the XML methods ignore it and use saleType instead.
	 */
	public String  saleOrLease;
	/**
	 * This is public and also exposed through getAgents_headPhoto; it is separate from headPhoto.
	 */
	public String  agents_headPhoto;
	/**
	 * 0 为父结点，1为子结点
	 */
	private int type;
	/**
	 * 子结点数量
	 */
	private int cnt;
	/**
	 * 是否展开
	 */
	private boolean isExpand=false;
	/**
	 * 子结点序列
	 */
	private ArrayList<HouseInfo> childBean;
	/**
	 * 标签
	 */
	private String label;
	/**
	 * 楼盘名
	 */
	private String haClName;
	private String brInfo;
	/**
	 * 最近更新时间
	 */
	private String modifiedtime;
	/**
	 * 房产总数
	 */
	private int totalProp;
	/**
	 * 均价
	 */
	private double unitprice;
	/**
	 * 是否有更多
	 */
	private boolean isMore=false;
	/**
	 * 页数
	 */
	private int page;
	/**条数*/
	private int pageSize;
	/**总数
	 * */
	private int totalSize;
	
	/**
	 * 小区类型
	 */
	private String haPropType;
	
	/**
	 * 门牌号
	 */
	private String streetNo;
	
	/**
	 * imageFile, imageUrl, imgUrls and images are four independent fields; setting one leaves the
	 * others unchanged.
	 */
	private String imageFile;
	/**
	 * 房产信息
	 */
	
	private String   structInfo;
	/**
	 *是否新房
	 */
	private String isnew;

	/**
	 *楼盘销售阶段
	 */
	
	private String salePhase;

	/**
	 * 起始新价
	 */
	private double newPrice;

	/**
	 * 起始租价
	 */
	private double leasePrice;
	
	public String getLabel() {
		return label;
	}


	public String getHaClName() {
		return haClName;
	}


	public void setHaClName(String haClName) {
		this.haClName = haClName;
	}


	public String getBrInfo() {
		return brInfo;
	}


	public void setBrInfo(String brInfo) {
		this.brInfo = brInfo;
	}


	public void setLabel(String label) {
		this.label = label;
	}


	public String getModifiedtime() {
		return modifiedtime;
	}


	public void setModifiedtime(String modifiedtime) {
		this.modifiedtime = modifiedtime;
	}


	public int getTotalProp() {
		return totalProp;
	}


	public void setTotalProp(int totalProp) {
		this.totalProp = totalProp;
	}


	public double getUnitprice() {
		return unitprice;
	}


	public void setUnitprice(double unitprice) {
		this.unitprice = unitprice;
	}


	/**
	 * The getter is named isMore and the setter setMore, both backed by the isMore field, which
	 * starts as false.
	 */
	public boolean isMore() {
		return isMore;
	}


	public void setMore(boolean isMore) {
		this.isMore = isMore;
	}


	public int getPage() {
		return page;
	}


	public void setPage(int page) {
		this.page = page;
	}


	public int getPageSize() {
		return pageSize;
	}


	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}


	public int getTotalSize() {
		return totalSize;
	}


	public void setTotalSize(int totalSize) {
		this.totalSize = totalSize;
	}


	public String getHaPropType() {
		return haPropType;
	}


	public void setHaPropType(String haPropType) {
		this.haPropType = haPropType;
	}


	public String getStreetNo() {
		return streetNo;
	}


	public void setStreetNo(String streetNo) {
		this.streetNo = streetNo;
	}


	public String getImageFile() {
		return imageFile;
	}


	public void setImageFile(String imageFile) {
		this.imageFile = imageFile;
	}


	public String getStructInfo() {
		return structInfo;
	}


	public void setStructInfo(String structInfo) {
		this.structInfo = structInfo;
	}


	public String getIsnew() {
		return isnew;
	}


	public void setIsnew(String isnew) {
		this.isnew = isnew;
	}
	public String getSalePhase() {
		return salePhase;
	}


	public void setSalePhase(String salePhase) {
		this.salePhase = salePhase;
	}


	public double getNewPrice() {
		return newPrice;
	}


	public void setNewPrice(double newPrice) {
		this.newPrice = newPrice;
	}


	public double getLeasePrice() {
		return leasePrice;
	}


	public void setLeasePrice(double leasePrice) {
		this.leasePrice = leasePrice;
	}


	public int getCnt() {
		return cnt;
	}


	/**
	 * cnt is stored as given; setChildBean does not update it, so the two can differ unless the
	 * caller keeps them in step.
	 */
	public void setCnt(int cnt) {
		this.cnt = cnt;
	}


	public int getType() {
		return type;
	}


	/**
	 * Nothing here checks that the value is PARENT_ITEM or CHILD_ITEM; any int is stored.
	 */
	public void setType(int type) {
		this.type = type;
	}


	/**
	 * isExpand starts as false and changes only through setExpand.
	 */
	public boolean isExpand() {
		return isExpand;
	}


	public void setExpand(boolean isExpand) {
		this.isExpand = isExpand;
	}


	/**
	 * This returns the stored list itself, so a caller's edits show up in this object; it stays
	 * null until setChildBean is called.
	 */
	public ArrayList<HouseInfo> getChildBean() {
		return childBean;
	}


	public void setChildBean(ArrayList<HouseInfo> childBean) {
		this.childBean = childBean;
	}


	public String getHaclcode() {
		return haclcode;
	}


	public void setHaclcode(String haclcode) {
		this.haclcode = haclcode;
	}


	/**
	 * haconfirmid starts at 0 and is not part of copy, clone_houseInfo or the XML tags.
	 */
	public int getHaconfirmid() {
		return haconfirmid;
	}


	public void setHaconfirmid(int haconfirmid) {
		this.haconfirmid = haconfirmid;
	}


	public String getCreateTime() {
		return createTime;
	}


	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	/**
	 * floor_str starts as "" rather than null; it is independent of the int floor, which is the
	 * value the XML methods use.
	 */
	public String getFloor_str() {
		return floor_str;
	}


	public void setFloor_str(String floor_str) {
		this.floor_str = floor_str;
	}
	
	/**
	 * floorAndHeight also starts as "" and is not derived from floor or bheight.
	 */
	public String getFloorAndHeight() {
		return floorAndHeight;
	}


	public void setFloorAndHeight(String floorAndHeight) {
		this.floorAndHeight = floorAndHeight;
	}
	private String haclcode;
	private int haconfirmid=0;
	//创建时间
	private String createTime;

	/**
	 * 经纪人头像
	 */
	public String getAgents_headPhoto() {
		return agents_headPhoto;
	}


	public void setAgents_headPhoto(String agents_headPhoto) {
		this.agents_headPhoto = agents_headPhoto;
	}
	
	public static int getParentItem() {
		return PARENT_ITEM;
	}


	public static int getChildItem() {
		return CHILD_ITEM;
	}

	
	/**
	 * hascore is null until setHascore is called.
	 */
	public ScoreInfo getHascore() {
		return hascore;
	}


	public void setHascore(ScoreInfo hascore) {
		this.hascore = hascore;
	}
	/**
	 * Because ScoreInfo is an inner (non-static) class, every instance holds a hidden reference to
	 * a HouseInfo and must be created from one, for example house.new ScoreInfo(); serializing it
	 * also serializes that HouseInfo.
	 */
	public class ScoreInfo implements Serializable
	{
		public float score;
		public float getScore() {
			return score;
		}
		
		public void setScore(float score) {
			this.score = score;
		}
	}
	private ScoreInfo hascore;
	/**标题
	 * */
	public String headline;
	/**
	 * The stored address field is never returned: getAddress builds its result from cityName,
	 * distName and streetName instead.
	 */
	public void setAddress(String address) {
		this.address = address;
	}
	/** 小区编号 */
	private String haCode;
	/**
	 * 推荐语
	 */
	private String offer;
	/**
	 * 隐私等级
	 */

	private String infoLevel;
	/**
	 * 更新次数
	 */
	private String flushTime;
	/** 地址 */
	private String address;
	/**我收藏的楼盘的yy是否被修改*/
	private String myCollectionyyk;
	/**我收藏的楼盘的ID*/
	private String myCollectionID;
	/**
	 * 街道编号
	 */
	private String streetCode;
	/**
	 * gps
	 */
	private String gps;
	/**
	 * 距离
	 */
	private double distance;


	/**
	 * haCode, haId and haclcode are three separate fields, and none of them is filled from XML.
	 */
	public String getHaCode() {
		return haCode;
	}


	public void setHaCode(String haCode) {
		this.haCode = haCode;
	}


	public String getStreetCode() {
		return streetCode;
	}


	public void setStreetCode(String streetCode) {
		this.streetCode = streetCode;
	}


	public String getGps() {
		return gps;
	}


	public void setGps(String gps) {
		this.gps = gps;
	}


	/**
	 * distance is a plain double that only its setter changes; nothing here computes it from gps.
	 */
	public double getDistance() {
		return distance;
	}


	public void setDistance(double distance) {
		this.distance = distance;
	}
	/**
	 * 原始图片地址
	 */
	private String imageUrl;
	/*
	 * 总价
	 */
	private double totalPrice;
	/**
	 * 总价单位 (“万元“、”元/月“、”万元/月“)
	 * */
	private String  totalPriceUnit;
	/**
	 * 均价
	 */
	private double unitPrice;
	/**
	 * 均价单位 (”? 元/平米/天“、”元/平米/月“、”万元/平米“)
	 * */
	private String  unitPriceUnit;
	/**
	 * chummag is one string, kept apart from the chummage array that the XML and copy code use.
	 */
	private String chummag;
	/*
	 * 权益人头像

	 */
	public String headPhoto;
	/*
	 * 权益人信息
	 */
	private String propRigh;
	/*
	 * 面积
	 */
	private double bldgArea;
	/*
	 *  室
	 */
	private int br;
	/*
	 *  厅
	 */
	private int lr;
	/*
	 *  卫
	 */
	private int ba;
	/**
	 * cr, like br, lr and ba, is reached only through its getter and setter; the XML tags br, lr
	 * and ba fill bedRoomNum, hallNum and bathNum instead.
	 */
	private int cr;
	/*
	 * 房屋类型
	 */
	private String propTyp;
	/*
	 * 交易编号
	 */
	private String dealCode;
	/*
	 * 城市
	 */
	private String   city;
	/*
	 * 区
	 */
	private String  dist;
	/*
	 *小区
	 */
	private String   ha;
	/*
	 *街道
	 */
	private String   street;
	/*
	 * 街道门牌号
	 */
	private String   stno;
	/*
	 * 楼号
	 */
	private String   bldgno;
	/*
	 * 房号
	 */
	public String   roomno;
	/*
	 * 房产类型
	 */
	private String   bldgType;
	/*
	 * 工业类型
	 */
	private String   indostru;
	/**
	 * priceUnit, totalPriceUnit and unitPriceUnit are separate strings; none of them is applied to
	 * price.
	 */
	private String   priceUnit;
	/*
	 * 室内装修
	 */
	private String   intdeco;
	/*
	 * 建筑年代
	 */
	private String   buildYear;
	/*
	 * 联系人
	 */
	private String   contact;
	/*
	 * 联系号码
	 */
	private String   tel;
	/**
	 * 付款方式
	 */
	private String   pay;
	/**
	 * fac is only stored and returned.
	 */
	private String   fac;
	/**
	 * 看房时间
	 */
	private String   meetingTime;
	/**
	 * 
	 *服务配套 
	 */
	private String   fwpt;
	
	/**
	 *装修情况
	 */
	public EDecoration decoration = null;
	/**
	 *朝向
	 */
	public EFace face = null;
	/**
	 *房间数量
	 */
	public int bedRoomNum = 0;
	/**
	 *客厅数量
	 */
	public int hallNum = 0;
	/**
	 *卫生间数量
	 */
	public int bathNum = 0;
	/**
	 *厨房数量
	 */
	public int kitchenNum = 0;
	/**
	 *价格(出售单位:万元;出租单位:元)
	 */
	public float price = 0.0f;
	
	/**
	 * doublePrice is independent of the float price field that the XML and copy code handle.
	 */
	private double doublePrice;
	
	/**
	 * code is only stored and returned.
	 */
	private int code;
	
	/**
	 * readFromXml sets this from the param tag, and writeToXml writes param only when it is
	 * non-null.
	 */
	public ESaleType saleType = null;
	
	/**
	 * 原始id
	 */
	public String originId = null;
	
	/**
	 * 房屋id
	 */
	public String houseId = null;
	
	/**
	 * haName round-trips through the haname tag, while haId is not part of copy or XML.
	 */
	public String haName = null;
	
	public String haId = null;
	
	/**
	 * 城市中文名
	 */
	public String cityName = null;
	
	/**
	 * 城市代码
	 */
	public String cityCode = null;
	
	/**
	 * 区名
	 * */
	public String distName = null;
	
	/**
	 * 区代码
	 * */
	public String distCode = null;
	
	/**
	 * 街道名
	 */
	public String streetName = null;
	
	/**
	 * 单元
	 */
	public String unit = null;
	
	/**
	 * 楼号
	 */
	public String buildNo = null;
	
	/**
	 * 门牌号
	 */
	public String sno = null;
	
	/**
	 * u is read from and written to the tag of the same name and is copied by copy and
	 * clone_houseInfo.
	 */
	public String u = null;
	
	/**
	 * 面积(平方米)
	 */
	public float area = 0.0f;
	/**
	 * Starts as "" and is not touched by copy, clone_houseInfo or the XML methods.
	 */
	public String floor_str="";
	/**
	 * 楼层
	 */
	public int floor = 0;
	
	/**
	 * 楼高
	 */
	public int bheight = 0;
	
	/**
	 * 年代
	 */
	public int year = 0;
	
	/**
	 * 房屋类型
	 */
	public EPropType propType = null;
	
	/**
	 * 房屋产权
	 * */
	public EPropRight propRight = null;
	
	/**
	 * 建楼类型
	 * */
	public EBuildingType buildType = null;
	
	/**
	 * 随房物品
	 */
	public String goods = null;
	
	/**
	 * 看房时间
	 * */
	public EMeetTime meetTime = null;
	
	/**
	 * 房源描述
	 * */
	public String note = null;
	
	/**
	 * 周边配套
	 * */
	public String[] chummage = null;
	
	/**
	 * 图片信息
	 */
	public Vector<PictureInfo> images = null;
	
	/**
	 * 主图路径
	 */
	public String mainPic = null;
	
	/**
	 * 是否存在于房源里 false存在网络表里true存在集市房
	 * */
	public boolean isMarketHouse = false;
	
	/**
	 * 是否是本人发布
	 * */
	public boolean isPublishedMySelf = false;
	
	/**
	 * 是否为网络房源
	 * */
	public boolean isNetHouse = false;
	
	/**
	 * 发布时间
	 * */
	public String publishTime = null;
	
	/**
	 * 更新时间
	 * */
	public String refreshTime = null;
	
	/**
	 * 图片数量
	 * */
	public int imageCount = 0;
	
	/**
	 *楼层高度  
	 */
	public String floorAndHeight = "";
	
	/**
	 * date is inherited; stamping it here means a new object carries its creation time until copy,
	 * clone_houseInfo or copy(null) replaces it, and copy(null) sets it to 0.
	 */
	public HouseInfo()
	{
		//初始化date
		date = System.currentTimeMillis();
	}
	
	/**
	 * 复制房源对象
	 */
	public HouseInfo clone_houseInfo() {
		HouseInfo houseInfo = new HouseInfo();
		houseInfo.isPublishedMySelf = this.isPublishedMySelf;
		houseInfo.isMarketHouse = this.isMarketHouse;
		houseInfo.isNetHouse = this.isNetHouse;
		houseInfo.decoration = this.decoration;
		houseInfo.face = this.face;
		houseInfo.bedRoomNum = this.bedRoomNum;
		houseInfo.hallNum = this.hallNum;
		houseInfo.bathNum = this.bathNum;
		houseInfo.kitchenNum = this.kitchenNum;
		houseInfo.price = this.price;
		houseInfo.saleType = this.saleType;
		houseInfo.originId = this.originId;
		houseInfo.houseId = this.houseId;
		houseInfo.headline = this.headline;
		houseInfo.haName = this.haName;
		houseInfo.distCode = this.distCode;
		houseInfo.streetName = this.streetName;
		houseInfo.sno = this.sno;
		houseInfo.u = this.u;
		houseInfo.area = this.area;
		houseInfo.floor = this.floor;
		houseInfo.bheight = this.bheight;
		houseInfo.year = this.year;
		houseInfo.propType = this.propType;
		houseInfo.propRight = this.propRight;
		houseInfo.buildNo = this.buildNo;
		houseInfo.unit = this.unit;
		houseInfo.roomno = this.roomno;
		houseInfo.buildType = this.buildType;
		houseInfo.goods = this.goods;
		houseInfo.meetTime = this.meetTime;
		houseInfo.note = this.note;
		houseInfo.date = this.date;
		// mID is inherited; readFromXml also passes it to each PictureInfo it builds.
		houseInfo.mID = this.mID;
		houseInfo.imageCount = this.imageCount;

		if(this.privateData != null)
		{
			// This is a new map holding the same entries, so adding or removing keys in the copy
			// does not affect the source.
			houseInfo.privateData = new HashMap<String, String>(this.privateData);
		}

		if(this.chummage == null)
		{
			houseInfo.chummage = null;
		}
		else
		{
			// A fresh array of the same length, so replacing an element in either array leaves the
			// other unchanged; the String elements themselves are shared.
			houseInfo.chummage = new String[this.chummage.length];
			System.arraycopy(this.chummage, 0, houseInfo.chummage, 0, this.chummage.length);
		}

		if(this.images != null)
		{
			// The copy gets its own Vector holding the same PictureInfo objects: list changes stay
			// separate, but edits to a picture are visible from both objects.
			houseInfo.images = new Vector<PictureInfo>(this.images);
		}
	
		return houseInfo;
	}

	@Override
	public Object clone()
	{
		// If super.clone() succeeds, its result is returned with its own images Vector and
		// private map. clone_houseInfo is only the fallback when it throws
		// CloneNotSupportedException, so callers cannot rely on either copy behaviour.
		try 
		{
			// Only images and privateData are replaced below; every other reference field in the
			// result is whatever super.clone produced.
			HouseInfo houseInfo = (HouseInfo) super.clone();
			if(this.images != null)
			{
				houseInfo.images = new Vector<PictureInfo>(this.images);
			}
			if(this.privateData != null)
			{
				houseInfo.privateData = new HashMap<String, String>(this.privateData);
			}
			return houseInfo;
		}
		catch (CloneNotSupportedException e) 
		{
			// The exception is only printed, and control falls through to the field-by-field copy.
			e.printStackTrace();
		}
		
		return clone_houseInfo();
	}


	public String getFac() {
		return fac;
	}


	public void setFac(String fac) {
		this.fac = fac;
	}


	public int getBr() {
		return br;
	}


	public int getLr() {
		return lr;
	}


	public int getBa() {
		return ba;
	}


	public int getCr() {
		return cr;
	}


	/**
	 * Appends the non-empty parts with no separator between them. For example, cityName "A",
	 * distName null and streetName "B" give "AB"; if all three are null or empty the result is "",
	 * never null.
	 */
	public String getAddress() 
	{
		StringBuffer address = new StringBuffer();
		if(cityName != null && cityName.length() > 0)
		{
			address.append(cityName);
		}
		
		if(distName != null && distName.length() > 0)
		{
			address.append(distName);
		}
		
		if(streetName != null && streetName.length() > 0)
		{
			address.append(streetName);
		}
		
		return address.toString();
	}

	/**
	 * Builds a page address from cityCode and dealCode, with a forsale or lease path segment
	 * chosen by saleOrLease. StringBuffer appends a null cityCode or dealCode as the text "null".
	 */
	public String getWebUrl()
	{
		StringBuffer buffer=new StringBuffer();
		if ("forsale".equals(saleOrLease))
		{
			buffer.append("http://");
			buffer.append(cityCode);
			buffer.append(".listings.example/forsale/");
			buffer.append(dealCode);
			buffer.append(".html");
		}
		else
		{
			buffer.append("http://");
			buffer.append(cityCode);
			buffer.append(".listings.example/lease/");
			buffer.append(dealCode);
			buffer.append(".html");
		}
		return buffer.toString();
	}
	
	public void copy(HouseInfo otherHouseInfo)
	{
		// The early return matters. Without it, the branch below would clear this.privateData
		// before calling putAll from the same map, and would drop this.images before reading the
		// same field, so a self-copy would erase both.
		if(this == otherHouseInfo)
		{
			return;
		}
		
		if(otherHouseInfo == null)
		{
			// The null case resets the fields copy handles to their declared defaults, except
			// date, which becomes 0 instead of the current time.
			this.isMarketHouse = false;
			this.isPublishedMySelf = false;
			this.isNetHouse = false;
			this.decoration = null;
			this.face = null;
			this.bedRoomNum = 0;
			this.hallNum = 0;
			this.bathNum = 0;
			this.kitchenNum = 0;
			this.price = 0.0f;
			this.saleType = null;
			this.originId = null;
			this.houseId = null;
			this.headline = null;
			this.haName = null;
			this.distCode = null;
			this.streetName = null;
			this.sno = null;
			this.u = null;
			this.area = 0.0f;
			this.floor = 0;
			this.bheight = 0;
			this.year = 0;
			this.propType = null;
			this.propRight = null;
			this.buildNo = null;
			this.unit = null;
			this.roomno = null;
			this.meetTime = null;
			this.note = null;
			this.chummage = null;
			this.buildType = null;
			this.cityName = null;
			this.cityCode = null;
			this.distName = null;
			this.date = 0L;
			this.imageCount = 0;
			this.privateData = null;
			
			// clear() also empties the list for any other holder of the same Vector, such as one
			// passed in through setImages.
			if(this.images != null)
			{
				this.images.clear();
				this.images = null;
			}
			
			this.goods = null;
		}
		else
		{
			this.isPublishedMySelf = otherHouseInfo.isPublishedMySelf;
			this.isMarketHouse = otherHouseInfo.isMarketHouse;
			this.isNetHouse = otherHouseInfo.isNetHouse;
			this.decoration = otherHouseInfo.decoration;
			this.face = otherHouseInfo.face;
			this.bedRoomNum = otherHouseInfo.bedRoomNum;
			this.hallNum = otherHouseInfo.hallNum;
			this.bathNum = otherHouseInfo.bathNum;
			this.kitchenNum = otherHouseInfo.kitchenNum;
			this.price = otherHouseInfo.price;
			this.saleType = otherHouseInfo.saleType;
			this.originId = otherHouseInfo.originId;
			this.houseId = otherHouseInfo.houseId;
			this.headline = otherHouseInfo.headline;
			this.haName = otherHouseInfo.haName;
			this.distCode = otherHouseInfo.distCode;
			this.streetName = otherHouseInfo.streetName;
			this.sno = otherHouseInfo.sno;
			this.u = otherHouseInfo.u;
			this.area = otherHouseInfo.area;
			this.floor = otherHouseInfo.floor;
			this.bheight = otherHouseInfo.bheight;
			this.year = otherHouseInfo.year;
			this.propType = otherHouseInfo.propType;
			this.propRight = otherHouseInfo.propRight;
			this.buildNo = otherHouseInfo.buildNo;
			this.unit = otherHouseInfo.unit;
			this.roomno = otherHouseInfo.roomno;
			this.meetTime = otherHouseInfo.meetTime;
			this.note = otherHouseInfo.note;
			this.buildType = otherHouseInfo.buildType;
			this.goods = otherHouseInfo.goods;
			this.cityName = otherHouseInfo.cityName;
			this.cityCode = otherHouseInfo.cityCode;
			this.distName = otherHouseInfo.distName;
			this.date = otherHouseInfo.date;
			this.imageCount = otherHouseInfo.imageCount;
			
			// chummage is dropped first so that, when the source has none, this object ends with
			// null rather than keeping an old array.
			if(this.chummage != null)
			{
				this.chummage = null;
			}
			
			if(otherHouseInfo.privateData == null)
			{
				this.privateData = null;
			}
			else
			{
				// An existing map is refilled in place, so any other holder of that map sees the
				// new entries; a new map is made only when this object had none.
				if(this.privateData == null)
				{
					this.privateData = new HashMap<String, String>(otherHouseInfo.privateData);
				}
				else
				{
					this.privateData.clear();
					this.privateData.putAll(otherHouseInfo.privateData);
				}
			}
			
			if(otherHouseInfo.chummage != null)
			{
				int size = otherHouseInfo.chummage.length;
				this.chummage = new String[size];
				System.arraycopy(otherHouseInfo.chummage, 0, this.chummage, 0, size);
			}
			
			if(this.images != null)
			{
				this.images.clear();
				this.images = null;
			}
			
			if(otherHouseInfo.images != null)
			{
				// A new Vector holds the source's PictureInfo objects, so the source's list is not
				// altered by later changes to this one.
				this.images = new Vector<PictureInfo>();
				this.images.addAll(otherHouseInfo.images);
			}
		}
	}
	
	/**
	 * parentNode is the first node to inspect, not a container; the loop visits it and each
	 * following sibling. A tag that is absent leaves its field unchanged, because nothing is reset
	 * first, whereas a null parentNode resets everything through copy(null).
	 */
	public void readFromXml(Node parentNode)
	{
		if(parentNode == null)
		{
			this.copy(null);
		}
		else
		{
			for(Node currentNode = parentNode; currentNode != null; currentNode = currentNode.getNextSibling())
			{
				// Text, whitespace and comment nodes between elements are skipped.
				if(currentNode.getNodeType() != Node.ELEMENT_NODE)
				{
					continue;
				}
				
				String nodeName = currentNode.getNodeName();
				// getTextContent joins all descendant text, so an element with nested children
				// yields their combined text.
				String nodeValue = currentNode.getTextContent();
				
				if("param".equals(nodeName))
				{
					// The mapping is case-sensitive: "forsale" becomes SALE, "lease" becomes
					// LEASE, and any other text or null gives null.
					if(nodeValue == null)
					{
						this.saleType =  null;
					}
					else if("forsale".equals(nodeValue))
					{
						this.saleType =  ESaleType.SALE;
					}
					else if("lease".equals(nodeValue))
					{
						this.saleType =  ESaleType.LEASE;
					}
					else 
					{
						this.saleType =  null;
					}
				}
				else if("originid".equals(nodeName))
				{
					this.originId = nodeValue;
				}
				else if("localid".equals(nodeName))
				{
					this.houseId = nodeValue;
				}
				else if("headline".equals(nodeName))
				{
					this.headline = nodeValue;
				}
				else if("haname".equals(nodeName))
				{
					this.haName = nodeValue;
				}
				else if("dist_code".equals(nodeName))
				{
					this.distCode = nodeValue;
				}
				else if("street_name".equals(nodeName))
				{
					this.streetName = nodeValue;
				}
				else if("stno".equals(nodeName))
				{
					this.sno = nodeValue;
				}
				else if("bldgno".equals(nodeName))
				{
					this.buildNo = nodeValue;
				}
				else if("unit".equals(nodeName))
				{
					this.unit = nodeValue;
				}
				else if("roomno".equals(nodeName))
				{
					this.roomno = nodeValue;
				}
				else if("price".equals(nodeName))
				{
					// Each numeric tag gives StringToolkit a fresh one-element array preset to 0;
					// the enum-coded tags below preset it to -1, the same number writeToXml passes
					// beside those codes.
					float[] tempPrice = new float[1];
					tempPrice[0] = 0.0f;
					this.price = StringToolkit.toFloat(nodeValue, tempPrice);
				}
				else if("u".equals(nodeName))
				{
					this.u = nodeValue;
				}
				else if("br".equals(nodeName))
				{
					int[] temp = new int[1];
					temp[0] = 0;
					// Note that the br tag fills bedRoomNum, not the private br field; lr and ba
					// likewise fill hallNum and bathNum.
					this.bedRoomNum = StringToolkit.parseInt(nodeValue, 10, temp);
				}
				else if("lr".equals(nodeName))
				{
					int[] temp = new int[1];
					temp[0] = 0;
					this.hallNum = StringToolkit.parseInt(nodeValue, 10, temp);
				}
				else if("ba".equals(nodeName))
				{
					int[] temp = new int[1];
					temp[0] = 0;
					this.bathNum = StringToolkit.parseInt(nodeValue, 10, temp);
				}
				else if("area".equals(nodeName))
				{
					float[] tempArea = new float[1];
					tempArea[0] = 0.0f;
					this.area = StringToolkit.toFloat(nodeValue, tempArea);
				}
				else if("floor".equals(nodeName))
				{
					int[] tempFloor = new int[1];
					tempFloor[0] = 0;
					this.floor = StringToolkit.parseInt(nodeValue, 10, tempFloor);
				}
				else if("bheight".equals(nodeName))
				{
					int[] tempHeight = new int[1];
					tempHeight[0] = 0;
					this.bheight = StringToolkit.parseInt(nodeValue, 10, tempHeight);
				}
				else if("buildyear".equals(nodeName))
				{
					int[] tempBuildYear = new int[1];
					tempBuildYear[0] = 0;
					// The buildyear tag fills the int year, not the String buildYear.
					this.year = StringToolkit.parseInt(nodeValue, 10, tempBuildYear);
				}
				else if("propright".equals(nodeName))
				{
					int[] tempPropRight = new int[1];
					tempPropRight[0] = -1;
					// The tag holds a number, which DataType turns into the enum; writeToXml turns
					// it back with getPropRightCode. The next four tags follow the same pattern.
					this.propRight = DataType.getPropRightByCode(StringToolkit.parseInt(nodeValue, 10, tempPropRight));
				}
				else if("proptype".equals(nodeName))
				{
					int[] tempPropType = new int[1];
					tempPropType[0] = -1;
					this.propType = DataType.getPropType(StringToolkit.parseInt(nodeValue, 10, tempPropType));
				}
				else if("face".equals(nodeName))
				{
					int[] tempFace = new int[1];
					tempFace[0] = -1;
					this.face = DataType.getFaceByNumber(StringToolkit.parseInt(nodeValue, 10, tempFace));
				}
				else if("intdeco".equals(nodeName))
				{
					int[] tempDecoration = new int[1];
					tempDecoration[0] = -1;
					this.decoration = DataType.getDecorationByNumber(StringToolkit.parseInt(nodeValue, 10, tempDecoration));
				}
				else if("bldgtype".equals(nodeName))
				{
					int[] tempBuild = new int[1];
					tempBuild[0] = -1;
					this.buildType = DataType.getBuildingTypeByCode(StringToolkit.parseInt(nodeValue, 10, tempBuild));
				}
				else if("goods".equals(nodeName))
				{
					this.goods = nodeValue;
				}
				else if("city_code".equals(nodeName))
				{
					this.cityCode = nodeValue;
				}
				else if("city_name".equals(nodeName))
				{
					this.cityName = nodeValue;
				}
				else if("dist_name".equals(nodeName))
				{
					this.distName = nodeValue;
				}
				else if("published".equals(nodeName))
				{
					// The published tag sets isMarketHouse, with false passed as the second
					// argument to parseBoolean.
					this.isMarketHouse = StringToolkit.parseBoolean(nodeValue, false);
				}
				else if("meetingtime".equals(nodeName))
				{
					// Null text is checked here before parsing, so meetTime becomes null without
					// calling DataType.
					if(nodeValue == null)
					{
						this.meetTime = null;
					}
					else
					{
						int[] tempMeetTime = new int[1];
						tempMeetTime[0] = -1;
						this.meetTime = DataType.getMeetingTimeByCode(StringToolkit.parseInt(nodeValue, 10, tempMeetTime));
					}
				}
				else if("note".equals(nodeName))
				{
					this.note = nodeValue;
				}
				else if("chummage".equals(nodeName))
				{
					// Splitting on "/" reverses the join in writeToXml; for example, {"a","b"} is
					// written as "a/b" and read back as two elements.
					this.chummage = StringToolkit.split(nodeValue, "/");
				}
				else if("imagelist".equals(nodeName))
				{
					// Any earlier list is cleared in place and dropped, so a Vector obtained
					// through getImages is emptied too.
					if(this.images != null)
					{
						this.images.clear();
						this.images = null;
					}
					
					Node firstChild = currentNode.getFirstChild();
		
					// An imagelist with no children leaves images null, while one with children
					// but no usable image gives an empty Vector.
					if(firstChild != null)
					{
						this.images = new Vector<PictureInfo>();
						
						for(; firstChild != null; firstChild = firstChild.getNextSibling())
						{
							if(firstChild.getNodeType() == Node.ELEMENT_NODE)
							{
								String subName = firstChild.getNodeName();
								// This uses XmlUtil.getText, not the getTextContent used for
								// top-level tags.
								String subValue = XmlUtil.getText(firstChild);

								if("image".equals(subName))
								{
									// Null and empty image texts are skipped, so they add no
									// PictureInfo.
									if(subValue != null)
									{
										if(subValue.length() != 0)
										{
											PictureInfo picture = new PictureInfo(mID);
											picture.path = subValue;
											this.images.add(picture);
										}
									}
								}
							}
						}
					}
				}
				else 
				{
					// Any tag not matched above, including ones written by writePrivate, goes to
					// the inherited resolvePrivateNode.
					this.resolvePrivateNode(currentNode);	
				}
				
			}
		}
	}
	
	
	/**
	 * Tag names match those readFromXml recognises, so a written listing can be read back.
	 * kitchenNum, isNetHouse, haId and the private bean fields are not written, and
	 * isPublishedMySelf travels only through the private data.
	 */
	@Override
	public void writeToXml(XmlSerializer xml) throws IOException
	{
		xml.startTag(null, "houseinfo");
		
		// param is left out when saleType is null, and reading then leaves saleType as it was.
		if(this.saleType != null)
			XmlUtil.writeTag(xml, "param", DataType.getSaleTypeString(this.saleType));
		
		XmlUtil.writeTag(xml, "originid", this.originId);
		XmlUtil.writeTag(xml, "localid", this.houseId);
		XmlUtil.writeTag(xml, "headline", this.headline);
		XmlUtil.writeTag(xml, "haname", this.haName);
		XmlUtil.writeTag(xml, "dist_code", this.distCode);
		XmlUtil.writeTag(xml, "street_name", this.streetName);
		XmlUtil.writeTag(xml, "stno", this.sno);
		XmlUtil.writeTag(xml, "bldgno", this.buildNo);

		// Enum fields are written as numeric codes from DataType, each followed by the -1 and 10
		// arguments.
		XmlUtil.writeTag(xml, "bldgtype", DataType.getBuildingTypeCode(this.buildType), -1, 10);

		XmlUtil.writeTag(xml, "unit", this.unit);
		XmlUtil.writeTag(xml, "roomno", this.roomno);
		XmlUtil.writeTag(xml, "price", this.price);
		XmlUtil.writeTag(xml, "u", this.u);
		XmlUtil.writeTag(xml, "br", this.bedRoomNum);
		XmlUtil.writeTag(xml, "lr", this.hallNum);
		XmlUtil.writeTag(xml, "ba", this.bathNum);
		XmlUtil.writeTag(xml, "city_code", this.cityCode);
		XmlUtil.writeTag(xml, "city_name", this.cityName);
		XmlUtil.writeTag(xml, "dist_name", this.distName);

		XmlUtil.writeTag(xml, "area", this.area, 0.0, false);
		// floor passes -100 where bheight and year pass 0, with 10 as the last argument in each
		// case.
		XmlUtil.writeTag(xml, "floor", this.floor, -100, 10);
		XmlUtil.writeTag(xml, "bheight", this.bheight, 0, 10);
		XmlUtil.writeTag(xml, "buildyear", this.year, 0, 10);
		
		XmlUtil.writeTag(xml, "propright", DataType.getPropRightCode(this.propRight), -1, 10);
		XmlUtil.writeTag(xml, "proptype", DataType.getPropTypeNumber(this.propType), -1, 10);
		XmlUtil.writeTag(xml, "face", DataType.getFaceNumber(this.face), -1, 10);
		XmlUtil.writeTag(xml, "intdeco", DataType.getDecoNumber(this.decoration), -1, 10);
		
		XmlUtil.writeTag(xml, "goods", this.goods);
		XmlUtil.writeTag(xml, "meetingtime", DataType.getMeetingTimeCode(this.meetTime), -1, 10);
		XmlUtil.writeTag(xml, "note", this.note);
		
		XmlUtil.writeTag(xml, "chummage", StringToolkit.join(this.chummage, "/"));

		// published is always written, as the literal "true" or "false", which matches what
		// readFromXml passes to parseBoolean.
		xml.startTag(null, "published");
		
		if(this.isMarketHouse)
		{
			xml.text("true");
		}
		else
		{
			xml.text("false");
		}
		
		xml.endTag(null, "published");

		// An empty or null image list writes no imagelist, so after a round trip images keeps
		// whatever value it had before the read.
		if(this.images != null && !this.images.isEmpty())
		{
			xml.startTag(null, "imagelist");
			
			for(PictureInfo picture : images)
			{
				XmlUtil.writeTag(xml, "image", picture.path);
			}
			
			xml.endTag(null, "imagelist");
		}
		
		// Private data is written before the closing tag, so it sits among the houseinfo children
		// that readFromXml walks.
		this.writePrivate(xml);
		xml.endTag(null, "houseinfo");
	}
	
	/**
	 * isRead is ignored; the output is the same as writeToXml.
	 */
	public void writeXml(XmlSerializer xml, boolean isRead) throws IOException
	{
		this.writeToXml(xml);
	}

	@Override
	public void readXml(Node node) {
		
		// node is the parent of the houseinfo element. Only the first houseinfo child element is
		// read; if there is none, nothing changes. An empty houseinfo gives readFromXml a null
		// node, which resets the object through copy(null).
		for (Node curNode = node.getFirstChild(); curNode != null; curNode = curNode.getNextSibling())
		{
			if (curNode.getNodeType() != Node.ELEMENT_NODE)
				continue;
			if ("houseinfo".equals(curNode.getNodeName())) {
				readFromXml(curNode.getFirstChild());
				return;
			}
		}
	}

	/**
	 * This overload has an empty body, so calling it leaves the object unchanged.
	 */
	public void readFromXml(Node Node , String messageDateString ){
		
	};
	
	@Override
	public void loadNode(Node node)
	{
		// Inherited state is loaded first, then the listing fields through readXml.
		super.loadNode(node);
		readXml(node);
	}

	/**
	 * This overload writes nothing; only writeToXml and writeXml(xml, isRead) produce output.
	 */
	@Override
	public void writeXml(XmlSerializer constructor) 
	{
		
	}

	/**
	 * The body is empty, so passing data here changes nothing in this object.
	 */
	@Override
	public void combileData(UpdateableObject data) 
	{
		
	}
	
	@Override
	protected void onWritePrivateData(XmlSerializer serializer)throws IOException
	{
		// Nothing is written when the flag is false, so on reading, a missing item leaves
		// isPublishedMySelf at its current value.
		if(this.isPublishedMySelf)
		{
			serializer.startTag(null, "item");
			serializer.attribute(null, "name", "ad_pubMine");
			serializer.attribute(null, "value", "true");
			serializer.endTag(null, "item");
		}
	}
	
	@Override
	protected boolean onResolvePrivateData(String name, String value)
	{
		if("ad_pubMine".equals(name))
		{
			// The value is compared without regard to case, so "TRUE" counts as true; any other
			// value, including null, sets false. Returning true marks the name as handled, and
			// other names go to the superclass.
			if(value != null && "true".equalsIgnoreCase(value))
			{
				this.isPublishedMySelf = true;
			}
			else
			{
				this.isPublishedMySelf = false;
			}
			
			return true;
		}
		else
		{
			return super.onResolvePrivateData(name, value);
		}
	}

	/**
	 * agents and banks are stored by reference and are null until set; neither is copied or
	 * written to XML.
	 */
	private List<CommunityOffer> agents;
	private List<CommunityOffer> banks;

	public void setAgents(List<CommunityOffer> agents) {
		this.agents = agents;
	}
	
	public List<CommunityOffer> getAgents() {
		return agents;
	}
	
	public void setBanks(List<CommunityOffer> banks) {
		this.banks = banks;
	}
	
	public List<CommunityOffer> getBanks() {
		return banks;
	}
	
	/**
	 * 图片URL
	 */
	private String[]imgUrls;

	/**
	 * @param imgUrls the imgUrls to set
	 */
	public void setImgUrls(String[] imgUrls) {
		// The array is kept by reference, so later changes made by the caller show through
		// getImgUrls.
		this.imgUrls = imgUrls;
	}

	/**
	 * @return the imgUrls
	 */
	public String[] getImgUrls() {
		return imgUrls;
	}

	public double getDoublePrice() {
		return doublePrice;
	}

	/**
	 * Setting this does not change price; the two are kept separately.
	 */
	public void setDoublePrice(double doublePrice) {
		this.doublePrice = doublePrice;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	

	/**
	 * propRigh is a string independent of the propRight enum; its getter is at the end of the
	 * class.
	 */
	public void setPropRigh(String propRigh) {
		this.propRigh = propRigh;
	}

	public double getBldgArea() {
		return bldgArea;
	}

	public void setBldgArea(double bldgArea) {
		this.bldgArea = bldgArea;
	}

	/**
	 * br, lr, ba and cr are read back only through getBr, getLr, getBa and getCr and have no
	 * effect on bedRoomNum, hallNum, bathNum or kitchenNum.
	 */
	public void setBr(int br) {
		this.br = br;
	}

	public void setLr(int lr) {
		this.lr = lr;
	}

	public void setBa(int ba) {
		this.ba = ba;
	}

	public void setCr(int cr) {
		this.cr = cr;
	}

	public String getPropTyp() {
		return propTyp;
	}

	public void setPropTyp(String propTyp) {
		this.propTyp = propTyp;
	}

	public String getSaleOrLease() {
		return saleOrLease;
	}

	public void setSaleOrLease(String saleOrLease) {
		this.saleOrLease = saleOrLease;
	}

	public String getDealCode() {
		return dealCode;
	}

	/**
	 * dealCode is the last path segment that getWebUrl builds.
	 */
	public void setDealCode(String dealCode) {
		this.dealCode = dealCode;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDist() {
		return dist;
	}

	public void setDist(String dist) {
		this.dist = dist;
	}

	public String getHa() {
		return ha;
	}

	public void setHa(String ha) {
		this.ha = ha;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getStno() {
		return stno;
	}

	public void setStno(String stno) {
		this.stno = stno;
	}

	public String getBldgno() {
		return bldgno;
	}

	public void setBldgno(String bldgno) {
		this.bldgno = bldgno;
	}

	public String getRoomno() {
		return roomno;
	}

	public void setRoomno(String roomno) {
		this.roomno = roomno;
	}

	public String getBldgType() {
		return bldgType;
	}

	/**
	 * bldgType is a string, separate from the buildType enum that the bldgtype tag fills.
	 */
	public void setBldgType(String bldgType) {
		this.bldgType = bldgType;
	}

	public String getIndostru() {
		return indostru;
	}

	public void setIndostru(String indostru) {
		this.indostru = indostru;
	}

	public String getPriceUnit() {
		return priceUnit;
	}

	public void setPriceUnit(String priceUnit) {
		this.priceUnit = priceUnit;
	}

	public String getIntdeco() {
		return intdeco;
	}

	/**
	 * intdeco is a string, separate from decoration, which the intdeco tag fills.
	 */
	public void setIntdeco(String intdeco) {
		this.intdeco = intdeco;
	}

	public String getBuildYear() {
		return buildYear;
	}

	public void setBuildYear(String buildYear) {
		this.buildYear = buildYear;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getHeadline() {
		return headline;
	}

	public void setHeadline(String headline) {
		this.headline = headline;
	}

	public String getPay() {
		return pay;
	}

	public void setPay(String pay) {
		this.pay = pay;
	}

	public String getMeetingTime() {
		return meetingTime;
	}

	/**
	 * meetingTime is a string, separate from meetTime, which the meetingtime tag fills.
	 */
	public void setMeetingTime(String meetingTime) {
		this.meetingTime = meetingTime;
	}

	public String getFwpt() {
		return fwpt;
	}

	public void setFwpt(String fwpt) {
		this.fwpt = fwpt;
	}

	public EDecoration getDecoration() {
		return decoration;
	}

	public void setDecoration(EDecoration decoration) {
		this.decoration = decoration;
	}

	public EFace getFace() {
		return face;
	}

	public void setFace(EFace face) {
		this.face = face;
	}

	public int getBedRoomNum() {
		return bedRoomNum;
	}

	public void setBedRoomNum(int bedRoomNum) {
		this.bedRoomNum = bedRoomNum;
	}

	public int getHallNum() {
		return hallNum;
	}

	public void setHallNum(int hallNum) {
		this.hallNum = hallNum;
	}

	public int getBathNum() {
		return bathNum;
	}

	public void setBathNum(int bathNum) {
		this.bathNum = bathNum;
	}

	public int getKitchenNum() {
		return kitchenNum;
	}

	public void setKitchenNum(int kitchenNum) {
		this.kitchenNum = kitchenNum;
	}

	public float getPrice() {
		return price;
	}

	/**
	 * price is the value written to the price tag and parsed back by readFromXml.
	 */
	public void setPrice(float price) {
		this.price = price;
	}

	public ESaleType getSaleType() {
		return saleType;
	}

	public void setSaleType(ESaleType saleType) {
		this.saleType = saleType;
	}

	public String getOriginId() {
		return originId;
	}

	public void setOriginId(String originId) {
		this.originId = originId;
	}

	public String getHouseId() {
		return houseId;
	}

	public void setHouseId(String houseId) {
		this.houseId = houseId;
	}

	public String getHaName() {
		return haName;
	}

	public void setHaName(String haName) {
		this.haName = haName;
	}

	public String getHaId() {
		return haId;
	}

	public void setHaId(String haId) {
		this.haId = haId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getDistName() {
		return distName;
	}

	public void setDistName(String distName) {
		this.distName = distName;
	}

	public String getDistCode() {
		return distCode;
	}

	public void setDistCode(String distCode) {
		this.distCode = distCode;
	}

	public String getStreetName() {
		return streetName;
	}

	public void setStreetName(String streetName) {
		this.streetName = streetName;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getBuildNo() {
		return buildNo;
	}

	public void setBuildNo(String buildNo) {
		this.buildNo = buildNo;
	}

	public String getSno() {
		return sno;
	}

	public void setSno(String sno) {
		this.sno = sno;
	}

	public String getU() {
		return u;
	}

	public void setU(String u) {
		this.u = u;
	}

	public float getArea() {
		return area;
	}

	public void setArea(float area) {
		this.area = area;
	}

	public int getFloor() {
		return floor;
	}

	public void setFloor(int floor) {
		this.floor = floor;
	}

	public int getBheight() {
		return bheight;
	}

	public void setBheight(int bheight) {
		this.bheight = bheight;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public EPropType getPropType() {
		return propType;
	}

	public void setPropType(EPropType propType) {
		this.propType = propType;
	}

	public EPropRight getPropRight() {
		return propRight;
	}

	public void setPropRight(EPropRight propRight) {
		this.propRight = propRight;
	}

	public EBuildingType getBuildType() {
		return buildType;
	}

	public void setBuildType(EBuildingType buildType) {
		this.buildType = buildType;
	}

	public String getGoods() {
		return goods;
	}

	public void setGoods(String goods) {
		this.goods = goods;
	}

	public EMeetTime getMeetTime() {
		return meetTime;
	}

	public void setMeetTime(EMeetTime meetTime) {
		this.meetTime = meetTime;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String[] getChummage() {
		return chummage;
	}

	public void setChummage(String[] chummage) {
		this.chummage = chummage;
	}

	/**
	 * This returns the live Vector; a later copy, copy(null) or readFromXml with an imagelist
	 * empties that same Vector before replacing it.
	 */
	public Vector<PictureInfo> getImages() {
		return images;
	}

	public void setImages(Vector<PictureInfo> images) {
		this.images = images;
	}

	public String getMainPic() {
		return mainPic;
	}

	public void setMainPic(String mainPic) {
		this.mainPic = mainPic;
	}

	public boolean isMarketHouse() {
		return isMarketHouse;
	}

	public void setMarketHouse(boolean isMarketHouse) {
		this.isMarketHouse = isMarketHouse;
	}

	public boolean isPublishedMySelf() {
		return isPublishedMySelf;
	}

	public void setPublishedMySelf(boolean isPublishedMySelf) {
		this.isPublishedMySelf = isPublishedMySelf;
	}

	public boolean isNetHouse() {
		return isNetHouse;
	}

	public void setNetHouse(boolean isNetHouse) {
		this.isNetHouse = isNetHouse;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public String getRefreshTime() {
		return refreshTime;
	}

	public void setRefreshTime(String refreshTime) {
		this.refreshTime = refreshTime;
	}

	public int getImageCount() {
		return imageCount;
	}

	/**
	 * imageCount is stored as given and is not recomputed when images changes.
	 */
	public void setImageCount(int imageCount) {
		this.imageCount = imageCount;
	}

	public double getTotalPrice() {
		return totalPrice;
	}


	public void setTotalPrice(double totalPrice) {
		this.totalPrice = totalPrice;
	}


	public String getTotalPriceUnit() {
		return totalPriceUnit;
	}


	public void setTotalPriceUnit(String totalPriceUnit) {
		this.totalPriceUnit = totalPriceUnit;
	}


	/**
	 * unitPrice and unitprice (getUnitprice) are two separate double fields whose names differ
	 * only in case.
	 */
	public double getUnitPrice() {
		return unitPrice;
	}


	public void setUnitPrice(double unitPrice) {
		this.unitPrice = unitPrice;
	}


	public String getUnitPriceUnit() {
		return unitPriceUnit;
	}


	public void setUnitPriceUnit(String unitPriceUnit) {
		this.unitPriceUnit = unitPriceUnit;
	}


	public String getImageUrl() {
		return imageUrl;
	}


	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}


	public String getOffer() {
		return offer;
	}


	public void setOffer(String offer) {
		this.offer = offer;
	}


	public String getInfoLevel() {
		return infoLevel;
	}


	public void setInfoLevel(String infoLevel) {
		this.infoLevel = infoLevel;
	}

	public String getMyCollectionyyk() {
		return myCollectionyyk;
	}


	/**
	 * myCollectionyyk and myCollectionID are plain strings that only their setters change.
	 */
	public void setMyCollectionyyk(String myCollectionyyk) {
		this.myCollectionyyk = myCollectionyyk;
	}


	public String getMyCollectionID() {
		return myCollectionID;
	}


	public void setMyCollectionID(String myCollectionID) {
		this.myCollectionID = myCollectionID;
	}


	public String getFlushTime() {
		return flushTime;
	}


	public void setFlushTime(String flushTime) {
		this.flushTime = flushTime;
	}
	
	
	public String getChummag() {
		return chummag;
	}


	/**
	 * headPhoto and agents_headPhoto are separate public fields.
	 */
	public String getHeadPhoto() {
		return headPhoto;
	}


	public void setHeadPhoto(String headPhoto) {
		this.headPhoto = headPhoto;
	}
	
	
	public void setChummag(String chummag) {
		this.chummag = chummag;
	}


	/**
	 * Returns the propRigh string set by setPropRigh; it is not derived from propRight.
	 */
	public String getPropRigh() {
		return propRigh;
	}

}
