package com.shop.assistant.service;

import android.content.Context;

import com.brivavan.model.datasynch.EntityWrap;
import com.shop.assistant.common.enums.AccessType;

/**
 * 
 * 服务基类
 * 
 */
public abstract class CCKJService<T> {

	/**
	 * synchData and updateSynchState do nothing unless a subclass overrides them.
	 */
	protected final Context context;

	public CCKJService(Context context) {
		this.context = context;
	}

	/**
	 * 根据访问方式及id获取数据
	 * @param type
	 * @param id
	 * @return
	 */
	public abstract T getEntityById(AccessType type, String id);
	
	/**
	 * 同步数据
	 * @param entityWrap
	 */
	public void synchData(EntityWrap entityWrap) throws Exception{};
	
	/**
	 * 更新同步状态
	 * @param entityWrap
	 */
	public void updateSynchState(EntityWrap entityWrap){}
}
