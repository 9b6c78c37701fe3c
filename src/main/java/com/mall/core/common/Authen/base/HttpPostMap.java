/*
 * Posts map entries as a URL-encoded UTF-8 form through AnyHttpClient, whose JSON Content-Type the
 * form header replaces, repeating while the reply is empty.
 */
package com.mall.core.common.Authen.base;

import com.mall.core.common.AnyHttpClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;

/**
 * 表单方式提交请求
 */
public class HttpPostMap {

	/**
	 * @param url 地址
	 * @param params 表单参数，按 UTF-8 编码
	 * @param tries 最多请求次数，请求失败（无响应）时重试
	 * @return 响应内容，全部失败时为空串
	 */
	public static String post(String url, Map<String, String> params, int tries) throws UnsupportedEncodingException {
		StringBuilder body = new StringBuilder();
		// Pairs follow the map's iteration order.
		for (Map.Entry<String, String> param : params.entrySet()) {
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
		}
		Map<String, String> headers = Collections.singletonMap("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
		String result = "";
		// With tries 0 or less no request is made and the empty string comes back; with 3 it stops
		// at the first non-empty reply.
		for (int i = 0; i < tries && result.isEmpty(); i++) {
			result = AnyHttpClient.sendPost(url, body.toString(), "UTF-8", headers);
		}
		return result;
	}
}
