/*
 * Holds one payment order. The constructor fills in the subject, fee, body and user type from the
 * product type. getNeedSignInfo builds the quoted key=value string that gets signed, and
 * getRequestOrderInfo appends the signature and sign type to it. The caller must set the trade
 * number through setmOut_trade_no before building the string and the signature through setmSign
 * before getRequestOrderInfo; any field left unset appears as the text null.
 */
package cn.ixrelia.creprice.tmp;

import com.ixlezo.util.UserKeyConf;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AliPayingRequestEntity {
    /**
     * Order title, set by the constructor according to the product type.
     */
    private String mSubject = null;
    
	// 交易总额
	private String mTotal_fee = null;
	
	// 商品详情
	private String mBody = null;
	
	// 订单号
	private String mOut_trade_no = null;
	
	// 查询升级内容
	private String mcontent = null;
	
	// 查询位置名称
	private String mcontentName = null;
	
	// 房产类型
	private String mPropType = null;
	
	// 交易类型
	private String mDealType = null;
	
	
	// SIGN
	private String mSign = null;
	
	// USERID
	private String mUserID = null;
	
	// USERTYPE
	private String mUserType = null;
	
	// 城市代码
	private String mCityCode = null;
	
	// 需要签名的信息
	private String mNeedSignInfo = null;
	
	// 需要发送到服务器的内容
	private String mAliOrderInfo = null;
	
	// 产品类型
	private UserKeyConf.PRODUCT_TYPE ProductType = null;
	
	/**
	 * If product_Type or user_ID is null, the constructor returns at once and every field stays
	 * null.
	 */
	public AliPayingRequestEntity(
			String user_ID,
			UserKeyConf.PRODUCT_TYPE product_Type,
			String content,
			String contentName,
			String propType,
			String dealType,
			String cityCode)
	{
		if(product_Type == null
				|| user_ID == null)
		{
			return;
		}
		
		mUserID = user_ID;
		ProductType = product_Type;
		
		mcontent = content;
		mcontentName = contentName;
		mDealType = dealType;
		mPropType = propType;
		mCityCode = cityCode;
		
		
		// YEAR_ALL, YEAR and WEEK use fixed subject, fee, body and user type; LOCATION, HA,
		// DISTRICT and CITY build the subject from contentName, propType and dealType; a value not
		// listed here leaves those four fields null.
		switch(product_Type)
		{
		case YEAR_ALL:
			mSubject = "全国356个城市所有数据1年数据查阅服务";
			mTotal_fee = "0.2";
			mBody = "全国一年服务包括：城市/市县/行政区5年房价/租金,包括单价/总价/面积/供给量的走势和分布情况;全国356城市5年房价/租金排名；任意城市任意小区的价格；";
			mUserType = "vip_18";
			break;
			
		case YEAR:
			mSubject = "单城市所有数据1年数据查阅服务";
			mTotal_fee = "98.00";
			mBody = "单城市一年服务包括：城市/市县/行政区5年房价/租金,包括单价/总价/面积/供给量的走势和分布情况;全国356城市5年房价/租金排名；该城市任意小区的价格；";
			mUserType = "vip_17";
			break;
			
		case WEEK:
			mSubject = "单城市所有数据7天数据查阅服务";
			mTotal_fee = "3.00";
			mBody = "单城市七天服务包括：城市/市县/行政区5年房价/租金,包括单价/总价/面积/供给量的走势和分布情况;全国356城市5年房价/租金排名；该城市任意小区的价格；";
			mUserType = "vip_12";
			break;
			
		case LOCATION:
			// A dealType of "1" picks the house-price wording, and any other value, including
			// null, picks rent; a null contentName or propType is concatenated as "null".
			mSubject = this.mcontentName + " 附近" + "1个月 "
					   + mPropType + ("1".equals(mDealType)?" 房价":" 租金") + " 数据查阅服务";
			mTotal_fee = "3.00";
			mBody = "小区或附近服务包括：房价或租金,单一产品类型包括单价/总价/面积/供给量的走势和分布情况;";
			// Office propType gives vip_c2, shop gives vip_c3, and anything else, including null,
			// gives vip_c1.
			if (mPropType != null &&
					"办公".equals(mPropType))
			{
				mUserType = "vip_c2";
			}
			else if (mPropType != null &&
					"商铺".equals(mPropType))
			{
				mUserType = "vip_c3";
			}
			else
			{
				mUserType = "vip_c1";
			}
			break;
		// Same fee, body and user-type rule as LOCATION; only the word after the content name
		// differs.
		case HA:
			mSubject = this.mcontentName + " 小区" + "1个月 "
					   + mPropType + ("1".equals(mDealType)?" 房价":" 租金") + " 数据查阅服务";
			mTotal_fee = "3.00";
			mBody = "小区或附近服务包括：房价或租金,单一产品类型包括单价/总价/面积/供给量的走势和分布情况;";
			if (mPropType != null &&
					"办公".equals(mPropType))
			{
				mUserType = "vip_c2";
			}
			else if (mPropType != null &&
					"商铺".equals(mPropType))
			{
				mUserType = "vip_c3";
			}
			else
			{
				mUserType = "vip_c1";
			}
			break;
		case DISTRICT:
			mSubject = this.mcontentName + " 行政区" + "1个月 "
					   + mPropType + ("1".equals(mDealType)?" 房价":" 租金") + " 数据查阅服务";
			mTotal_fee = "3.00";
			mBody = "小区或附近服务包括：房价或租金,单一产品类型包括单价/总价/面积/供给量的走势和分布情况;";
			if (mPropType != null &&
					"办公".equals(mPropType))
			{
				mUserType = "vip_c2";
			}
			else if (mPropType != null &&
					"商铺".equals(mPropType))
			{
				mUserType = "vip_c3";
			}
			else
			{
				mUserType = "vip_c1";
			}
			break;
		// The CITY subject has no location word between the content name and the duration.
		case CITY:
			mSubject = this.mcontentName
				   + " 1个月 "
				   + mPropType + ("1".equals(mDealType)?" 房价":" 租金") + " 数据查阅服务";
			mTotal_fee = "3.00";
			mBody = "小区或附近服务包括：房价或租金,单一产品类型包括单价/总价/面积/供给量的走势和分布情况;";
			if (mPropType != null &&
					"办公".equals(mPropType))
			{
				mUserType = "vip_c2";
			}
			else if (mPropType != null &&
					"商铺".equals(mPropType))
			{
				mUserType = "vip_c3";
			}
			else
			{
				mUserType = "vip_c1";
			}
			break;
		}
	}
	
	/**
	 * 合成向服务器验证签名的订单信息
	 */
	public String getRequestOrderInfo()
	{
		// 获得合成的签名信息
		String ordersinfo = getNeedSignInfo();
		
		// mSign is quoted as it is, so it must be set through setmSign before this call.
		String signedinfo = "&sign=" + "\"" + mSign + "\"";
		
		// The string is cached in mAliOrderInfo but rebuilt on every call from the current fields.
		mAliOrderInfo = ordersinfo + signedinfo + "&sign_type=\"" + "RSA"
				+ "\"";
		
		return mAliOrderInfo;
	}
	/**
	 * 合成需要签名的订单信息
	 */
	public String getNeedSignInfo()
	{
		// Only URLEncoder.encode can throw here; every Java platform must support UTF-8, so the
		// catch that returns null is not reached in practice.
		try
		{
			String subject = "&subject=" + "\"" + mSubject + "\"";
			// The notify URL is percent-encoded before being put inside quotes.
			String notifyurl = "&notify_url=" + "\""+ URLEncoder.encode("http://pay.example/__alipaymob__/notify_url.asp", "utf-8") + "\"";
			String totalfee = "&total_fee=" + "\""+ mTotal_fee + "\"";
			String body = "&body=" + "\"" + mBody + "\"";
			// The constructor never sets mOut_trade_no, so setmOut_trade_no must be called before
			// this string is built.
			String outendno = "&out_trade_no=" + "\"" + mOut_trade_no + "\"";
			
			// A signature must be computed over exactly this string, so the field order and
			// quoting must stay the same between signing and sending; values are placed inside
			// double quotes as they are.
			mNeedSignInfo = 
					"service=\"mobile.securitypay.pay\"&it_b_pay=\"1d\""
					+ "&partner=" + "\""
					+ "YOUR_ALIPAY_PARTNER_ID" + "\""
					+ "&seller_id=" + "\""
					+ "seller@shop.example" + "\""
					+ "&_input_charset=\"UTF-8\""
					+ "&payment_type=" + "\"" + "1" + "\"" 
					+ subject + notifyurl + totalfee
					+ body
					+ outendno;
		} 
		catch (UnsupportedEncodingException e) 
		{
			e.printStackTrace();
			return null;
		}
		
		return mNeedSignInfo;
	}
	
	/**
	 * Omits content, content name, property type, deal type, city code and product type.
	 */
	@Override
	public String toString()
	{
		return "PayingRequestEntity [mSubject="
		+ mSubject
		+ ", mTotal_fee="
		+ mTotal_fee
		+ ", mBody="
		+ mBody
		+ ", mOut_trade_no="
		+ mOut_trade_no
		+ ", mSign="
		+ mSign
		+ ", mUserID="
		+ mUserID
		+ ", mUserType="
		+ mUserType
		+ "]";
	}
	
	/**
	 * These accessors only read or write a field; changing the content name, property type or deal
	 * type after construction does not rebuild the subject, fee or user type.
	 */
	public String getmSubject() {
		return mSubject;
	}
	public void setmSubject(String mSubject) {
		this.mSubject = mSubject;
	}
	public String getmTotal_fee() {
		return mTotal_fee;
	}
	public void setmTotal_fee(String mTotal_fee) {
		this.mTotal_fee = mTotal_fee;
	}
	public String getmBody() {
		return mBody;
	}
	public void setmBody(String mBody) {
		this.mBody = mBody;
	}
	public String getmOut_trade_no() {
		return mOut_trade_no;
	}
	public void setmOut_trade_no(String mOut_trade_no) {
		this.mOut_trade_no = mOut_trade_no;
	}
	public String getmSign() {
		return mSign;
	}
	public void setmSign(String mSign) {
		this.mSign = mSign;
	}
	public String getmUserID() {
		return mUserID;
	}
	public void setmUserID(String mUserID) {
		this.mUserID = mUserID;
	}
	public String getmUserType() {
		return mUserType;
	}
	public void setmUserType(String mUserType) {
		this.mUserType = mUserType;
	}
	public String getmCityCode() {
		return mCityCode;
	}
	public void setmCityCode(String mCityCode) {
		this.mCityCode = mCityCode;
	}
	public String getmPropType() {
		return mPropType;
	}
	public void setmPropType(String mPropType) {
		this.mPropType = mPropType;
	}
	public String getmDealType() {
		return mDealType;
	}
	public void setmDealType(String mDealType) {
		this.mDealType = mDealType;
	}
	public String getMcontent() {
		return mcontent;
	}

	public void setMcontent(String mcontent) {
		this.mcontent = mcontent;
	}

	public String getMcontentName() {
		return mcontentName;
	}

	public void setMcontentName(String mcontentName) {
		this.mcontentName = mcontentName;
	}

	public UserKeyConf.PRODUCT_TYPE getProductType() {
		return ProductType;
	}

	public void setProductType(UserKeyConf.PRODUCT_TYPE productType) {
		this.ProductType = productType;
	}
	
	
}
