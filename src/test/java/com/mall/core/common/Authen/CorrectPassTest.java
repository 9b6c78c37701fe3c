/*
 * Tests CorrectPass's key changes against StandIn, whose changeKey replaces its login or session
 * key. StandIn keeps that key for the rest of the JVM, so each finally block changes it back,
 * letting later tests sign with the keys from the settings.
 */
package com.mall.core.common.Authen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.alibaba.fastjson.JSONObject;
import com.mall.core.vo.AuthCardVO;

import org.junit.BeforeClass;
import org.junit.Test;

import standin.StandIn;

public class CorrectPassTest {

	@BeforeClass
	public static void startStandIn() throws Exception {
		StandIn.start();
	}

	private static String errorNo(String reply) {
		return JSONObject.parseObject(reply).getString("error_no");
	}

	@Test
	public void afterwardsOnlyTheNewSessionKeySigns() throws Exception {
		String sessionKey = BaseDataUtil.encrykey;
		AuthCardVO vo = new AuthCardVO("张三", "110101199001011234");
		try {
			BaseDataUtil.encrykey = "N3wSessionKey002";
			// The test expects StandIn to take this value as its session key, after which it
			// checks signatures and decrypts fields with it, so the old key fails below.
			assertEquals("0", errorNo(new CorrectPass().sessionDataCorrect()));
			assertEquals(0, new AuthenCredentialsUtil().verifyIDCard(vo).getIntValue("code"));
			BaseDataUtil.encrykey = sessionKey;
			assertNotEquals(0, new AuthenCredentialsUtil().verifyIDCard(vo).getIntValue("code"));
		} finally {
			BaseDataUtil.encrykey = sessionKey;
			new CorrectPass().sessionDataCorrect();
		}
	}

	@Test
	public void loginKeyChangesOnlyFromTheCurrentOne() throws Exception {
		String loginKey = BaseDataUtil.ptyKey;
		String oldPtyKey = BaseDataUtil.oldPtyKey;
		try {
			BaseDataUtil.ptyKey = "N3wLoginKey00002";
			assertNotEquals("0", errorNo(new CorrectPass().loginDataCorrect()));
			BaseDataUtil.oldPtyKey = loginKey;
			assertEquals("0", errorNo(new CorrectPass().loginDataCorrect()));
			// the session-key change now needs the new login key
			assertEquals("0", errorNo(new CorrectPass().sessionDataCorrect()));
			BaseDataUtil.ptyKey = loginKey;
			assertNotEquals("0", errorNo(new CorrectPass().sessionDataCorrect()));
		} finally {
			// StandIn's login key is now the new one, so the reset sends it as oldPtyKey and the
			// original as ptyKey.
			BaseDataUtil.oldPtyKey = "N3wLoginKey00002";
			BaseDataUtil.ptyKey = loginKey;
			new CorrectPass().loginDataCorrect();
			BaseDataUtil.oldPtyKey = oldPtyKey;
		}
	}
}
