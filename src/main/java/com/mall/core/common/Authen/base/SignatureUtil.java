/*
 * Makes MD5 signatures of a parameter map sorted by name with the key appended, as 32 lowercase
 * hex digits. StandIn checks requests and signs replies with these same methods.
 */
package com.mall.core.common.Authen.base;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeSet;

/**
 * MD5 签名
 */
public class SignatureUtil {

	/**
	 * 全部参数（含空值）按参数名排序，以 k=v 用 &amp; 连接，末尾接密钥后取 MD5
	 */
	public static String signature(Map<String, String> map, String key) throws Exception {
		StringBuilder text = new StringBuilder();
		for (String name : new TreeSet<String>(map.keySet())) {
			if (text.length() > 0) {
				text.append('&');
			}
			// For {b=2, a=1} and key K this hashes "a=1&b=2K"; a null value appears as the text
			// null.
			text.append(name).append('=').append(map.get(name));
		}
		return md5(text.append(key).toString());
	}

	/**
	 * 除 sign 外的参数按参数名排序，k=v 直接相连，末尾接密钥后取 MD5
	 */
	public static String signatureMD5(Map<String, String> map, String key) throws Exception {
		StringBuilder template = new StringBuilder();
		for (String name : new TreeSet<String>(map.keySet())) {
			if (!"sign".equals(name)) {
				template.append(name).append("=%s");
			}
		}
		return signatureMD5(map, key, template.toString());
	}

	/**
	 * @param template 参数名连接模版，每个 %s 依次取该参数的值
	 */
	public static String signatureMD5(Map<String, String> map, String key, String template) throws Exception {
		// Template "a=%sb=%s" splits into names a and b, so {a=1, b=2, sign=x} with key K hashes
		// "a=1b=2K".
		String[] names = template.split("=%s");
		Object[] values = new Object[names.length];
		for (int i = 0; i < names.length; i++) {
			values[i] = map.get(names[i]);
		}
		return md5(String.format(template, values) + key);
	}

	private static String md5(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
		// %032x keeps the leading zeros that BigInteger drops.
		return String.format("%032x", new BigInteger(1, digest));
	}
}
