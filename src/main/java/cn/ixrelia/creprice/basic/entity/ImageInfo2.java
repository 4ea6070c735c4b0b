/*
 * A serializable holder for one image record: a file reference, a main-image flag, a numeric type,
 * a time text and an image standard text. It only stores and returns values and checks none of
 * them.
 */
package cn.ixrelia.creprice.basic.entity;

import java.io.Serializable;

public class ImageInfo2 implements Serializable {
	private String imageFile;
	/**
	 * A plain int with no range check. It starts at 0 until it is set.
	 */
	private int isMain;
	private int imagetype;
	/**
	 * Held as text. This class never parses it or checks its format.
	 */
	private String time;
	// 图片标准
	private String image_type="image.exist";

	public String getImageFile() {
		return imageFile;
	}

	public void setImageFile(String imageFile) {
		this.imageFile = imageFile;
	}

	public int getIsMain() {
		return isMain;
	}

	public void setIsMain(int isMain) {
		this.isMain = isMain;
	}

	public int getImagetype() {
		return imagetype;
	}

	public void setImagetype(int imagetype) {
		this.imagetype = imagetype;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getImage_type() {
		return image_type;
	}

	public void setImage_type(String image_type) {
		this.image_type = image_type;
	}
}
