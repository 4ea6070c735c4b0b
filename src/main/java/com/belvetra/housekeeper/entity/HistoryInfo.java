/*
 * Serializable record of one past assessment: the AssessParam input, then the assessed price,
 * date, total, report ID and applicability code, all as strings. Accessors store and return values
 * with no checks or conversion.
 */
package com.belvetra.housekeeper.entity;

import java.io.Serializable;

public class HistoryInfo implements Serializable{

    private static final long serialVersionUID = 1961012998021270158L;

	/**
	 * Kept by reference, so later changes to the passed AssessParam show through getTerm.
	 */
	private AssessParam term;
	
	private String assessprice;
	
	private String assessdate;
	
	private String assesstotal;
	
	private String reportid; //报告编号 
	
	/**
	 * Public, so callers can read and write it directly as well as through its accessors.
	 */
	public String suitcode; //适用范围编码 
	
	public String getSuitcode() {
		return suitcode;
	}

	public void setSuitcode(String suitcode) {
		this.suitcode = suitcode;
	}

	public AssessParam getTerm() {
		return term;
	}

	public void setTerm(AssessParam term) {
		this.term = term;
	}

	public String getAssessprice() {
		return assessprice;
	}

	public void setAssessprice(String assessprice) {
		this.assessprice = assessprice;
	}


	public String getAssesstotal() {
		return assesstotal;
	}

	public void setAssesstotal(String assesstotal) {
		this.assesstotal = assesstotal;
	}

	public String getAssessdate() {
		return assessdate;
	}

	public void setAssessdate(String assessdate) {
		this.assessdate = assessdate;
	}

	public String getReportid() {
		return reportid;
	}

	public void setReportid(String reportid) {
		this.reportid = reportid;
	}

}
