/*
 * Holds five string fields with getters, setters and a toString; every field starts null.
 */
package com.belvetra.housekeeper.entity;

import java.io.Serializable;

public class DetailImgEntity  implements Serializable {
	private String mItem_big = null;
	private String mItem_small = null;
	private String mItem_large = null;
	private String mPhototime = null;
	private String mPhotostatus = null;

	@Override
	public String toString() {
		// The output is labeled ItemsEntity rather than DetailImgEntity, so search logs by that
		// prefix; unset fields print as null.
		return "ItemsEntity [mItem_big=" + mItem_big + ", mItem_small="
				+ mItem_small + ", mItem_large=" + mItem_large + ", mPhototime="
				+ mPhototime + ", mPhotostatus=" + mPhotostatus + "]";
	}

	public String getmItem_big() {
		return mItem_big;
	}

	public void setmItem_big(String mItem_big) {
		this.mItem_big = mItem_big;
	}

	public String getmItem_small() {
		return mItem_small;
	}

	public void setmItem_small(String mItem_small) {
		this.mItem_small = mItem_small;
	}

	public String getmItem_large() {
		return mItem_large;
	}

	public void setmItem_large(String mItem_large) {
		this.mItem_large = mItem_large;
	}

	public String getmPhototime() {
		return mPhototime;
	}

	public void setmPhototime(String mPhototime) {
		this.mPhototime = mPhototime;
	}

	public String getmPhotostatus() {
		return mPhotostatus;
	}

	public void setmPhotostatus(String mPhotostatus) {
		this.mPhotostatus = mPhotostatus;
	}

}
