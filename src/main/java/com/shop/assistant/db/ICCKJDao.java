/*
 * Declares the operations a table DAO offers; each generic method has its own T, so callers pick
 * the result type per call.
 */
package com.shop.assistant.db;

import java.util.List;

public interface ICCKJDao {
	<T> long insert(T entity) throws Exception;

	<T> int update(T entity) throws Exception;

	int deleteById(String id) throws Exception;

	<T> T getById(String id) throws Exception;

	<T> List<T> getByAttribute(String qname, Object qvalue) throws Exception;

	<T> List<T> getAll() throws Exception;
	
	<T> List<T> getNoSynchDatas(String userId);
}
