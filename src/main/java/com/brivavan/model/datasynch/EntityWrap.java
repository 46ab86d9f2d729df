/*
 * Bundles, for one table, the entity class, local table name, a version date and two lists:
 * records received and records to upload. Both lists start as empty ArrayLists, so their getters
 * return non-null until a setter replaces them.
 */
package com.brivavan.model.datasynch;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 实体封装: 一张表的同步数据
 *
 */
public class EntityWrap implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 实体类型
	 */
	private Class<?> entityClass;

	/**
	 * 本地表名
	 */
	private String tableName;

	/**
	 * 数据版本
	 */
	private Date version;

	/**
	 * 服务器下发的实体
	 */
	private List<?> entitys = new ArrayList<Object>();

	/**
	 * 本地上传的实体
	 */
	private List<?> upLoadEntitys = new ArrayList<Object>();

	public Class<?> getEntityClass() {
		return entityClass;
	}

	public void setEntityClass(Class<?> entityClass) {
		this.entityClass = entityClass;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public Date getVersion() {
		return version;
	}

	public void setVersion(Date version) {
		this.version = version;
	}

	public List<?> getEntitys() {
		return entitys;
	}

	/**
	 * Only null can be added through a List<?> reference, so fill a typed list first and pass it
	 * here. Passing null makes the getter return null.
	 */
	public void setEntitys(List<?> entitys) {
		this.entitys = entitys;
	}

	public List<?> getUpLoadEntitys() {
		return upLoadEntitys;
	}

	public void setUpLoadEntitys(List<?> upLoadEntitys) {
		this.upLoadEntitys = upLoadEntitys;
	}
}
