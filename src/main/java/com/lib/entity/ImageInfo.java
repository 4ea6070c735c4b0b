/*
 * Pairs a source address with its downloaded bytes as a serializable value whose references are
 * fixed at construction.
 */
package com.lib.entity;

import java.io.Serializable;

/**
 * 下载到的一张图片：图片地址和它的字节。
 */
public class ImageInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String url;
	private final byte[] arg;

	public ImageInfo(String url, byte[] arg) {
		this.url = url;
		this.arg = arg;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * Returns the stored array itself, so changes the caller makes are seen by this object.
	 */
	public byte[] getArg() {
		return arg;
	}
}
