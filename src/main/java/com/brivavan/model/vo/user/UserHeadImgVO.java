/*
 * Extends User with the byte array headImgbyte. The getter and setter hand out and store the same
 * array without copying it.
 */
package com.brivavan.model.vo.user;

import com.brivavan.model.po.user.User;

public class UserHeadImgVO extends User{
	private static final long serialVersionUID = 1L;
	
	private byte[] headImgbyte;

	public byte[] getHeadImgbyte() {
		return headImgbyte;
	}

	public void setHeadImgbyte(byte[] headImgbyte) {
		this.headImgbyte = headImgbyte;
	}

}
