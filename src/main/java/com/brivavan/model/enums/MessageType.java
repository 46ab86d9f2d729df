/*
 * Message categories, each with a display title and a numeric code. valueOf(int) scans the
 * constants in order and returns null for an unused code such as 4.
 */
package com.brivavan.model.enums;

public enum MessageType {
	WELCOME("欢迎消息",1),
	STORE("店内公告",2),
	MEMBER("营销消息",3),
	VERIFYCODE("验证码",5),
	SYSTEM("资讯",9);
	private String title;
	private int value;
	private MessageType(String title1,int value1){
		title = title1;
		value = value1;
	}
	public String title(){
		return title;
	}
	public int value(){
		return value;
	}
	public static MessageType valueOf(int value){
		for(MessageType m : MessageType.values()){
			if(m.value() == value) return m;
		}
		return null;
	}
}
