/*
 * Serializable data for one gallery entry; picRes of -1 means no resource, so picPath is used.
 */
package com.lib.widgets;

import java.io.Serializable;

public class MyGalleryItem implements Serializable {
	private static final long serialVersionUID = -9020335639431227049L;
	public String text;
	public String id;
	public String picPath;
	public int picRes = -1;
	public String remark;
}
