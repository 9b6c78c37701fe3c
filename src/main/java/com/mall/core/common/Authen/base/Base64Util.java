/*
 * Decodes standard Base64 and fetches a URL's bytes as Base64; the tests compare two stored photos
 * through these strings.
 */
package com.mall.core.common.Authen.base;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Base64 与图片转换
 */
public class Base64Util {

	public static byte[] decodeBase64(String data) {
		// The basic decoder throws IllegalArgumentException on any character outside its alphabet,
		// line breaks included.
		return java.util.Base64.getDecoder().decode(data);
	}

	/**
	 * @param url 图片地址
	 * @return 该地址内容的 Base64
	 */
	public static String GetUrlImageStr(String url) throws IOException {
		try (InputStream in = new URL(url).openStream()) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1; ) {
				bytes.write(buffer, 0, n);
			}
			return java.util.Base64.getEncoder().encodeToString(bytes.toByteArray());
		}
	}
}
