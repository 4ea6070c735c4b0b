/*
 * A plain data holder for one listing, sale or lease. Callers fill it through the setters and read
 * it back through the getters, and no method here checks or converts a value. Most text fields
 * start as empty text, so reading a field that was never set gives "" and not null. Some fields
 * are left out of this rule: mHeadline, cityCode, saleOrLease and the image URLs start null.
 * toString joins most of the fields into one line for logging.
 */
package com.ixlezo.entity;

/**
 * 出售/出租
 * 房源的详细信息
 */
public class HousingSaleLeaseEntity {
	/**
	 * These fields are protected, so subclasses and classes in this package can read and write
	 * them directly, without the accessors.
	 */
	protected String mId = ""; // 房源ID
	protected String mHa = ""; // 小区名
	protected String mHaId = ""; // 小区ID
	protected String mStreet = ""; // 街道名
	protected String mStreetId = ""; // 街道ID
	protected String mDistrict = ""; // 区名
	protected String mDistrictId = ""; // 区ID
	/**
	 * Room counts are kept as text. Nothing here turns them into numbers, so "", "2" and any other
	 * text are all accepted.
	 */
	protected String mBr = ""; // 室
	protected String mLr = ""; // 厅
	protected String mCr = ""; // 卫生间
	protected String mBa = ""; // 阳台
	protected String mName = ""; // 房源标题
	protected String mAddress = ""; // 房源地址
	/**
	 * Price and area are raw text, with no unit handling or number parsing in this class.
	 */
	protected String mTotalPrice = ""; // 房源总价
	protected String mAreaSize = ""; // 房源面积
	protected String mImageCount = "";
	protected String mOffercls = "";
	protected String mFloor = ""; // 楼层信息
	protected String mPublish = "";// 发布时间
	protected String mFlush = "";
	/**
	 * Kept as the raw text it is given. This class does not split it into latitude and longitude.
	 */
	protected String mLocation = ""; // "geo=39.903328,116.474282"
	protected String mDistance = ""; // "nearftrsdist=57m"
	protected String mInfoLevel = "";
	/**
	 * Unlike the fields above, these are private, so a subclass reaches them only through
	 * getmPrice and setmPrice and the other accessors.
	 */
	private String mPrice = "";// 租金信息，只在租房中有
									
	private String mLeaseType = "";// 租赁方式，只在租房中有
	/**
	 * Starts as empty text and is shown in toString. mRoomType, on the next line, is not shown
	 * there.
	 */
	private String mNewPrice="";
	private String mRoomType="";
	/**
	 * No starting value, so getmHeadline returns null until setmHeadline is called.
	 */
	private String mHeadline;

	public String getmId() {
		return mId;
	}

	public void setmId(String mId) {
		this.mId = mId;
	}

	public String getmHa() {
		return mHa;
	}

	public void setmHa(String mHa) {
		this.mHa = mHa;
	}

	public String getmHaId() {
		return mHaId;
	}

	public void setmHaId(String mHaId) {
		this.mHaId = mHaId;
	}

	public String getmStreet() {
		return mStreet;
	}

	public void setmStreet(String mStreet) {
		this.mStreet = mStreet;
	}

	public String getmStreetId() {
		return mStreetId;
	}

	public void setmStreetId(String mStreetId) {
		this.mStreetId = mStreetId;
	}

	public String getmDistrict() {
		return mDistrict;
	}

	public void setmDistrict(String mDistrict) {
		this.mDistrict = mDistrict;
	}

	public String getmDistrictId() {
		return mDistrictId;
	}

	public void setmDistrictId(String mDistrictId) {
		this.mDistrictId = mDistrictId;
	}

	public String getmBr() {
		return mBr;
	}

	public void setmBr(String mBr) {
		this.mBr = mBr;
	}

	public String getmLr() {
		return mLr;
	}

	public void setmLr(String mLr) {
		this.mLr = mLr;
	}

	public String getmCr() {
		return mCr;
	}

	public void setmCr(String mCr) {
		this.mCr = mCr;
	}

	public String getmBa() {
		return mBa;
	}

	public void setmBa(String mBa) {
		this.mBa = mBa;
	}

	public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	public String getmAddress() {
		return mAddress;
	}

	public void setmAddress(String mAddress) {
		this.mAddress = mAddress;
	}

	public String getmTotalPrice() {
		return mTotalPrice;
	}

	public void setmTotalPrice(String mTotalPrice) {
		this.mTotalPrice = mTotalPrice;
	}

	public String getmAreaSize() {
		return mAreaSize;
	}

	public void setmAreaSize(String mAreaSize) {
		this.mAreaSize = mAreaSize;
	}

	public String getmImageCount() {
		return mImageCount;
	}

	public void setmImageCount(String mImageCount) {
		this.mImageCount = mImageCount;
	}

	public String getmOffercls() {
		return mOffercls;
	}

	public void setmOffercls(String mOffercls) {
		this.mOffercls = mOffercls;
	}

	public String getmFloor() {
		return mFloor;
	}

	public void setmFloor(String mFloor) {
		this.mFloor = mFloor;
	}

	public String getmPublish() {
		return mPublish;
	}

	public void setmPublish(String mPublish) {
		this.mPublish = mPublish;
	}

	public String getmFlush() {
		return mFlush;
	}

	public void setmFlush(String mFlush) {
		this.mFlush = mFlush;
	}

	public String getmLocation() {
		return mLocation;
	}

	public void setmLocation(String mLocation) {
		this.mLocation = mLocation;
	}

	public String getmDistance() {
		return mDistance;
	}

	public void setmDistance(String mDistance) {
		this.mDistance = mDistance;
	}

	@Override
	public String toString() {
		// Writes the fields from mId through mNewPrice. mInfoLevel, mRoomType, mHeadline,
		// cityCode, saleOrLease and the image URLs are not in the output.
		return "HousingSaleLeaseEntity [mId=" + mId + ", mHa=" + mHa + ", mHaId=" + mHaId + ", mStreet=" + mStreet
				+ ", mStreetId=" + mStreetId + ", mDistrict=" + mDistrict + ", mDistrictId=" + mDistrictId + ", mBr="
				+ mBr + ", mLr=" + mLr + ", mCr=" + mCr + ", mBa=" + mBa + ", mName=" + mName + ", mAddress="
				+ mAddress + ", mTotalPrice=" + mTotalPrice + ", mAreaSize=" + mAreaSize + ", mImageCount="
				+ mImageCount + ", mOffercls=" + mOffercls + ", mFloor=" + mFloor + ", mPublish=" + mPublish
				+ ", mFlush=" + mFlush + ", mLocation=" + mLocation + ", mDistance=" + mDistance + ", mPrice=" + mPrice
				+ ", mLeaseType=" + mLeaseType + ", mNewPrice=" + mNewPrice + "]";
	}

	public String getmPrice() {
		return mPrice;
	}

	public void setmPrice(String mPrice) {
		this.mPrice = mPrice;
	}

	public String getmLeaseType() {
		return mLeaseType;
	}

	public void setmLeaseType(String mLeaseType) {
		this.mLeaseType = mLeaseType;
	}

	public String getmNewPrice() {
		return mNewPrice;
	}

	public void setmNewPrice(String mNewPrice) {
		this.mNewPrice = mNewPrice;
	}

	public String getmRoomType() {
		return mRoomType;
	}

	public void setmRoomType(String mRoomType) {
		this.mRoomType = mRoomType;
	}

	public String getmInfoLevel() {
		return mInfoLevel;
	}

	public void setmInfoLevel(String mInfoLevel) {
		this.mInfoLevel = mInfoLevel;
	}

	public void setmHeadline(String mHeadline) {
		this.mHeadline = mHeadline;
	}

	public String getmHeadline() {
		return mHeadline;
	}

	/**
	 * The fields from here down have no starting value and stay null until they are set.
	 */
	private String cityCode;
	private String saleOrLease;
	/**
	 * Four image URL sizes, each stored separately through its own setter. None is worked out from
	 * another.
	 */
	private String imageUrl;
	private String imageUrlMiddle;
	private String imageUrlBig;
	private String imageUrlLarge;

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getSaleOrLease() {
		return saleOrLease;
	}

	public void setSaleOrLease(String saleOrLease) {
		this.saleOrLease = saleOrLease;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setImageUrlMiddle(String imageUrlMiddle) {
		this.imageUrlMiddle = imageUrlMiddle;
	}

	public void setImageUrlBig(String imageUrlBig) {
		this.imageUrlBig = imageUrlBig;
	}

	public void setImageUrlLarge(String imageUrlLarge) {
		this.imageUrlLarge = imageUrlLarge;
	}
}
