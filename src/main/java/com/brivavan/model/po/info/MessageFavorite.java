package com.brivavan.model.po.info;

import com.brivavan.model.po.CCKJEntity;

/**
 * 消息收藏: 取消收藏时只带 id 和 token
 */
public class MessageFavorite extends CCKJEntity {
	private static final long serialVersionUID = 1L;
}
