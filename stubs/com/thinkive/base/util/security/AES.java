/*
 * Stand-in for the vendor SDK class com.thinkive.base.util.security.AES, which no registry serves.
 * AES/ECB/PKCS5Padding with the key's UTF-8 bytes as the key (16 bytes), the result as Base64.
 */
package com.thinkive.base.util.security;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AES {

	private final String key;

	public AES(String key) {
		this.key = key;
	}

	public String encrypt(String data, String charset) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
		return java.util.Base64.getEncoder().encodeToString(cipher.doFinal(data.getBytes(charset)));
	}
}
