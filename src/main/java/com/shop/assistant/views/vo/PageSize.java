/*
 * Holds a label page's width, height and gap as a Serializable value. The two-argument constructor
 * leaves gap at 0, so a gap has to be set separately.
 */
package com.shop.assistant.views.vo;

import java.io.Serializable;

/**
 * 标签纸尺寸(毫米)及间距
 */
public class PageSize implements Serializable {
	private static final long serialVersionUID = 1L;
	private int width;
	private int height;
	private int gap;

	public PageSize() {
	}

	public PageSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getGap() {
		return gap;
	}

	public void setGap(int gap) {
		this.gap = gap;
	}
}
