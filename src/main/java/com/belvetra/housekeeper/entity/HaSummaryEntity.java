/*
 * Serializable holder for one price-range bucket: its type, a multiple, and lower and upper
 * bounds, all kept as strings with no checks, plus an int housing flag.
 */
package com.belvetra.housekeeper.entity;

import java.io.Serializable;

public class HaSummaryEntity implements Serializable
{
	private static final long serialVersionUID = 5465142002093539137L;

	/**
	 * Starts at 0 until setHousingFlag is called.
	 */
	private int mHousingFlag;

	private String mType; // 价格区间类型

	private String mFold; // 倍数

	private String mMin; // 范围最小值

	private String mMax; // 范围最大值

	/**
	 * Leaves out mHousingFlag, so two buckets that differ only by flag print alike.
	 */
	@Override
	public String toString() {
		return "HaSummaryEntity [mType=" + mType + ", mFold=" + mFold
				+ ", mMin=" + mMin + ", mMax=" + mMax + "]";
	}

	public int getHousingFlag()
	{
		return mHousingFlag;
	}

	public void setHousingFlag(int housingFlag)
	{
		this.mHousingFlag = housingFlag;
	}

	public String getmType()
	{
		return mType;
	}

	public void setmType(String mType)
	{
		this.mType = mType;
	}

	public String getmFold()
 {
		return mFold;
	}

	public void setmFold(String mFold)
 {
		this.mFold = mFold;
	}

	public String getmMin()
 {
		return mMin;
	}

	public void setmMin(String mMin)
 {
		this.mMin = mMin;
	}

	public String getmMax()
 {
		return mMax;
	}

	public void setmMax(String mMax)
 {
		this.mMax = mMax;
	}
}
