/*
 * Checks that each static field of BaseDataUtil equals the matching key of myAuthen.properties,
 * read here as UTF-8 so that a Chinese value compares correctly.
 */
package com.mall.core.common.Authen;

import static org.junit.Assert.assertEquals;

import java.io.InputStreamReader;
import java.util.Properties;

import org.junit.Test;

public class BaseDataUtilTest {

	@Test
	public void everyFieldTakesTheSettingsFileValue() throws Exception {
		Properties file = new Properties();
		file.load(new InputStreamReader(getClass().getClassLoader().getResourceAsStream("myAuthen.properties"), "UTF-8"));
		// The arrays pair by index, so a new key needs its field at the same position in actual;
		// the key becomes the failure message.
		String[] expected = {"publicKey", "url", "ptyacct", "ptycd", "ptyKey", "oldPtyKey", "encrykey", "merchNo", "merchName", "merchKey", "merchUrl", "ocrauthUrl"};
		String[] actual = {BaseDataUtil.publicKey, BaseDataUtil.url, BaseDataUtil.ptyacct, BaseDataUtil.ptycd, BaseDataUtil.ptyKey,
				BaseDataUtil.oldPtyKey, BaseDataUtil.encrykey, BaseDataUtil.AUTH_FIRM_PWDNO, BaseDataUtil.AUTH_FIRM_PWDNAME,
				BaseDataUtil.AUTH_FIRM_PWDKEY, BaseDataUtil.AUTH_FIRM_URL, BaseDataUtil.AUTH_OCRAUTH_URL};
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i], file.getProperty(expected[i]), actual[i]);
		}
		assertEquals("示例商户", BaseDataUtil.AUTH_FIRM_PWDNAME);
	}
}
