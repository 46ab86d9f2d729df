/*
 * Account states with codes -1 for disabled, 0 for not activated and 1 for activated. valueOf(int)
 * returns null for any other value.
 */
package com.brivavan.model.enums;

public enum UserState {
	DISABLE("停用",-1),
	INACTIVE("未激活",0),
	NORMAL("已激活",1);
	private String title;
	private int value;
	private UserState(String title1,int value1){
		title = title1;
		value = value1;
	}
	public String title(){
		return title;
	}
	public int value(){
		return value;
	}
	public static UserState valueOf(int value){
		for(UserState m : UserState.values()){
			if(m.value() == value) return m;
		}
		return null;
	}
}
