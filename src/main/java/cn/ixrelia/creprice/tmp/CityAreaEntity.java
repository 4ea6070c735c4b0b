/*
 * Holds one area element read by CityInfoParser: its text and its jm and u attribute values, each
 * null until set.
 */
package cn.ixrelia.creprice.tmp;

import java.io.Serializable;

public class CityAreaEntity implements Serializable {
	/**
	 * eg:上海:<area jm="001" u="平" v="4444">上海</area>
	 */
	private static final long serialVersionUID = 1L;
	private String mValue = null;
	private String mJm = null;
	private String mU = null;

	public String getmValue() {
		return mValue;
	}

	public void setmValue(String mValue) {
		this.mValue = mValue;
	}

	public String getmJm() {
		return mJm;
	}

	public void setmJm(String mJm) {
		this.mJm = mJm;
	}

	public String getmU() {
		return mU;
	}

	public void setmU(String mU) {
		this.mU = mU;
	}

	@Override
	public String toString() {
		return "AreaEntity [mValue=" + mValue + ", mJm=" + mJm + ", mU=" + mU
				+ "]";
	}



}
