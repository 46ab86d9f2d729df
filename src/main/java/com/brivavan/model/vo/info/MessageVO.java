/*
 * Message extended with a favorite id and a favorite time; both stay null unless set, and nothing
 * here ties them to the message's own id.
 */
package com.brivavan.model.vo.info;

import com.brivavan.model.po.info.Message;
import java.util.Date;

public class MessageVO extends Message {
	private static final long serialVersionUID = 1L;
	private String messageFavoriteId;
	private Date favoriteTime;

	public String getMessageFavoriteId() {
		return messageFavoriteId;
	}

	public void setMessageFavoriteId(String messageFavoriteId) {
		this.messageFavoriteId = messageFavoriteId;
	}

	public Date getFavoriteTime() {
		return favoriteTime;
	}

	public void setFavoriteTime(Date favoriteTime) {
		this.favoriteTime = favoriteTime;
	}
}
