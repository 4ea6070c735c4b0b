/*
 * Bundles request settings for housing info as public, mutable fields; strings default to empty or
 * preset values, and mExtras defaults to null.
 */
package cn.ixrelia.creprice.tmp;

public class HousingInfoParams {
	// 城市代码
	public String mCityCode = "";
	// 房源代码
	public String mHousingCode = "";
	public String mLocation = "";
	// 所在区域
	public String mRegion = "";
	public String mFunctionType = "11";
	// 是否是新房
	public int mIsNew = 1;
	public String mSinceYear = "5";
	public String mFlag = "1";
	// 标题
	public String mTitle = "";
	public String mPageKey = "";
	// 扩展字段
	public Object mExtras;
}
