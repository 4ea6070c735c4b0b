/*
 * Holds three int counts (passed, refused and waiting), each with a plain getter and setter and
 * reading 0 until set.
 */
package com.ixlezo.entity;

public class UploadStatistics {
	int passed;
	int refused;
	int waiting;

	public int getPassed() {
		return passed;
	}
	
	public void setPassed(int passed) {
		this.passed = passed;
	}
	
	public int getRefused() {
		return refused;
	}
	
	public void setRefused(int refused) {
		this.refused = refused;
	}
	
	public int getWaiting() {
		return waiting;
	}
	
	public void setWaiting(int waiting) {
		this.waiting = waiting;
	}
}
