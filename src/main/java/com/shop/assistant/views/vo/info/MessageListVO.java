package com.shop.assistant.views.vo.info;

import com.brivavan.model.po.info.Message;

public class MessageListVO extends Message {
	private static final long serialVersionUID = 1L;
	private int isFavorite;

	public int getIsFavorite() {
		return isFavorite;
	}

	public void setIsFavorite(int isFavorite) {
		this.isFavorite = isFavorite;
	}
}
