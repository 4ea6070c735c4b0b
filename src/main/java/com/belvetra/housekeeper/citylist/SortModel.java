package com.belvetra.housekeeper.citylist;

import com.lib.entity.DistrictInfo;

import java.util.ArrayList;

/**
 * 城市列表的一组：城市名、简拼、分组字母（拼音首字母或省份名）和城市的区县。
 */
public class SortModel {
	private String name;
	private String jm;
	private String sortLetters;
	private ArrayList<DistrictInfo> distlist = new ArrayList<DistrictInfo>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getJm() {
		return jm;
	}

	public void setJm(String jm) {
		this.jm = jm;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public ArrayList<DistrictInfo> getDistlist() {
		return distlist;
	}

	public void setDistlist(ArrayList<DistrictInfo> distlist) {
		this.distlist = distlist == null ? new ArrayList<DistrictInfo>() : distlist;
	}
}
