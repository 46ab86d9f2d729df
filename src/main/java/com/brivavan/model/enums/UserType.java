/*
 * User roles with codes 1 for store manager, 2 for supplier and 9 for administrator. valueOf(int)
 * returns null when the code is unknown.
 */
package com.brivavan.model.enums;

public enum UserType {
	STOREMANAGER("店掌",1),
	SUPPLIERS("供应商",2),
	ADMIN("系统管理员",9);
	private String title;
	private int value;
	private UserType(String title1,int value1){
		title = title1;
		value = value1;
	}
	public String title(){
		return title;
	}
	public int value(){
		return value;
	}
	public static UserType valueOf(int value){
		for(UserType m : UserType.values()){
			if(m.value() == value) return m;
		}
		return null;
	}
}
