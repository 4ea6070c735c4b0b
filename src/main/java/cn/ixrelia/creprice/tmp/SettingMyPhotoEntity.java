package cn.ixrelia.creprice.tmp;

import java.io.Serializable;

/**
 * 我的照片：一张上传的楼盘照片（楼盘、城市、图片地址、上传与审核时间），
 * 列表第一项还带着请求结果与已发布、待审核、审核拒绝的张数。
 */
public class SettingMyPhotoEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private String mR_ha_name;
	private String mR_offer_time;
	private String mSuccess;
	private String mR_check_time;
	private String mR_imageurl;
	private String mR_ha_code;
	private String mR_city_code;
	private String mR_city_name;
	private String mConfirmed;
	private String mUnconfirmed;
	private String mRefused;

	public String getmR_ha_name() {
		return mR_ha_name;
	}

	public void setmR_ha_name(String mR_ha_name) {
		this.mR_ha_name = mR_ha_name;
	}

	public String getmR_offer_time() {
		return mR_offer_time;
	}

	public void setmR_offer_time(String mR_offer_time) {
		this.mR_offer_time = mR_offer_time;
	}

	public String getmSuccess() {
		return mSuccess;
	}

	public void setmSuccess(String mSuccess) {
		this.mSuccess = mSuccess;
	}

	public String getmR_check_time() {
		return mR_check_time;
	}

	public void setmR_check_time(String mR_check_time) {
		this.mR_check_time = mR_check_time;
	}

	public String getmR_imageurl() {
		return mR_imageurl;
	}

	public void setmR_imageurl(String mR_imageurl) {
		this.mR_imageurl = mR_imageurl;
	}

	public String getmR_ha_code() {
		return mR_ha_code;
	}

	public void setmR_ha_code(String mR_ha_code) {
		this.mR_ha_code = mR_ha_code;
	}

	public String getmR_city_code() {
		return mR_city_code;
	}

	public void setmR_city_code(String mR_city_code) {
		this.mR_city_code = mR_city_code;
	}

	public String getmR_city_name() {
		return mR_city_name;
	}

	public void setmR_city_name(String mR_city_name) {
		this.mR_city_name = mR_city_name;
	}

	public String getmConfirmed() {
		return mConfirmed;
	}

	public void setmConfirmed(String mConfirmed) {
		this.mConfirmed = mConfirmed;
	}

	public String getmUnconfirmed() {
		return mUnconfirmed;
	}

	public void setmUnconfirmed(String mUnconfirmed) {
		this.mUnconfirmed = mUnconfirmed;
	}

	public String getmRefused() {
		return mRefused;
	}

	public void setmRefused(String mRefused) {
		this.mRefused = mRefused;
	}
}
