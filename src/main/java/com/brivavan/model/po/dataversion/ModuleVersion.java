/*
 * Entity extending CCKJEntity that pairs a table name and a module string with a version
 * timestamp, an lmTime timestamp and a user id. The fields are plain values behind getters and
 * setters, with no validation. module is a String rather than the Module enum, so nothing here
 * checks that it names a real module.
 */
package com.brivavan.model.po.dataversion;

import com.brivavan.model.po.CCKJEntity;

import java.util.Date;

/**
 * 模块版本控制实体
 *
 */
public class ModuleVersion extends CCKJEntity {

	private static final long serialVersionUID = 1L;
	
	private String table;
	
	private String module;
	
	private Date version;
	
	private Date lmTime;
	
	private String userId;

	public String getTable() {
		return table;
	}

	public void setTable(String table) {
		this.table = table;
	}

	public String getModule() {
		return module;
	}

	public void setModule(String module) {
		this.module = module;
	}

	public Date getVersion() {
		return version;
	}

	public void setVersion(Date version) {
		this.version = version;
	}

	public Date getLmTime() {
		return lmTime;
	}

	public void setLmTime(Date lmTime) {
		this.lmTime = lmTime;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	
	
}
