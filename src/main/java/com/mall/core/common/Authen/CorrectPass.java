/*
 * Changes the party's login key or session key at the authentication service. Each method joins
 * BaseDataUtil values into a query string and encrypts it with the service public key through
 * KeyHelp.getStrByPublic. It then posts the result as reqdata, with a function number, to
 * BaseDataUtil.url and returns the raw response. main runs only the session-key change and checks
 * error_no.
 */
package com.mall.core.common.Authen;

import com.alibaba.fastjson.JSONObject;
import com.mall.core.common.Authen.base.HttpPostMap;
import com.mall.core.common.Authen.base.KeyHelp;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改登陆密钥及会话密钥
 */
public class CorrectPass {

	
	public static void main(String[] args) {
		try{
			CorrectPass corr = new CorrectPass();
			String result = corr.sessionDataCorrect();
			JSONObject jsonObject = JSONObject.parseObject(result);
			String error_no = (String)jsonObject.get("error_no");
			// A response without error_no leaves error_no null, so equals throws and the catch
			// below prints the trace.
			if(!error_no.equals("0")){
				System.err.println("操作失败，失败原因："+jsonObject.get("error_info"));
			}else{
				System.out.println("修改会话密钥操作成功！");
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 修改登陆密钥
	 * @throws Exception 
	 */
	String loginDataCorrect() throws Exception {
		//加密报文
		String loginData = "ptyacct="+ BaseDataUtil.ptyacct+"&ptycd="+ BaseDataUtil.ptycd
				+"&newptypwd="+ BaseDataUtil.ptyKey+"&ptypwd="+ BaseDataUtil.oldPtyKey;
		// The login change sends ptyKey as the new key and oldPtyKey as the current one.
		loginData = KeyHelp.getStrByPublic(BaseDataUtil.publicKey, loginData);
		
		//拼节点参数
		Map<String, String> map = new HashMap<String, String>();
		map.put("funcNo", "2000006");
		map.put("reqdata", loginData);
		
		//发送请求
		return HttpPostMap.post(BaseDataUtil.url, map, 2);
	}
	
	/**
	 * 修改会话密钥
	 * @throws Exception 
	 */
	String  sessionDataCorrect() throws Exception {
		//加密报文
		String data = "ptyacct="+ BaseDataUtil.ptyacct+"&ptycd="+ BaseDataUtil.ptycd
						+"&ptypwd="+ BaseDataUtil.ptyKey+"&encrykey="+ BaseDataUtil.encrykey;
		
		// Here ptyKey authenticates the request and encrykey is the session key being set.
		data = KeyHelp.getStrByPublic(BaseDataUtil.publicKey, data);
		
		Map<String, String> map = new HashMap<String, String>();
		map.put("funcNo", "2000002");
		map.put("reqdata", data);
		
		return HttpPostMap.post(BaseDataUtil.url, map, 2);
	}
}
