/*
 * Base record that the entity and request classes extend. It gives each one an id and the session
 * fields that travel with it: token, operation type and time, sync state and session id. Because
 * it is Serializable, these fields are written along with any subclass's own fields.
 */
package com.brivavan.model.po;

import java.io.Serializable;
import java.util.Date;

public class CCKJEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String token;	//登陆令牌
	private String opType;	//操作类型
	private Date opTime;	//操作时间
	/**
	 * This is a primitive int, so it reads 0 until set.
	 */
	private int synchState;	//同步状态
	private String sessionId;	//用户会话id

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getOpType() {
		return opType;
	}

	public void setOpType(String opType) {
		this.opType = opType;
	}

	public Date getOpTime() {
		return opTime;
	}

	public void setOpTime(Date opTime) {
		this.opTime = opTime;
	}

	public int getSynchState() {
		return synchState;
	}

	public void setSynchState(int synchState) {
		this.synchState = synchState;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
}
