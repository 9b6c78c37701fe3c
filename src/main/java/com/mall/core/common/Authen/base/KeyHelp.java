package com.mall.core.common.Authen.base;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * RSA 公钥加密
 */
public class KeyHelp {

	/**
	 * @param publicKey Base64 的 X.509 公钥
	 * @param data 明文（UTF-8）
	 * @return RSA/PKCS#1 密文的 Base64
	 */
	public static String getStrByPublic(String publicKey, String data) throws Exception {
		PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(publicKey)));
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		return Base64.getEncoder().encodeToString(cipher.doFinal(data.getBytes("UTF-8")));
	}
}
