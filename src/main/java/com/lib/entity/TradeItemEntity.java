package com.lib.entity;

import java.io.Serializable;

/**
 * 成交表里一套房产的记录：成交单号、成交主表编码和交易状态（DataType.trade_status 的下标）。
 */
public class TradeItemEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String dealCode;
	private String tradeId;
	private int status = -1;

	public String getDealCode() {
		return dealCode;
	}

	public void setDealCode(String dealCode) {
		this.dealCode = dealCode;
	}

	public String getTradeId() {
		return tradeId;
	}

	public void setTradeId(String tradeId) {
		this.tradeId = tradeId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
