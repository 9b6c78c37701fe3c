/*
 * Runs AuthenCredentialsUtil against the services that StandIn.start opens once per JVM, with its
 * people read from stubs/standin.properties. Each test pairs a matching input with one that
 * changes a single field and expects a non-zero code for that one.
 */
package com.mall.core.common.Authen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import com.alibaba.fastjson.JSONObject;
import com.mall.core.vo.AuthCardVO;

import org.junit.BeforeClass;
import org.junit.Test;

import standin.StandIn;

public class AuthenCredentialsUtilTest {

	@BeforeClass
	public static void startStandIn() throws Exception {
		StandIn.start();
	}

	@Test
	public void idComparisonGivesSerialOnMatch() {
		JSONObject json = new AuthenCredentialsUtil().verifyIDCard(new AuthCardVO("张三", "110101199001011234"));
		assertEquals(0, json.getIntValue("code"));
		assertFalse(json.getString("serialNb").isEmpty());

		// Same ID number under another name; the test also expects the mismatch message.
		json = new AuthenCredentialsUtil().verifyIDCard(new AuthCardVO("王五", "110101199001011234"));
		assertNotEquals(0, json.getIntValue("code"));
		assertEquals("姓名与身份证号不一致", json.getString("msg"));
	}

	@Test
	public void bankCardCheckComparesThePhone() {
		JSONObject json = new AuthenCredentialsUtil().verifyBankCard(new AuthCardVO("张三", "110101199001011234", "6200000000000000000", "13800000000"));
		assertEquals(0, json.getIntValue("code"));

		// Only the phone differs from the call above.
		json = new AuthenCredentialsUtil().verifyBankCard(new AuthCardVO("张三", "110101199001011234", "6200000000000000000", "13900000000"));
		assertNotEquals(0, json.getIntValue("code"));
	}
}
