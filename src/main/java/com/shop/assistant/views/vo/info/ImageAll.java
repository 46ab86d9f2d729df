/*
 * Plain holder for an image's path and name; both stay null until set.
 */
package com.shop.assistant.views.vo.info;

public class ImageAll {
	private String imgPath;
	private String imgName;

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public String getImgName() {
		return imgName;
	}

	public void setImgName(String imgName) {
		this.imgName = imgName;
	}
}
