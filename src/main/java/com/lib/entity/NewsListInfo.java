package com.lib.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 资讯列表：总数、页码、每页条数和各条资讯。
 */
public class NewsListInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private int count;
	private int page;
	private int pagesize;
	private ArrayList<NewsInfo> newsList = new ArrayList<NewsInfo>();

	public void setCount(int count) {
		this.count = count;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setPagesize(int pagesize) {
		this.pagesize = pagesize;
	}

	public int getCount() {
		return count;
	}

	public ArrayList<NewsInfo> getNewsList() {
		return newsList;
	}
}
