/*
 * Serializable row model for a ranking list of areas. It holds a name, a short name, sort letters,
 * monthly prices and an update month, plus a list header key, code, price, like and link strings
 * and two selection flags. Every value is stored as given through accessors; nothing here parses
 * prices or derives sortLetters.
 */
package cn.ixrelia.creprice.tmp;

import java.io.Serializable;

public class RankingInfoData implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized rows readable across builds as long as the fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String jm;//简称
    private String name;//区域名
    private String sortLetters;//拼音
    private String data;//上月均价
    private String rentprice; //月度租房均价
    private String saleprice;//月度出售均价
    private String month;//更新月份
    private String mKey = null; //listView词头
	
	private String mCode = null;
	private String mPrice = null;
	private String mLike = null;
	private String mLink = null;
	/**
	 * mChecked and mSelected are independent flags, both false until set, each with its own
	 * accessor pair.
	 */
	private boolean mChecked = false;
	private boolean mSelected = false;
	
	/**
	 * Public with no accessor, so callers read and write it directly; it starts at 0.
	 */
	public int mIndex = 0;
	

	public String getJm() {
		return jm;
	}
	public void setJm(String jm) {
		this.jm = jm;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getSortLetters() {
		return sortLetters;
	}
	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
	
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
	
	public String getRentprice() {
		return rentprice;
	}
	public void setRentprice(String rentprice) {
		this.rentprice = rentprice;
	}
	public String getSaleprice() {
		return saleprice;
	}
	public void setSaleprice(String saleprice) {
		this.saleprice = saleprice;
	}
	
	public String getMonth() {
		return month;
	}
	public void setMonth(String month) {
		this.month = month;
	}
	
	/**
	 * Prints only mKey, mCode, mPrice, mLike and mLink; the name, prices, month and flags are left
	 * out.
	 */
	@Override
	public String toString() {
		return "CprItemEntity [mKey=" + mKey + ", mCode=" + mCode + ", mPrice="
				+ mPrice + ", mLike=" + mLike + ", mLink=" + mLink + "]";
	}
	
	public boolean isSelected() {
		return mSelected;
	}
	public void setSelected(boolean mSelected) {
		this.mSelected = mSelected;
	}
	public boolean isChecked() {
		return mChecked;
	}
	public void setChecked(boolean mChecked) {
		this.mChecked = mChecked;
	}
	
	public String getmKey() {
		return mKey;
	}
	public void setmKey(String mKey) {
		this.mKey = mKey;
	}
	public String getmCode() {
		return mCode;
	}
	public void setmCode(String mCode) {
		this.mCode = mCode;
	}
	public String getmPrice() {
		return mPrice;
	}
	public void setmPrice(String mPrice) {
		this.mPrice = mPrice;
	}
	public String getmLike() {
		return mLike;
	}
	public void setmLike(String mLike) {
		this.mLike = mLike;
	}
	public String getmLink() {
		return mLink;
	}
	public void setmLink(String mLink) {
		this.mLink = mLink;
	}
	
}
