/*
 * Runs AuthenUtil's transcodes 001, 002, 005 and 004 against StandIn's verification service.
 * BaseDataUtil's fields are static, so the endpoint URLs set here last for the whole JVM, and each
 * test that swaps AUTH_FIRM_PWDKEY restores it in finally.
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

public class AuthenUtilTest {

	@BeforeClass
	public static void startStandIn() throws Exception {
		StandIn.start();
		BaseDataUtil.AUTH_URL = "http://127.0.0.1:18085/authsys/api/auth/execute.do";
		BaseDataUtil.AUTH_PERSION_URL = "http://127.0.0.1:18085/authsys/api/auth/persion/three/execute.do";
	}

	@Test
	public void businessLicenceMatchesTheRegistry() {
		ResJson resJson = new AuthenUtil().authen(new AuthCardVO(null, "91000000000000000X", "示例贸易有限公司", "李四", "备注"), "001");
		assertEquals(0, resJson.getCode().intValue());

		resJson = new AuthenUtil().authen(new AuthCardVO(null, "91000000000000000X", "示例贸易有限公司", "赵六", "备注"), "001");
		assertNotEquals(0, resJson.getCode().intValue());
		assertEquals("企业认证失败,企业信息不一致", resJson.getMsg());

		String key = BaseDataUtil.AUTH_FIRM_PWDKEY;
		BaseDataUtil.AUTH_FIRM_PWDKEY = "stale key";	// the service's reply no longer verifies
		try {
			// StandIn signs every answer with its own merchKey, the file key that BaseDataUtilTest
			// shows AUTH_FIRM_PWDKEY comes from; once the two differ, the test expects code 80001.
			assertEquals(80001, new AuthenUtil().authen(new AuthCardVO(null, "91000000000000000X", "示例贸易有限公司", "李四", "备注"), "001").getCode().intValue());
		} finally {
			BaseDataUtil.AUTH_FIRM_PWDKEY = key;
		}
	}

	@Test
	public void bankCardResultHoldsTheReply() {
		ResJson resJson = new AuthenUtil().authen(new AuthCardVO("张三", "110101199001011234", "6200000000000000000", ""), "002");
		// result holds the raw reply; StandIn answers 0000 only when name, ID number and card
		// number all match one person.
		assertEquals("0000", JSONObject.parseObject(resJson.getResult()).getString("returncode"));

		resJson = new AuthenUtil().authen(new AuthCardVO("张三", "110101199001011234", "6200000000000000001", ""), "002");
		assertNotEquals("0000", JSONObject.parseObject(resJson.getResult()).getString("returncode"));
	}

	@Test
	public void idCheckWithPhotoThenFaceComparison() throws Exception {
		AuthCardVO vo = new AuthCardVO("李四", "110101198501012345", "img0");
		// StandIn holds the photo back for 1.5 s after the first 005 check of an ID number,
		// answering 0003 until then.
		ResJson first = new AuthenUtil().authen(vo, "005");	// photo not ready yet: retried through 006
		assertEquals(0, first.getCode().intValue());
		assertEquals("img0," + first.getRemark(), vo.getAuthImg());

		ResJson again = new AuthenUtil().authen(new AuthCardVO("李四", "110101198501012345"), "005");
		assertEquals("0000", again.getReturnCode());
		assertEquals(0, again.getCode().intValue());
		String photo = Base64Util.GetUrlImageStr(StringUtil.appendImg01(again.getRemark()));
		// Equal because StandIn.photo seeds its Random with the ID number's hash, giving the same
		// PNG each time for one ID.
		assertEquals(photo, Base64Util.GetUrlImageStr(StringUtil.appendImg01(first.getRemark())));

		// Right ID number, wrong name: StandIn answers 0034, and the test expects 82034.
		assertEquals(82034, new AuthenUtil().authen(new AuthCardVO("王五", "110101198501012345"), "005").getCode().intValue());

		ResJson other = new AuthenUtil().authen(new AuthCardVO("赵六", "310101199203034567"), "005");
		String images = "a,b," + first.getRemark() + ",";
		assertEquals(0, new AuthenUtil().authen(new AuthCardVO("李四", "110101198501012345", images + again.getRemark()), "004").getCode().intValue());
		// Unrelated random images differ by about 85 of 255 per pixel, so StandIn scores them near
		// 100 − 33 = 67, under its threshold of 80.
		assertNotEquals(0, new AuthenUtil().authen(new AuthCardVO("李四", "110101198501012345", images + other.getRemark()), "004").getCode().intValue());

		String key = BaseDataUtil.AUTH_FIRM_PWDKEY;
		BaseDataUtil.AUTH_FIRM_PWDKEY = "stale key";
		try {
			assertEquals("活体头像签名失败", new AuthenUtil().authen(new AuthCardVO("李四", "110101198501012345", images + again.getRemark()), "004").getMsg());
		} finally {
			BaseDataUtil.AUTH_FIRM_PWDKEY = key;
		}
	}
}
