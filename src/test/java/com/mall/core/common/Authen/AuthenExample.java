/*
 * Prints one JSON result per check and asserts nothing. It does not start the services, so
 * StandIn.main must already be running, and it changes BaseDataUtil's static endpoint URLs before
 * the first check.
 */
package com.mall.core.common.Authen;

import com.alibaba.fastjson.JSONObject;
import com.mall.core.vo.AuthCardVO;

/**
 * Example: the AuthenUtil checks and AuthenCredentialsUtil.verifyIDCard against the started
 * stand-in services (see README).
 */
public class AuthenExample {

	public static void main(String[] args) {
		BaseDataUtil.AUTH_URL = "http://127.0.0.1:18085/authsys/api/auth/execute.do";
		BaseDataUtil.AUTH_PERSION_URL = "http://127.0.0.1:18085/authsys/api/auth/persion/three/execute.do";
		AuthenUtil authenUtil = new AuthenUtil();
		print("营业执照(001)", authenUtil.authen(new AuthCardVO(null, "91000000000000000X", "示例贸易有限公司", "李四", "备注"), "001"));
		print("银行卡认证(002)", authenUtil.authen(new AuthCardVO("张三", "110101199001011234", "6200000000000000000", ""), "002"));
		ResJson first = authenUtil.authen(new AuthCardVO("李四", "110101198501012345", ""), "005");
		print("身份信息核查(005)", first);
		ResJson second = authenUtil.authen(new AuthCardVO("赵六", "310101199203034567", ""), "005");
		print("身份信息核查(005)", second);
		// Each 005 remark is a stored photo name, as AuthenUtilTest shows by passing it to
		// StringUtil.appendImg01. The list ends in a comma so that one more name completes it,
		// giving a same-photo pair and then a two-person pair.
		String images = ",," + first.getRemark() + ",";
		print("人脸识别(004, 同一照片)", authenUtil.authen(new AuthCardVO("李四", "110101198501012345", images + first.getRemark()), "004"));
		print("人脸识别(004, 两人照片)", authenUtil.authen(new AuthCardVO("李四", "110101198501012345", images + second.getRemark()), "004"));
		System.out.println("对比服务(verifyIDCard) " + new AuthenCredentialsUtil().verifyIDCard(new AuthCardVO("张三", "110101199001011234")));
	}

	private static void print(String title, ResJson resJson) {
		System.out.println(title + " " + JSONObject.toJSONString(resJson));
	}
}
