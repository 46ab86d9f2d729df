/*
 * A plain two-constant enum with no fields or methods; name() yields LOCATION or REMOTE.
 */
package com.shop.assistant.common.enums;

/**
 * 数据访问方式：本地数据库或远程服务器
 */
public enum AccessType {
	LOCATION,
	REMOTE;
}
