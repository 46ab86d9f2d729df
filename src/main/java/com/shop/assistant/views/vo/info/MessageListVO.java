/*
 * Adds a favorite marker to the Message model; because it is an Integer, it is null until set.
 */
package com.shop.assistant.views.vo.info;

import com.brivavan.model.po.info.Message;

public class MessageListVO extends Message {
	private static final long serialVersionUID = 1L;
	private Integer isFavorite;

	public Integer getIsFavorite() {
		return isFavorite;
	}

	public void setIsFavorite(Integer isFavorite) {
		this.isFavorite = isFavorite;
	}
}
