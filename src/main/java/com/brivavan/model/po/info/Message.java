/*
 * Message record on the shared base entity: title, content, summary, sender and send time, type,
 * state, the sender's display name and head image, and stored targets. It only holds values; no
 * method here checks a value or derives one from another.
 */
package com.brivavan.model.po.info;

import com.brivavan.model.po.CCKJEntity;
import java.util.Date;

public class Message extends CCKJEntity {
	private static final long serialVersionUID = 1L;
	private String title;
	private String content;
	/**
	 * Kept as one String; this class does not split it into separate image entries.
	 */
	private String images;
	private String url;
	private String sendId;
	/**
	 * type and state are Integer, so an unset value is null rather than 0.
	 */
	private Integer type;
	private Date sendTime;
	private Integer state;
	private String userName;
	private String headImg;
	private String summary;
	/**
	 * storeIds and mobiles are single Strings despite their plural names; this class does not
	 * parse any list they hold.
	 */
	private String storeIds;
	private String mobiles;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImages() {
		return images;
	}

	public void setImages(String images) {
		this.images = images;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getSendId() {
		return sendId;
	}

	public void setSendId(String sendId) {
		this.sendId = sendId;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Date getSendTime() {
		return sendTime;
	}

	public void setSendTime(Date sendTime) {
		this.sendTime = sendTime;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getStoreIds() {
		return storeIds;
	}

	public void setStoreIds(String storeIds) {
		this.storeIds = storeIds;
	}

	public String getMobiles() {
		return mobiles;
	}

	public void setMobiles(String mobiles) {
		this.mobiles = mobiles;
	}
}
