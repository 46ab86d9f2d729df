/*
 * Produces a fixed-length Base64 digest of text, and hands out request tokens by delegating to
 * UUIDGenerator.
 */
package com.brivavan.utils.encrypt;

import android.util.Base64;

import com.brivavan.utils.uuid.UUIDGenerator;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 密码摘要与请求令牌
 */
public class Encrypt {

	/**
	 * Base64(MD5(UTF-8 文字))，同一文字总得同一结果；null 得 null
	 */
	public static String encryptToMD5ByBase64(String text) {
		if (text == null) {
			return null;
		}
		try {
			// A 16-byte MD5 digest always encodes to 24 Base64 characters ending in "==". NO_WRAP
			// keeps a line break out of the result.
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			return Base64.encodeToString(digest, Base64.NO_WRAP);
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must support MD5 and UTF-8, so these checked exceptions are
			// rethrown unchecked instead of being declared.
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 每次请求一个新的随机令牌
	 */
	public static String getRandomCipher() {
		return UUIDGenerator.newToken();
	}
}
