/*
 * Holds one user's VIP subscription record, mostly as string fields, plus a query location, and
 * builds display titles from it. setGPS fills lat and lon from a "lon,lat" or "lon|lat" string.
 * getTitleName and getNewTitleName then read mUser_type, mContentName, mDealType and the
 * coordinates to compose Chinese title text. getNewTitleName can overwrite mContentName from
 * another instance, so calling it first changes what getTitleName later returns. A private helper
 * looks up a city name in the static province list held by Util.
 */
package com.ixlezo.entity;

import cn.ixrelia.creprice.basic.util.Util;

import java.io.Serializable;

public class VipInfo implements Serializable{

	/**
	 * Java serialization checks this value, so changing it stops previously serialized instances
	 * from deserializing.
	 */
	private static final long serialVersionUID = -775377219367266615L;
	private String mSuid; //主键ID
	private String mUid; // 用户id ，不能重复
	private String mUsername; // 用户名，不能重复
	private String mSex; // 用户性别
	private String mUser_type; /* 用户类型，如 vip_17、vip_18、vip_c1 等 */
	private String mEmail; // 注册email
	private String mRegtime; // 用户注册时间
	private String mUpdatetime; // 更新时间
	private String mFlag; // 标志
	private String mRemark; // 备注
	private String mCheckuid; // 审核人
	private String mChecktime; // 审核时间
	private String mPay_user; // 付费会员id
	private String mPr_pay_cost; // 费用
	private String mPr_pay_cycle; // 续费周期
	private String mStart_time; // 到期前的，开始时间----显示给用户
	private String mEnd_time; // 到期时间-----显示给用户

	private String mHAID="";
	/**
	 * 0.0 means no location: the title methods treat a coordinate as set only when it is above
	 * 0.01, so negative coordinates also count as unset.
	 */
	private double lat = 0.0; // 用户查询定位 纬度
	private double lon = 0.0; // 用户查询定位 经度
	private String mCity_code; // 城市码
	private String mCity_name;  //需求-获取名称
	
	public String getmCity_name() {
		return mCity_name;
	}

	public void setmCity_name(String mCity_name) {
		this.mCity_name = mCity_name;
	}

	/**
	 * Initialised to empty strings rather than null so callers can concatenate these without a
	 * null check.
	 */
	private String mDistrictID="";
	private String mContentName=""; //用户选择区域名称
	
	private String mDealType="";  //"1" 房价，其他 租金
	private String mLevel=""; //用户等级
	private String mServiceTitle;
	
	
	private boolean mIsRanking; //是否显示排名

	
	public boolean ismIsRanking() {
		return mIsRanking;
	}

	public void setmIsRanking(boolean mIsRanking) {
		this.mIsRanking = mIsRanking;
	}

	public String getmDealType() {
		return mDealType;
	}

	public void setmDealType(String mDealType) {
		this.mDealType = mDealType;
	}

	@Override
	public String toString() {
		// Only the account and billing fields plus mCity_code appear here; location, district,
		// content name, deal type and level are left out.
		return "VipInfo [mSuid=" + mSuid + ", mUid=" + mUid + ", mUsername="
				+ mUsername + ", mSex=" + mSex + ", mUser_type=" + mUser_type
				+ ", mEmail=" + mEmail + ", mRegtime=" + mRegtime
				+ ", mUpdatetime=" + mUpdatetime + ", mFlag=" + mFlag
				+ ", mRemark=" + mRemark + ", mCheckuid=" + mCheckuid
				+ ", mChecktime=" + mChecktime + ", mPay_user=" + mPay_user
				+ ", mPr_pay_cost=" + mPr_pay_cost + ", mPr_pay_cycle="
				+ mPr_pay_cycle + ", mStart_time=" + mStart_time
				+ ", mEnd_time=" + mEnd_time + ", mCity_code=" + mCity_code
				+ "]";
	}

	public String getmSuid() {
		return mSuid;
	}

	public void setmSuid(String mSuid) {
		this.mSuid = mSuid;
	}

	public String getmUid() {
		return mUid;
	}

	public void setmUid(String mUid) {
		this.mUid = mUid;
	}

	public String getmUsername() {
		return mUsername;
	}

	public void setmUsername(String mUsername) {
		this.mUsername = mUsername;
	}

	public String getmSex() {
		return mSex;
	}

	public void setmSex(String mSex) {
		this.mSex = mSex;
	}

	public String getmUser_type() {
		return mUser_type;
	}

	public void setmUser_type(String mUser_type) {
		this.mUser_type = mUser_type;
	}

	public String getmEmail() {
		return mEmail;
	}

	public void setmEmail(String mEmail) {
		this.mEmail = mEmail;
	}

	public String getmRegtime() {
		return mRegtime;
	}

	public void setmRegtime(String mRegtime) {
		this.mRegtime = mRegtime;
	}

	public String getmUpdatetime() {
		return mUpdatetime;
	}

	public void setmUpdatetime(String mUpdatetime) {
		this.mUpdatetime = mUpdatetime;
	}

	public String getmFlag() {
		return mFlag;
	}

	public void setmFlag(String mFlag) {
		this.mFlag = mFlag;
	}

	public String getmRemark() {
		return mRemark;
	}

	public void setmRemark(String mRemark) {
		this.mRemark = mRemark;
	}

	public String getmCheckuid() {
		return mCheckuid;
	}

	public void setmCheckuid(String mCheckuid) {
		this.mCheckuid = mCheckuid;
	}

	public String getmChecktime() {
		return mChecktime;
	}

	public void setmChecktime(String mChecktime) {
		this.mChecktime = mChecktime;
	}

	public String getmPay_user() {
		return mPay_user;
	}

	public void setmPay_user(String mPay_user) {
		this.mPay_user = mPay_user;
	}

	public String getmPr_pay_cost() {
		return mPr_pay_cost;
	}

	public void setmPr_pay_cost(String mPr_pay_cost) {
		this.mPr_pay_cost = mPr_pay_cost;
	}

	public String getmPr_pay_cycle() {
		return mPr_pay_cycle;
	}

	public void setmPr_pay_cycle(String mPr_pay_cycle) {
		this.mPr_pay_cycle = mPr_pay_cycle;
	}

	public String getmStart_time() {
		return mStart_time;
	}

	public void setmStart_time(String mStart_time) {
		this.mStart_time = mStart_time;
	}

	public String getmEnd_time() {
		return mEnd_time;
	}

	public void setmEnd_time(String mEnd_time) {
		this.mEnd_time = mEnd_time;
	}

	public String getmCity_code() {
		return mCity_code;
	}

	public void setmCity_code(String mCity_code) {
		this.mCity_code = mCity_code;
	}

	public String getmHAID() {
		return mHAID;
	}

	public void setmHAID(String mHAID) {
		this.mHAID = mHAID;
	}


	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}
	
	public String getmDistrictID() {
		return mDistrictID;
	}

	public void setmDistrictID(String mDistrictID) {
		this.mDistrictID = mDistrictID;
	}
	
	
	/**
	 * Expects longitude first, then latitude. A comma is tested before a pipe, so "1,2|3" splits
	 * on the comma. Values are parsed as float and widened to double, which drops precision beyond
	 * float. Any failure is swallowed: a null input changes nothing, and a string with one part
	 * sets lon before the missing second part throws, leaving lat unchanged. A string with neither
	 * separator also changes nothing.
	 */
	public void setGPS(String gps)
	{
		try
		{
			if( gps.contains(","))
			{
				String []sp = gps.split(",");
				lon = Float.parseFloat(sp[0]);
				lat = Float.parseFloat(sp[1]);
			}else if( gps.contains("|"))
			{
				String []sp = gps.split("\\|");
				lon = Float.parseFloat(sp[0]);
				lat = Float.parseFloat(sp[1]);
			}
		}catch( Exception es)
		{
			
		}
	}

	public String getmContentName() {
		return mContentName;
	}

	public void setmContentName(String mContentName) {
		this.mContentName = mContentName;
	}
	
	/**
	 *  根据类型不同返回不同标题显示
	 */
	public String getTitleName()
	{
		String title="";
		// Without a type no title can be chosen, so an empty string is returned rather than
		// failing on the comparisons below.
		if( mUser_type == null )
			return "";
		if( mUser_type.equalsIgnoreCase("vip_18") ){ //全国
			title = "全国356个城市所有数据1年数据查阅服务";
		}else if( mUser_type.equalsIgnoreCase("vip_17") ){ //单城市
			title ="单城市所有数据1年数据查阅服务";
			// Prefers the chosen area name and falls back to the raw city code when that name is
			// empty.
			if( mContentName!=null && mContentName.length() > 0 )
				title+= "("+mContentName +")";
			else if( mCity_code!=null && mCity_code.length() > 0 )
				title+= "("+mCity_code +")";
		}else if( mUser_type.equalsIgnoreCase("vip_c4") || mUser_type.equalsIgnoreCase("vip_c1") ){  // 住宅
			// Example: vip_c1, mContentName "X", lat 39.9, lon 116.4, mDealType "1" gives "X 附近 住宅
			// 房价 1个月数据查阅服务". A null mContentName is concatenated as the text "null".
			title = mContentName;
			if( lat > 0.01 && lon > 0.01 )
				title+=" 附近";
			title+= " 住宅 ";
			if("1".equalsIgnoreCase(mDealType) )
				title+="房价";
			else
				title+="租金";
			
			title += " 1个月数据查阅服务";
				
		}else if( mUser_type.equalsIgnoreCase("vip_c5") || mUser_type.equalsIgnoreCase("vip_c2") ){  // 办公
			title = mContentName;
			if( lat > 0.01 && lon > 0.01 )
				title+=" 附近";
			title+= " 办公 ";
			if("1".equalsIgnoreCase(mDealType) )
				title+="房价";
			else
				title+="租金";
			
			title += " 1个月数据查阅服务";
		}else if( mUser_type.equalsIgnoreCase("vip_c6") || mUser_type.equalsIgnoreCase("vip_c3") ){ // 商铺
			title = mContentName;
			if( lat > 0.01 && lon > 0.01 )
				title+=" 附近";
			title+= " 商铺 ";
			if("1".equalsIgnoreCase(mDealType) )
				title+="房价";
			else
				title+="租金";
			
			title += " 1个月数据查阅服务";
		}else if( mUser_type.equalsIgnoreCase("vip_c7") ){ //住宅
			title = mContentName;
			if( lat > 0.01 && lon > 0.01 )
				title+=" 附近";
			title+= " 住宅 ";
			if("1".equalsIgnoreCase(mDealType) )
				title+="房价";
			else
				title+="租金";
			
			title += " 1年数据查阅服务";
		}else if( mUser_type.equalsIgnoreCase("vip_c9") ){ //写字楼
			title = mContentName;
			if( lat > 0.01 && lon > 0.01 )
				title+=" 附近";
			title+= " 办公 ";
			if("1".equalsIgnoreCase(mDealType) )
				title+="房价";
			else
				title+="租金";
			
			title += " 1年数据查阅服务";
		}else if( mUser_type.equalsIgnoreCase("vip_c8") ){ //商铺
			title = mContentName;
			if( lat > 0.01 && lon > 0.01 )
				title+=" 附近";
			title+= " 商铺 ";
			if("1".equalsIgnoreCase(mDealType) )
				title+="房价";
			else
				title+="租金";
			
			title += " 1年数据查阅服务";
		}else{
			// Any type not matched above, including the vip_19 and vip_20 handled in
			// getNewTitleName, shows its raw type code.
			title ="数据服务("+mUser_type+")";
		}
		
		return title;
	}
	
	/**
	 * Returns the name of the first city whose code matches case-insensitively, scanning provinces
	 * and their cities in list order. If nothing matches, it returns an empty string. Note that
	 * ""+mContentName gives the text "null" when mContentName is null.
	 */
	private String queryCityNameFromProvinceList(String cityCode)
	{
		String ret = "";
		// With fewer than two provinces, or a city code that Util.isBlankValue rejects, the
		// content name is returned instead of a lookup result.
		if( Util.cityList == null || Util.cityList.size()  < 2 || Util.isBlankValue(cityCode)  )
		{
			return ""+mContentName;
		}
		
		// Util.cityList is static and shared, so this reads whatever list is loaded at call time.
		for(int i = 0 ; i < Util.cityList.size() ; i ++ )
		{
			for(int j = 0 ; j < Util.cityList.get(i).getCitys().size() ; j ++ )
			{
				if(cityCode.equalsIgnoreCase(Util.cityList.get(i).getCitys().get(j).getCityCode()) )
				{
					return Util.cityList.get(i).getCitys().get(j).getCityName();
				}
			}
		}
		return ret;
	}
	
	/**
	 *  显示行情名称
	 *  如果是全国-》全国行情
	 *  如果是单城市-》XX行情
	 *  如果是附近-》XX附近行情
	 *  其他-》XX
	 */
	public String getNewTitleName(VipInfo u)
	{
		String title="";
		if( mUser_type == null )
			return "";
		// The national types produce a fixed title and ignore both u and mContentName.
		if( mUser_type.equalsIgnoreCase("vip_18") ||  mUser_type.equalsIgnoreCase("vip_20")){ //全国
				
				title = "全国行情";
		}else if( mUser_type.equalsIgnoreCase("vip_17") ||  mUser_type.equalsIgnoreCase("vip_19") ){ //单城市
				
				// When the argument's city name is set, this overwrites this object's mContentName,
				// which later calls to getTitleName also read.
				if( u.getmCity_name() != null )
					mContentName = u.getmCity_name();
				// If u has no city name, the existing mContentName is used, which may be empty, as
				// initialised.
				title = mContentName+"行情";
		}else{
			// Every other type, including the vip_c* types, lands here. The location test reads
			// u's coordinates, not this object's. u must be non-null on this path and the one
			// above.
			if( u.getLat() > 0.01 && u.getLon() > 0.01 )
				title = mContentName+"附近行情";
			else{
				
				title = mContentName;
			}
		}
		
		return title;
	}


	public String getmLevel() {
		return mLevel;
	}

	public void setmLevel(String mLevel) {
		this.mLevel = mLevel;
	}

	/**
	 * mUser_type must be set before calling, since it is dereferenced directly here, unlike in the
	 * title methods. Returns true for the vip_c1 to vip_c9 types, which getTitleName gives
	 * fixed-period titles, and false for the national and single-city types.
	 */
	public boolean isSinglePay()
	{
		return mUser_type.equalsIgnoreCase("vip_c1") ||
				mUser_type.equalsIgnoreCase("vip_c2") ||
				mUser_type.equalsIgnoreCase("vip_c3") ||
				mUser_type.equalsIgnoreCase("vip_c4") ||
				mUser_type.equalsIgnoreCase("vip_c6") ||
				mUser_type.equalsIgnoreCase("vip_c5") ||
				mUser_type.equalsIgnoreCase("vip_c7") ||
				mUser_type.equalsIgnoreCase("vip_c8") || 
				mUser_type.equalsIgnoreCase("vip_c9");
	}

	public String getmServiceTitle() {
		return mServiceTitle;
	}

	public void setmServiceTitle(String mServiceTitle) {
		this.mServiceTitle = mServiceTitle;
	}

	/**
	 * Static accessor for the serialization constant; it reads no instance state.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
	
}
