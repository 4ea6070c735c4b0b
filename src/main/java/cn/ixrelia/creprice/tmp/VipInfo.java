/*
 * Holds one user's subscription record: identity, type, payment, period and city fields, mostly as
 * strings, plus a location and a deal type, with accessors that override the base class's. The
 * fields are plain mutable state that callers fill through the setters, or through setGPS, which
 * parses one coordinate string into lon and lat. getTitleName and getNewTitleName turn the user
 * type, content name, city code, deal type and coordinates into display titles. getNewTitleName
 * can look up a city name in Util.provincelist and store it in mContentName. isSinglePay picks out
 * the per-item types.
 */
package cn.ixrelia.creprice.tmp;

import cn.ixrelia.creprice.entity.CityInfo;
import cn.ixrelia.creprice.util.Util;

import java.io.Serializable;

/**
 * 用户基本信息
 */
public class VipInfo extends com.ixlezo.entity.VipInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String mSuid;
	private String mUid;
	private String mUsername;
	private String mSex;
	private String mUser_type;
	private String mEmail;
	private String mRegtime;
	private String mUpdatetime;
	private String mFlag;
	private String mRemark;

	private String mCheckuid;
	private String mChecktime;

	private String mPay_user;

	private String mPr_pay_cost;
	private String mPr_pay_cycle;
	private String mStart_time;
	private String mEnd_time;
	private String mCity_code;

	/**
	 * The fields above start as null, but these start as empty strings or zero. getTitleName
	 * relies on this when it calls mDealType.equalsIgnoreCase without a null check.
	 */
	private String mHAID = "";
	/**
	 * Zero means no location. The title methods treat a point as present only when both lat and
	 * lon exceed 0.01.
	 */
	private double lat = 0;
	private double lon = 0;
	private String mDistrictID = "";
	private String mDealType = ""; // 1:sell 2:rental
	private String mContentName = "";
	
	private String mLevel = "";
	
	private boolean mIsRanking;
	@Override
	public boolean ismIsRanking() {
		return mIsRanking;
	}

	@Override
	public void setmIsRanking(boolean mIsRanking) {
		this.mIsRanking = mIsRanking;
	}

	@Override
	public String getmDealType() {
		return mDealType;
	}

	@Override
	public void setmDealType(String mDealType) {
		this.mDealType = mDealType;
	}

	@Override
	public String toString() {
		// Only the account and payment fields are printed; location, deal type, content name,
		// level and ranking are left out.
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

	@Override
	public String getmSuid() {
		return mSuid;
	}

	@Override
	public void setmSuid(String mSuid) {
		this.mSuid = mSuid;
	}

	@Override
	public String getmUid() {
		return mUid;
	}

	@Override
	public void setmUid(String mUid) {
		this.mUid = mUid;
	}

	@Override
	public String getmUsername() {
		return mUsername;
	}

	@Override
	public void setmUsername(String mUsername) {
		this.mUsername = mUsername;
	}

	@Override
	public String getmSex() {
		return mSex;
	}

	@Override
	public void setmSex(String mSex) {
		this.mSex = mSex;
	}

	@Override
	public String getmUser_type() {
		return mUser_type;
	}

	@Override
	public void setmUser_type(String mUser_type) {
		this.mUser_type = mUser_type;
	}

	@Override
	public String getmEmail() {
		return mEmail;
	}

	@Override
	public void setmEmail(String mEmail) {
		this.mEmail = mEmail;
	}

	@Override
	public String getmRegtime() {
		return mRegtime;
	}

	@Override
	public void setmRegtime(String mRegtime) {
		this.mRegtime = mRegtime;
	}

	@Override
	public String getmUpdatetime() {
		return mUpdatetime;
	}

	@Override
	public void setmUpdatetime(String mUpdatetime) {
		this.mUpdatetime = mUpdatetime;
	}

	@Override
	public String getmFlag() {
		return mFlag;
	}

	@Override
	public void setmFlag(String mFlag) {
		this.mFlag = mFlag;
	}

	@Override
	public String getmRemark() {
		return mRemark;
	}

	@Override
	public void setmRemark(String mRemark) {
		this.mRemark = mRemark;
	}

	@Override
	public String getmCheckuid() {
		return mCheckuid;
	}

	@Override
	public void setmCheckuid(String mCheckuid) {
		this.mCheckuid = mCheckuid;
	}

	@Override
	public String getmChecktime() {
		return mChecktime;
	}

	@Override
	public void setmChecktime(String mChecktime) {
		this.mChecktime = mChecktime;
	}

	@Override
	public String getmPay_user() {
		return mPay_user;
	}

	@Override
	public void setmPay_user(String mPay_user) {
		this.mPay_user = mPay_user;
	}

	@Override
	public String getmPr_pay_cost() {
		return mPr_pay_cost;
	}

	@Override
	public void setmPr_pay_cost(String mPr_pay_cost) {
		this.mPr_pay_cost = mPr_pay_cost;
	}

	@Override
	public String getmPr_pay_cycle() {
		return mPr_pay_cycle;
	}

	@Override
	public void setmPr_pay_cycle(String mPr_pay_cycle) {
		this.mPr_pay_cycle = mPr_pay_cycle;
	}

	@Override
	public String getmStart_time() {
		return mStart_time;
	}

	@Override
	public void setmStart_time(String mStart_time) {
		this.mStart_time = mStart_time;
	}

	@Override
	public String getmEnd_time() {
		return mEnd_time;
	}

	@Override
	public void setmEnd_time(String mEnd_time) {
		this.mEnd_time = mEnd_time;
	}

	@Override
	public String getmCity_code() {
		return mCity_code;
	}

	@Override
	public void setmCity_code(String mCity_code) {
		this.mCity_code = mCity_code;
	}

	@Override
	public String getmHAID() {
		return mHAID;
	}

	@Override
	public void setmHAID(String mHAID) {
		this.mHAID = mHAID;
	}

	@Override
	public double getLat() {
		return lat;
	}

	@Override
	public void setLat(double lat) {
		this.lat = lat;
	}

	@Override
	public double getLon() {
		return lon;
	}

	@Override
	public void setLon(double lon) {
		this.lon = lon;
	}

	@Override
	public String getmDistrictID() {
		return mDistrictID;
	}

	@Override
	public void setmDistrictID(String mDistrictID) {
		this.mDistrictID = mDistrictID;
	}

	@Override
	public void setGPS(String strGPS) {
		// Expects longitude first, then latitude, split by a comma or a pipe: "121.47,31.23" gives
		// lon 121.47 and lat 31.23. Values pass through float, so they keep only float precision.
		// A string with neither separator changes nothing. Any exception, such as from a null
		// string, a missing second part or bad digits, is caught and ignored. If only the latitude
		// fails, lon keeps its new value.
		try {
			if (strGPS.contains(",")) {
				String[] gps = strGPS.split(",");
				lon = Float.parseFloat(gps[0]);
				lat = Float.parseFloat(gps[1]);
			} else if (strGPS.contains("|")) {
				// String.split takes a regular expression, so the pipe must be escaped to match
				// literally.
				String[] gps = strGPS.split("\\|");
				lon = Float.parseFloat(gps[0]);
				lat = Float.parseFloat(gps[1]);
			}
		} catch (Exception e) {
		}
	}


	@Override
	public String getmContentName() {
		return mContentName;
	}

	@Override
	public void setmContentName(String mContentName) {
		this.mContentName = mContentName;
	}

	@Override
	public String getTitleName() {
		// Returns an empty string when mUser_type is null. Types are matched ignoring case.
		String rtn = "";
		if (mUser_type != null){
			if (mUser_type.equalsIgnoreCase("vip_18")) {
				rtn = "全国356个城市所有数据1年数据查阅服务";
			} else if (mUser_type.equalsIgnoreCase("vip_17")) {
				rtn = "单城市所有数据1年数据查阅服务";
				// The content name is preferred, then the city code. For example, vip_17 with an
				// empty content name and city code "bj" gives the base text followed by "(bj)".
				// With neither value, nothing is appended.
				if (mContentName != null && mContentName.length() > 0) {
					rtn += "(";
					rtn += mContentName;
					rtn += ")";
				} else if (mCity_code != null && mCity_code.length() > 0) {
					rtn += "(";
					rtn += mCity_code;
					rtn += ")";
				}
			} else if (mUser_type.equalsIgnoreCase("vip_c4")
					|| mUser_type.equalsIgnoreCase("vip_c1")) {
				// The pairs c4/c1, c5/c2 and c6/c3 differ only in the middle word (residential,
				// office, shop). A deal type of "1" gives the price wording. Any other value,
				// including the empty default, gives the rent wording.
				rtn = mContentName
						+ (lat > 0.01 && lon > 0.01 ? " 附近" : "")
						+ " 住宅 "
						+ (mDealType.equalsIgnoreCase("1") ? "房价" : "租金");
				rtn += " 1个月数据查阅服务";
			} else if (mUser_type.equalsIgnoreCase("vip_c5")
					|| mUser_type.equalsIgnoreCase("vip_c2")) {
				rtn = mContentName
						+ (lat > 0.01 && lon > 0.01 ? " 附近" : "")
						+ " 办公 "
						+ (mDealType.equalsIgnoreCase("1") ? "房价" : "租金");
				rtn += " 1个月数据查阅服务";
			} else if (mUser_type.equalsIgnoreCase("vip_c6")
					|| mUser_type.equalsIgnoreCase("vip_c3")) {
				rtn = mContentName
						+ (lat > 0.01 && lon > 0.01 ? " 附近" : "")
						+ " 商铺 "
						+ (mDealType.equalsIgnoreCase("1") ? "房价" : "租金");
				rtn += " 1个月数据查阅服务";
			}
			else {
				// Any other type is shown as a generic data service with the raw type in
				// parentheses.
				rtn = "数据服务" + "(" + mUser_type + ")";
			}
			
		}
		return rtn;
	}

	
	/**
	 * Scans every province's city list in order and compares citycode with each city's getJm()
	 * value, ignoring case. It returns the first match's name. It returns "" when the list is
	 * null, has fewer than two provinces, the code is empty, or nothing matches.
	 */
	private String queryCityNameFromProvinceList(String citycode) {
		
		if(Util.provincelist == null || Util.provincelist.size() < 2 || Util.isEmpty(citycode))
			return "";
		
		for(int i = 0;i < Util.provincelist.size();i++){
			for(int j = 0;j < Util.provincelist.get(i).getCityList().size();j++){
				// compare with jm 
				if(citycode.equalsIgnoreCase(((CityInfo) Util.provincelist.get(i).getCityList().get(j)).getJm())) {
					return ((CityInfo) Util.provincelist.get(i).getCityList().get(j)).getName();
				}
			}
		}
		
		return "";
	}
	
	
	
	/**
	 * Reads mUser_type and mContentName from this object, but the city code and coordinates from
	 * the argument. The argument's values therefore decide the city lookup and the nearby branch.
	 * vip_18/vip_20 map to a nationwide title and vip_17/vip_19 to a single-city title. Other
	 * types get a nearby title only when both of the argument's coordinates exceed 0.01.
	 */
	public String getNewTitleName(VipInfo vipinfo) {
		String rtn = "";
		if (mUser_type != null){
			if (mUser_type.equalsIgnoreCase("vip_18") ||
					mUser_type.equalsIgnoreCase("vip_20")) {
				rtn = "全国行情";
			} else if (mUser_type.equalsIgnoreCase("vip_17") || 
					mUser_type.equalsIgnoreCase("vip_19")) {
				
				// Writes the looked-up name back into mContentName, so later calls and
				// getTitleName reuse it. If the lookup finds nothing, the name stays empty and the
				// title is just the suffix.
				if(Util.isEmpty(mContentName))
					mContentName = queryCityNameFromProvinceList(vipinfo.getmCity_code());
				
				rtn = mContentName + "行情";
				
			} else if (vipinfo.getLat() > 0.01 && vipinfo.getLon() > 0.01) {
				rtn = mContentName + "附近行情";
			} else
				rtn = mContentName + "行情";
		}
		return rtn;
	}
	
	@Override
	public String getmLevel() {
		return mLevel;
	}

	@Override
	public void setmLevel(String mLevel) {
		this.mLevel = mLevel;
	}

	@Override
	public boolean isSinglePay(){
		// True only for vip_c1 through vip_c6, the one-month per-item types in getTitleName.
		// Unlike the title methods, this has no null guard, so mUser_type must be set or a
		// NullPointerException is thrown.
		return (mUser_type.equalsIgnoreCase("vip_c1")
				|| mUser_type.equalsIgnoreCase("vip_c2") 
				|| mUser_type.equalsIgnoreCase("vip_c3")
				|| mUser_type.equalsIgnoreCase("vip_c4")
				|| mUser_type.equalsIgnoreCase("vip_c6")
				|| mUser_type.equalsIgnoreCase("vip_c5"));
	}
	
}
