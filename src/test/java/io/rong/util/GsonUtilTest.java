/*
 * Checks that GsonUtil.toJson drops AuthCardVO's null fields, leaving only the three that are set,
 * in the order the test spells out.
 */
package io.rong.util;

import static org.junit.Assert.assertEquals;

import com.mall.core.vo.AuthCardVO;

import org.junit.Test;

public class GsonUtilTest {

	@Test
	public void beanBecomesJsonWithoutItsNullFields() {
		AuthCardVO vo = new AuthCardVO("张三", "110101199001011234");
		vo.setAuthJoin("join1");
		assertEquals("{\"authJoin\":\"join1\",\"cardNo\":\"110101199001011234\",\"userName\":\"张三\"}", GsonUtil.toJson(vo, AuthCardVO.class));
	}
}
