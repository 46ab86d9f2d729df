/*
 * Groups the EntityWrap items for one Module value inside a SynchData. The list starts empty and
 * the getter returns the field itself, so callers add items straight to the returned list.
 */
package com.brivavan.model.datasynch;

import com.brivavan.model.enums.Module;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 同步模块
 *
 */
public class SynchModule implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * 模块
	 */
	private Module module;
	
	/**
	 * 实体封装集合
	 */
	private List<EntityWrap> entityWraps = new ArrayList<EntityWrap>();

	public Module getModule() {
		return module;
	}

	public void setModule(Module module) {
		this.module = module;
	}

	public List<EntityWrap> getEntityWraps() {
		return entityWraps;
	}

	public void setEntityWraps(List<EntityWrap> entityWraps) {
		this.entityWraps = entityWraps;
	}

	

}
