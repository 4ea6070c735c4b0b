package com.lib.entity;

import java.io.Serializable;

/**
 * 小区的一家服务商（中介或银行）：联系人、电话、公司、标志等。
 */
public class CommunityOffer implements Serializable {
	private static final long serialVersionUID = 1L;

	private String uid;
	private String ccCode;
	private String coName;
	private String contactName;
	private String logo;
	private String phone;
	private int adDeal;
	private String headPhoto;

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setCcCode(String ccCode) {
		this.ccCode = ccCode;
	}

	public void setCoName(String coName) {
		this.coName = coName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setAdDeal(int adDeal) {
		this.adDeal = adDeal;
	}

	public void setHeadPhoto(String headPhoto) {
		this.headPhoto = headPhoto;
	}
}
