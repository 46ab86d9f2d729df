/*
 * Holds one configured value of a characteristic for a store, with an order number and a default
 * kept beside the current value. It adds these fields to what CCKJEntity supplies and does no
 * checking, so any field may stay null until it is set.
 */
package com.brivavan.model.po.store;

import com.brivavan.model.po.CCKJEntity;

public class CharacterValue extends CCKJEntity{
	private static final long serialVersionUID = 1L;
	private String characterId;				//特征ID
	/**
	 * Boxed Integer, so an order number that was never set reads back as null rather than 0.
	 */
	private Integer orderNum;				//顺序号
	private String characterValue;			//配置值
	private String characterDefaultValue;	//默认配置值
	private String storeId;				//门店id
	public String getCharacterId() {
		return characterId;
	}
	public void setCharacterId(String characterId) {
		this.characterId = characterId;
	}
	public Integer getOrderNum() {
		return orderNum;
	}
	public void setOrderNum(Integer orderNum) {
		this.orderNum = orderNum;
	}
	public String getCharacterValue() {
		return characterValue;
	}
	public void setCharacterValue(String characterValue) {
		this.characterValue = characterValue;
	}
	public String getCharacterDefaultValue() {
		return characterDefaultValue;
	}
	public void setCharacterDefaultValue(String characterDefaultValue) {
		this.characterDefaultValue = characterDefaultValue;
	}
	public String getStoreId() {
		return storeId;
	}
	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}
}
