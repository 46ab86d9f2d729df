/*
 * Generic response: state, message and payload of type T.
 */
package com.brivavan.model.vo;

import java.io.Serializable;

public class CCKJVO<T> implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Primitive int, so a new object reads 0, not the noted success value, until setState(1) is
	 * called.
	 */
	private int state;	//状态: 1 成功
	private String msg;
	private T data;

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}
}
