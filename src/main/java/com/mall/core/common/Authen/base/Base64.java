/*
 * Wraps the JDK's standard encoder: padded output, no line breaks.
 */
package com.mall.core.common.Authen.base;

/**
 * 标准 Base64 编码，不换行
 */
public class Base64 {

	public static byte[] encode(byte[] data) {
		return java.util.Base64.getEncoder().encode(data);
	}
}
