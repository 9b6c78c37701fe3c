/*
 * Stand-in for the vendor SDK class com.thinkive.base.util.Base64, which no registry serves.
 * Only the member the project calls; the encoding is the JDK's standard Base64.
 */
package com.thinkive.base.util;

public class Base64 {

	/**
	 * @param options the callers pass 8 (one line, no breaks), which is what this gives
	 */
	public static String encodeBytes(byte[] source, int options) {
		return java.util.Base64.getEncoder().encodeToString(source);
	}
}
