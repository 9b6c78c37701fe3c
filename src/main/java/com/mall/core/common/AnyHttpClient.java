/*
 * Posts a body with HttpURLConnection and returns the reply decoded in the same charset. Every
 * IOException, an unknown charset included, becomes an empty string, which HttpPostMap treats as a
 * failed attempt.
 */
package com.mall.core.common;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * HTTP 请求工具
 */
public class AnyHttpClient {

	/**
	 * 以 POST 发送 JSON 报文
	 * @param url 地址
	 * @param body 报文
	 * @param charset 字符集
	 * @param headers 附加请求头，可为 null
	 * @return 响应内容，请求失败时为空串
	 */
	public static String sendPost(String url, String body, String charset, Map<String, String> headers) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			// Set before the caller's headers, so a Content-Type among them replaces this one, as
			// HttpPostMap's form header does.
			conn.setRequestProperty("Content-Type", "application/json;charset=" + charset);
			if (headers != null) {
				for (Map.Entry<String, String> header : headers.entrySet()) {
					conn.setRequestProperty(header.getKey(), header.getValue());
				}
			}
			try (OutputStream out = conn.getOutputStream()) {
				out.write(body.getBytes(charset));
			}
			// getInputStream throws for an HTTP status of 400 or more, so error replies also end
			// as the empty string.
			try (InputStream in = conn.getInputStream()) {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) != -1; ) {
					bytes.write(buffer, 0, n);
				}
				return new String(bytes.toByteArray(), charset);
			}
		} catch (IOException e) {
			return "";
		}
	}
}
