/*
 * Business modules, each with a title and a code from 1 to 6. SynchModule uses them as tags, and
 * valueOf(int) returns null for any other code, such as 0.
 */
package com.brivavan.model.enums;

public enum Module {
	USER("用户",1),
	STORE("店铺",2),
	INFO("资讯",3),
	TRADE("交易",4),
	COMMODITY("商品",5),
	MEMBERSHIP("会员",6);
	private String title;
	private int value;
	private Module(String title1,int value1){
		title = title1;
		value = value1;
	}
	public String title(){
		return title;
	}
	public int value(){
		return value;
	}
	public static Module valueOf(int value){
		for(Module m : Module.values()){
			if(m.value() == value) return m;
		}
		return null;
	}
}
