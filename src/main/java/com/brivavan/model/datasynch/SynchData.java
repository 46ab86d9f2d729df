/*
 * Serializable carrier for one synchronization exchange. It holds the sync type, which defaults to
 * INCREMENTAL, and a list of SynchModule entries that each group the wrapped entities for one
 * module. It also holds a data version, a batch timestamp, and the user id, session id and token
 * of the caller. The modules list starts empty, so callers can add to it at once without a null
 * check.
 */
package com.brivavan.model.datasynch;

import com.brivavan.model.enums.SynchType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 同步数据对象
 *
 */
public class SynchData implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * 同步类型
	 */
	private SynchType synchType = SynchType.INCREMENTAL;
	
	/**
	 * 同步模块
	 */
	private List<SynchModule> modules = new ArrayList<SynchModule>();
	
	/**
	 * 数据版本
	 */
	private Date version;
	
	/**
	 * 同步批次号
	 */
	private Date synchBatch;
	
	/**
	 * 用户编号
	 */
	private String userId;
	
	/**
	 * 用户会话id
	 */
	private String sessionId;
	
	/**
	 * 登陆令牌
	 */
	private String token;

	public SynchType getSynchType() {
		return synchType;
	}

	public void setSynchType(SynchType synchType) {
		this.synchType = synchType;
	}

	public List<SynchModule> getModules() {
		return modules;
	}

	/**
	 * Replaces the list reference itself, so passing null discards the empty default and makes
	 * getModules return null.
	 */
	public void setModules(List<SynchModule> modules) {
		this.modules = modules;
	}

	public Date getVersion() {
		return version;
	}

	public void setVersion(Date version) {
		this.version = version;
	}

	public Date getSynchBatch() {
		return synchBatch;
	}

	public void setSynchBatch(Date synchBatch) {
		this.synchBatch = synchBatch;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
	
	

}
