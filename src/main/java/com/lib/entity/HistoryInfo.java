/*
 * Records one past assessment of a property as a serializable bean: an AssessParam reference plus
 * price, total, date and report id kept as text, each with a plain getter and setter.
 */
package com.lib.entity;

import java.io.Serializable;

public class HistoryInfo implements Serializable {
	private static final long serialVersionUID = 1961012998021270158L;

	/**
	 * Public although it also has accessors, so code can change it without going through
	 * setSuitcode.
	 */
	public String suitcode;
	
	/**
	 * Stored by reference; getTerm returns the same object that was set.
	 */
	private AssessParam term;
	private String assessprice;
	private String assesstotal;
	private String assessdate;
	private String reportid;
	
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
