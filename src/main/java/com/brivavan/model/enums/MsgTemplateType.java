/*
 * Marketing message template kinds with titles and codes 1 to 5. valueOf(int) maps a code back by
 * a linear scan over values() and yields null when nothing matches.
 */
package com.brivavan.model.enums;

/**
 * 营销消息模板类型
 * 
 *
 */
public enum MsgTemplateType {
	
	PROMOTION("促销",1),
	HOLIDAY("节日",2),
	REGARDS("问候",3),
	BIRTHDAY("生日",4),
	APOLOGIZE("道歉",5);
	private String title;
	private int value;
	private MsgTemplateType(String title1,int value1){
		title = title1;
		value = value1;
	}
	public String title(){
		return title;
	}
	public int value(){
		return value;
	}
	public static MsgTemplateType valueOf(int value){
		for(MsgTemplateType m : MsgTemplateType.values()){
			if(m.value() == value) return m;
		}
		return null;
	}

}
