package com.lib.entity;

import java.io.Serializable;

/**
 * 一条资讯。
 */
public class NewsInfo implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;

	private String article_id;
	private String article_img;
	private String article_title;
	private String author;
	private String booking_time;
	private String city_name;
	private String client;
	private String comment_ago;
	private String comment_cnt;
	private String confirm_time;
	private String confirm_uid;
	private String content;
	private String expert;
	private String flag;
	private String show;
	private String source;
	private String title;
	private String typeA;
	private String typeB;
	private String uid;
	private String update_time;
	private String video_id;

	public void setArticle_id(String article_id) {
		this.article_id = article_id;
	}

	public void setArticle_img(String article_img) {
		this.article_img = article_img;
	}

	public void setArticle_title(String article_title) {
		this.article_title = article_title;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setBooking_time(String booking_time) {
		this.booking_time = booking_time;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public void setClient(String client) {
		this.client = client;
	}

	public void setComment_ago(String comment_ago) {
		this.comment_ago = comment_ago;
	}

	public void setComment_cnt(String comment_cnt) {
		this.comment_cnt = comment_cnt;
	}

	public void setConfirm_time(String confirm_time) {
		this.confirm_time = confirm_time;
	}

	public void setConfirm_uid(String confirm_uid) {
		this.confirm_uid = confirm_uid;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setExpert(String expert) {
		this.expert = expert;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public void setShow(String show) {
		this.show = show;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTypeA(String typeA) {
		this.typeA = typeA;
	}

	public void setTypeB(String typeB) {
		this.typeB = typeB;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	public void setVideo_id(String video_id) {
		this.video_id = video_id;
	}

	public String getArticle_id() {
		return article_id;
	}

	public String getArticle_title() {
		return article_title;
	}

	public String getAuthor() {
		return author;
	}

	public String getBooking_time() {
		return booking_time;
	}

	public String getClient() {
		return client;
	}

	public String getContent() {
		return content;
	}

	public String getSource() {
		return source;
	}

	public String getTitle() {
		return title;
	}

	public String getVideo_id() {
		return video_id;
	}

	public String getArticle_img() {
		return article_img;
	}

	public String getComment_cnt() {
		return comment_cnt;
	}

	/** 浅拷贝：各字段都是字符串 */
	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}
}
