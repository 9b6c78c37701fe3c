/*
 * Holds the authentication service settings as static fields: the service address, party account
 * and code, login and session keys, the public key and the merchant settings. Field initializers
 * set defaults, and the static block then replaces most of them with values from
 * myAuthen.properties when the class loads, so CorrectPass and ZTAuthenUtil read the file values.
 */
package com.mall.core.common.Authen;

import com.mall.core.common.UtilsOperaProperies;

import java.util.Map;

public class BaseDataUtil {

	public static String publicKey =   "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCCIjEFl2tn3W9GssK0iDju2ILU5UlLwinOEy7CiZAF9Q/gYXPoAr8AWx3gQ8UVAszAEw1X25Qa2TPq63/boiLip6299pbzpCAToFFHzNhZT6SFm0HDvOQWJxs8k/kUDDMRF+TUbf9NJekhtg87bbMAB68fi3/jreeYJ7OYC5ZKSwIDAQAB";
	public static String url = "https://203.0.113.10:9085/servlet/json";
	public static String ptyacct = "YOUR_PTYACCT";
	public static String ptycd = "YOUR_PTYCD";
	public static String ptyKey = "YOUR_PTY_KEY";				//登陆密钥
	public static String oldPtyKey = "YOUR_OLD_PTY_KEY";	//测试登陆密钥
	public static String encrykey = "YOUR_ENCRY_KEY";		//会话密钥
	
	public static String AUTH_FIRM_PWDNO = "YOUR_MERCH_NO";//商户号
	public static String AUTH_FIRM_PWDNAME = "示例商户";//商户名称
	public static String AUTH_FIRM_PWDKEY = "YOUR_MERCH_KEY";//商户认证秘钥
	public static String AUTH_FIRM_URL = "http://203.0.113.20:9002/authsys/api/auth/enterprise/three/execute.do";//商户认证地址
	public static String AUTH_OCRAUTH_URL= "http://203.0.113.20:9002/authsys/api/auth/enterprise/three/execute.do";
	public static String AUTH_PERSION_URL= "http://203.0.113.20:9002/authsys/api/auth/persion/three/execute.do";
	public static String AUTH_URL= "http://203.0.113.20:9002/authsys/api/auth/execute.do";

	static{
		// Runs after the field initializers, so each field assigned here takes whatever map.get
		// returns, even for an absent key. AUTH_PERSION_URL and AUTH_URL are not assigned and keep
		// their initial strings.
		Map<String, String> map = UtilsOperaProperies.readProperties("myAuthen.properties");
		publicKey = map.get("publicKey");
		url = map.get("url");
		ptyacct = map.get("ptyacct");
		ptycd = map.get("ptycd");
		ptyKey = map.get("ptyKey");//登陆密钥
		oldPtyKey = map.get("oldPtyKey");//测试登陆密钥
		encrykey = map.get("encrykey");//会话密钥
		//商户认证配置
		AUTH_FIRM_PWDNO = map.get("merchNo");
		AUTH_FIRM_PWDNAME = map.get("merchName");
		AUTH_FIRM_PWDKEY = map.get("merchKey");
		AUTH_FIRM_URL = map.get("merchUrl");
		AUTH_OCRAUTH_URL= map.get("ocrauthUrl");
	}
	
	/**
	 * Reading encrykey loads the class first, so the printed value comes from the properties file.
	 */
	public static void main(String[] args) {
		System.out.println(encrykey);
	}
}
