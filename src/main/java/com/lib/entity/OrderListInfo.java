package com.lib.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 求购、求租订单列表。
 */
public class OrderListInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private int success;
	private int maxnum;
	private int count;
	private ArrayList<OrderInfo> orderlist;

	public void setSuccess(int success) {
		this.success = success;
	}

	public void setMaxnum(int maxnum) {
		this.maxnum = maxnum;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setOrderlist(ArrayList<OrderInfo> orderlist) {
		this.orderlist = orderlist;
	}
}
