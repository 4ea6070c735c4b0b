/*
 * Holds one data record with an x value, three y strings, two type strings and mCont. It can be
 * serialized and copied with clone().
 */
package cn.ixrelia.creprice.tmp;

import java.io.Serializable;

public class DrawDataEntity implements Serializable, Cloneable {
	/**
	 * Fixed at 1, so a serialized copy reads back only while the field layout stays compatible.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Typed Object, so it can hold any value; clone copies the reference, and both copies then
	 * share that object.
	 */
	private Object mX = null;
	private String mY1 = null;
	private String mY2 = null;
	private String mY3 = null;
	// 房产类型
	private String mPropType = null;
	// 物业类型
	private String mBldgType = null;
	private String mCont = null;

	public String getmY3() {
		return mY3;
	}

	public void setmY3(String mY3) {
		this.mY3 = mY3;
	}

	@Override
	public String toString() {
		return "DrawDataEntity [mX=" + mX + ", mY1=" + mY1 + ", mY2=" + mY2 + ", mPropType=" + mPropType + ", mBldgType=" + mBldgType + ", mCont=" + mCont
				+ "]";
	}

	public Object getmX() {
		return mX;
	}

	public void setmX(Object mX) {
		this.mX = mX;
	}

	public String getmY1() {
		return mY1;
	}

	public void setmY1(String mY1) {
		this.mY1 = mY1;
	}

	public String getmY2() {
		return mY2;
	}

	public void setmY2(String mY2) {
		this.mY2 = mY2;
	}

	public String getmPropType() {
		return mPropType;
	}

	public void setmPropType(String mPropType) {
		this.mPropType = mPropType;
	}

	public String getmBldgType() {
		return mBldgType;
	}

	public void setmBldgType(String mBldgType) {
		this.mBldgType = mBldgType;
	}

	public String getmCont() {
		return mCont;
	}

	public void setmCont(String mCont) {
		this.mCont = mCont;
	}

	@Override
	public DrawDataEntity clone() {
		try {
			return (DrawDataEntity) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}
}
