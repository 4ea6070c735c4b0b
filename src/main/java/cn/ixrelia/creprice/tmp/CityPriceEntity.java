/*
 * Holds two string values, mValue and mVal, both null until set, with plain accessors; toString
 * labels the object PriceEntity.
 */
package cn.ixrelia.creprice.tmp;

public class CityPriceEntity {
	private String mValue = null;
	private String mVal = null;

	@Override
	public String toString() {
		return "PriceEntity [mValue=" + mValue + ", mVal=" + mVal + "]";
	}

	public String getmValue() {
		return mValue;
	}

	public void setmValue(String mValue) {
		this.mValue = mValue;
	}

	public String getmVal() {
		return mVal;
	}

	public void setmVal(String mVal) {
		this.mVal = mVal;
	}
}
