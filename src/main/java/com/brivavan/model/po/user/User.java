/*
 * User account record: mobile, password fields, name, head image, email, sex and state.
 */
package com.brivavan.model.po.user;

import com.brivavan.model.po.CCKJEntity;

public class User extends CCKJEntity {
	private static final long serialVersionUID = 1L;
	private String mobile;
	private String pwd;
	/**
	 * Kept apart from pwd so one object can carry both values at once; nothing here compares or
	 * transforms either.
	 */
	private String originalPwd;	//原密码
	private String userName;
	private String headImg;
	private String email;
	/**
	 * Integer, so null is neither of the two noted codes.
	 */
	private Integer sex;	//1 男, 0 女
	/**
	 * state is an Integer code, null when unset, with no meaning fixed in this class.
	 */
	private Integer state;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getOriginalPwd() {
		return originalPwd;
	}

	public void setOriginalPwd(String originalPwd) {
		this.originalPwd = originalPwd;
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

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public Integer getSex() {
		return sex;
	}

	public void setSex(Integer sex) {
		this.sex = sex;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}
}
