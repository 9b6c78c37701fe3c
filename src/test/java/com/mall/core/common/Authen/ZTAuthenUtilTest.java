/*
 * Runs ZTAuthenUtil's funcNo checks against StandIn's identity service: 2000209 identity, 2000102
 * photo, 2000207 bank card, and a signature error whose text the test expects as msg.
 */
package com.mall.core.common.Authen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.alibaba.fastjson.JSONObject;
import com.mall.core.common.Authen.base.Base64Util;
import com.mall.core.common.StringUtil;
import com.mall.core.vo.AuthCardVO;

import org.junit.BeforeClass;
import org.junit.Test;

import standin.StandIn;

public class ZTAuthenUtilTest {

	@BeforeClass
	public static void startStandIn() throws Exception {
		StandIn.start();
	}

	@Test
	public void idCheckMatchesNameAndNumber() {
		JSONObject json = new ZTAuthenUtil().authen(new AuthCardVO("测试用户", "110101199001010000"), "2000209");
		assertEquals(0, json.getIntValue("code"));
		assertEquals("身份核查成功", json.getString("msg"));

		// Only the ID number differs from the matching call above.
		json = new ZTAuthenUtil().authen(new AuthCardVO("测试用户", "110101199001011234"), "2000209");
		assertNotEquals(0, json.getIntValue("code"));
		assertEquals("姓名与身份证号不一致", json.getString("msg"));
	}

	@Test
	public void policePhotoIsStoredAndAppended() throws Exception {
		AuthCardVO vo = new AuthCardVO("测试用户", "110101199001010000", "img0");
		// StandIn gives a photo only for a serial it recorded from a matching 2000209 or 2000205
		// check.
		JSONObject json = new ZTAuthenUtil().authen(vo, "2000102");
		assertEquals(0, json.getIntValue("code"));
		String key = json.getString("remark");
		assertEquals("img0," + key, vo.getAuthImg());
		String photo = JSONObject.parseObject(json.getString("result")).getJSONArray("results").getJSONObject(0).getString("facePicMPS");
		// The raw facePicMPS and the stored object give the same Base64, so the photo is stored
		// byte for byte.
		assertEquals(photo, Base64Util.GetUrlImageStr(StringUtil.appendImg01(key)));

		// the 2000205 check passes on error_no alone, but a mismatch gets no serial and so no photo
		vo = new AuthCardVO("王五", "110101199001010000", "img0");
		assertNotEquals(0, new ZTAuthenUtil().authen(vo, "2000102").getIntValue("code"));
		assertEquals("img0", vo.getAuthImg());
	}

	@Test
	public void bankCardCheck() {
		JSONObject json = new ZTAuthenUtil().authen(new AuthCardVO("张三", "110101199001011234", "6200000000000000000", "13800000000"), "2000207");
		assertEquals(0, json.getIntValue("code"));
		assertEquals("认证成功", json.getString("msg"));

		// StandIn compares the phone only when it is non-empty, so this call fails on the card
		// number alone.
		json = new ZTAuthenUtil().authen(new AuthCardVO("张三", "110101199001011234", "6200000000000000001", ""), "2000207");
		assertNotEquals(0, json.getIntValue("code"));
	}

	@Test
	public void wrongSignatureIsTheServicesError() {
		String sessionKey = BaseDataUtil.encrykey;
		// StandIn checks every request's signature with its session key and answers 1002 on a
		// mismatch, before any lookup.
		BaseDataUtil.encrykey = "WrongSessionKey1";
		try {
			JSONObject json = new ZTAuthenUtil().authen(new AuthCardVO("测试用户", "110101199001010000"), "2000209");
			assertNotEquals(0, json.getIntValue("code"));
			assertEquals("签名错误", json.getString("msg"));
		} finally {
			BaseDataUtil.encrykey = sessionKey;
		}
	}
}
