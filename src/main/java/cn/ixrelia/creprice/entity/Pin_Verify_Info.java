/*
 * Carries three strings (a status, a pin token and a phone number), each with a plain getter and
 * setter and each null until set.
 */
package cn.ixrelia.creprice.entity;

import java.io.Serializable;

public class Pin_Verify_Info implements Serializable{
	private String status ;
	private String pinToken ;
	private String phone ;
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getPinToken() {
		return pinToken;
	}
	public void setPinToken(String pinToken) {
		this.pinToken = pinToken;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	
	
}
