/*
 * newGuid returns a random UUID string. newToken builds "UT_", the current millisecond, and 32 hex
 * characters of SecureRandom output.
 */
package com.brivavan.utils.uuid;

import java.security.SecureRandom;
import java.util.UUID;

public class UUIDGenerator {
	private static long lastTime=0;
	private static final SecureRandom RANDOM=new SecureRandom();
	public static String newGuid(){
		UUID uuid=UUID.randomUUID();
		return uuid.toString();
	}
	
	//避免多线程生成token一致
	public static synchronized String newToken()
	{
		long time=System.currentTimeMillis();
		// Spins until the clock passes the previous token's millisecond, so the time parts of
		// tokens made in one process never repeat.
		while(lastTime==time){
			time=System.currentTimeMillis();
		}
		lastTime=time;
		return "UT_"+time+randomHex(16);
	}

	private static String randomHex(int numBytes)
	{
		byte[] bytes=new byte[numBytes];
		RANDOM.nextBytes(bytes);
		StringBuilder sb=new StringBuilder(numBytes*2);
		for(byte b:bytes){
			// Masking maps each byte to 0..255 before it is written as two hex digits, so -1
			// becomes "ff".
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
