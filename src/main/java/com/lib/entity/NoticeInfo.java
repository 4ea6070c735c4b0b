package com.lib.entity;

import java.io.Serializable;

/**
 * 一条公告或估价通知。
 */
public class NoticeInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String content;
	private String issuetime;
	private String noticelink;
	private String status;
	private String dataInfo;
	private String suitcode;
	private String zxcode;
	/** 公告图片的字节 */
	private byte[] bytes;

	public void setId(String id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setIssuetime(String issuetime) {
		this.issuetime = issuetime;
	}

	public String getNoticelink() {
		return noticelink;
	}

	public void setNoticelink(String noticelink) {
		this.noticelink = noticelink;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setDataInfo(String dataInfo) {
		this.dataInfo = dataInfo;
	}

	public void setSuitcode(String suitcode) {
		this.suitcode = suitcode;
	}

	public void setZxcode(String zxcode) {
		this.zxcode = zxcode;
	}

	public void setBytes(byte[] bytes) {
		this.bytes = bytes;
	}

	public byte[] getBytes() {
		return bytes;
	}
}
