/*
 * Runs identity checks against a remote verification service: business licence, bank card, face
 * comparison and identity card, with authen choosing among them by a type code. Each request is a
 * string map with common fields: a millisecond order number, version, merchant number, random
 * serial and remark. The map is signed with SignatureUtil.signatureMD5 under
 * BaseDataUtil.AUTH_FIRM_PWDKEY, usually with one of the template constants, and posted as JSON
 * through AnyHttpClient. toHashMap flattens the JSON reply, and its returncode and errtext fill a
 * ResJson. The identity check may poll getCardImage for the photo, and a returned Base64 image is
 * uploaded through UploadOss.
 */
package com.mall.core.common.Authen;

import com.alibaba.fastjson.JSONObject;
import com.mall.core.common.AnyHttpClient;
import com.mall.core.common.Authen.base.Base64Util;
import com.mall.core.common.Authen.base.SignatureUtil;
import com.mall.core.common.StringUtil;
import com.mall.core.common.aloss.UploadOss;
import com.mall.core.log.LogTool;
import com.mall.core.vo.AuthCardVO;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;

public class AuthenUtil {
	protected static LogTool log = LogTool.getInstance(AuthenUtil.class);

	// 加密参数 参数名连接模版
	public static final String OCRAUTH= "dsorderid=%sface1=%sface2=%smerchno=%sordersn=%sremark=%stranscode=%sversion=%s";
	/**
	 * Like OCRAUTH, each template lists field names in alphabetical order, each followed by %s,
	 * and names exactly the keys its request map holds. IDCARD goes with authenIdCard (11 keys),
	 * GETIMG with getCardImage (7) and BANKCARD with authenBankCard (10).
	 */
	public static final String IDCARD= "businessplace=%sbusinesstype=%sdsorderid=%sidcard=%sidtype=%smerchno=%sordersn=%sremark=%stranscode=%susername=%sversion=%s";
	public static final String GETIMG= "dsorderid=%smerchno=%sorderid=%sordersn=%sremark=%stranscode=%sversion=%s";
	public static final String BANKCARD= "bankcard=%sdsorderid=%sidcard=%sidtype=%smerchno=%sordersn=%sremark=%stranscode=%susername=%sversion=%s";
	public static final String BANKCARD03= "bankcard=%sdsorderid=%sidcard=%sidtype=%smerchno=%smobile=%sordersn=%sremark=%stranscode=%susername=%sversion=%s";
	
	/**
	 * Set on the result when authen catches an exception from any branch.
	 */
	Integer ERROR_CODE=82000;
	/**
	 * 
	 * @param authCardVO
	 * @param type： 001:营业执照,002:银行卡认证,004:人脸识别,005：身份信息核查
	 * @return
	 */
	public ResJson authen(AuthCardVO authCardVO,String type) {
		ResJson resJson = new ResJson();
		long start = System.currentTimeMillis();
		try {
			// Any other type, or null, returns a fresh ResJson that carries only its run time.
			if("001".equals(type)){//营业执照
				resJson = this.authenFirm(authCardVO);
			}else if("002".equals(type)){//银行卡认证
				resJson = this.authenBankCard(authCardVO);
			}else if("004".equals(type)){//人脸识别
				// authImg is a comma-separated list whose entries at index 2 and 3 are compared,
				// so it needs at least four entries; otherwise the index throws and the catch
				// reports ERROR_CODE.
				String []img=authCardVO.getAuthImg().split(",");
				resJson = this.pictureContrast(getUrlImageStr(img[2]), getUrlImageStr(img[3]));
			}else if("005".equals(type)){//身份证核查
				resJson = this.authenIdCard(authCardVO);
			}
		} catch (Exception e) {
			e.printStackTrace();
			resJson.setCode(ERROR_CODE);
			resJson.setMsg(e.getMessage());
		}finally{
			long end = System.currentTimeMillis(); 
			// Set in finally so error results carry it too; integer division gives whole seconds,
			// e.g. 2500 ms becomes 2.
			resJson.setRunTime((end-start)/1000);
			System.out.println("耗时==="+resJson.getRunTime());
		}
				
		return resJson;
	}

	/**
	 * 身份即时核查
	 * @param authCardVO
	 * @return
	 * @throws Exception
	 */
	public ResJson authenIdCard (AuthCardVO authCardVO) throws Exception {
		Map<String, String> map = getDefaultMap();
		ResJson resJson = new ResJson();
		map.put("idtype", "01"); 
		map.put("idcard", authCardVO.getCardNo());
		map.put("username", authCardVO.getUserName());
		map.put("businessplace", "100000"); 
		map.put("businesstype","register user"); 
		map.put("transcode", "005"); 
		map.put("remark", "备注"); 
		// Signs the five default keys plus idtype, idcard, username, businessplace, businesstype
		// and transcode, matching the eleven names in IDCARD.
		String sign = SignatureUtil.signatureMD5(map, BaseDataUtil.AUTH_FIRM_PWDKEY,IDCARD);// 签名——key
		map.put("sign", sign);//用户验签
		String result = AnyHttpClient.sendPost(BaseDataUtil.AUTH_URL,JSONObject.toJSONString(map),"utf-8",null);
		System.out.println(result);
		log.error("身份核查(AuthenUtil.authenIdCard)"+result);
		Map<String, String> resMap = toHashMap(result);
		resJson.setResult(JSONObject.toJSONString(resMap));
		// An empty reply leaves resMap empty, so the request map, including its sign, is stored as
		// the result instead.
		if(StringUtils.isEmpty(result)){
			resJson.setResult(JSONObject.toJSONString(map));
		}
		resJson.setMsg(resMap.get("errtext"));
		resJson.setReturnCode(resMap.get("returncode"));
		// "0000" means success, "0034" maps to code 82034 and "0003" starts polling for the photo;
		// any other return code keeps errtext as the message and sets no code.
		if ("0000".equals(resMap.get("returncode"))){
			// The serial number joins the reply's dsorderid and orderid with a comma, e.g.
			// "1700000000000,ABC".
			resJson.setSerialNb(resMap.get("dsorderid")+","+resMap.get("orderid"));
			resJson.setMsg("身份核查订单获取成功!");
			String headimg=resMap.get("headimg");
			String gaFile="第三方没有从公安获取图片!";
			//获取公安证件照片并上传阿里
			if(StringUtils.isNotEmpty(headimg)){
				// The decoded photo is uploaded, and the value returned by the upload replaces
				// headimg in the stored result and becomes the remark; without a photo the remark
				// keeps the fallback text.
				gaFile = UploadOss.uploadFile("galdz.jpg",Base64Util.decodeBase64(headimg), 0L, null);
				resMap.put("headimg", gaFile);
				resJson.setResult(JSONObject.toJSONString(resMap));
			}
			resJson.setCode(0);
			resJson.setRemark(gaFile);
			resMap.put("headimg", gaFile);
		}else if("0034".equals(resMap.get("returncode"))){//身份证号与姓名不一致
			resJson.setCode(82034);
		}else if ("0003".equals(resMap.get("returncode"))){
			// Polling starts with a 1000 ms wait and its result replaces resJson entirely.
			resJson =getCardImage(resMap.get("dsorderid"), resMap.get("orderid") ,1000);
			if(0==resJson.getCode()){
				// On success the uploaded image value is appended to the caller's authImg, so the
				// passed-in object is changed.
				authCardVO.setAuthImg(authCardVO.getAuthImg()+","+resJson.getRemark());
			}else{
				resJson.setCode(82034);
				resJson.setMsg("身份核查失败!");
				resJson.setSerialNb(resMap.get("dsorderid")+","+resMap.get("orderid"));
			}
		}
		return resJson;
	}
	/**
	 * 获取公安身份证照片，未就绪时按递增的等待时间重试
	 * @param dsorderid
	 * @param orderid
	 * @param sleep
	 * @return
	 * @throws Exception
	 */
	private ResJson getCardImage(String dsorderid,String orderid,Integer sleep) throws Exception {
		Map<String, String> map = getDefaultMap();
		ResJson resJson = new ResJson();
		map.put("dsorderid", dsorderid);
		map.put("orderid", orderid);
		map.put("transcode", "006"); 
		String sign = SignatureUtil.signatureMD5(map, BaseDataUtil.AUTH_FIRM_PWDKEY,GETIMG);// 签名——key
		map.put("sign", sign);//用户验签
		String result = AnyHttpClient.sendPost(BaseDataUtil.AUTH_URL,JSONObject.toJSONString(map),"utf-8",null);
		log.error("获取身份证图片(AuthenUtil.getCardImage)"+result);
		Map<String, String> resMap = toHashMap(result);
		if(StringUtils.isEmpty(result)){
			resJson.setResult(JSONObject.toJSONString(map));
		}
		// 返回数据
		resJson.setMsg(resMap.get("errtext"));
		resJson.setReturnCode(resMap.get("returncode"));
		// Success yields code 0 with the uploaded image value, or the fallback text, as remark.
		if ("0000".equals(resMap.get("returncode"))){
			String headimg=resMap.get("headimg");
			String gaFile="第三方没有从公安获取图片!";
			if(StringUtils.isNotEmpty(headimg)){
				gaFile = UploadOss.uploadFile("galdz.jpg",Base64Util.decodeBase64(headimg), 0L, null);
			}
			resJson.setCode(0);
			resJson.setRemark(gaFile);
		}else if("0003".equals(resMap.get("returncode"))){
			// The waits double on each "0003" reply: with a start of 1000 it sleeps 1000 and 2000
			// ms, and a call made with 4000 stops retrying. That allows at most three requests and
			// returns the last reply with no code set.
			if(sleep<4000){
				Thread.sleep(sleep);
				return getCardImage(dsorderid, orderid,sleep*2);
			}
		}
		resJson.setResult(JSONObject.toJSONString(resMap));
		return resJson;
	}
	/**
	 * 银行卡认证实现
	 * @param authCardVO
	 * @return
	 */
	private ResJson authenBankCard(AuthCardVO authCardVO) throws Exception{
		Map<String, String> map = getDefaultMap();
		ResJson resJson = new ResJson();
		map.put("idtype", "01"); 
		map.put("idcard", authCardVO.getCardNo());
		map.put("username", authCardVO.getUserName());
		map.put("bankcard", authCardVO.getBankCardNo());
		map.put("transcode", "002"); 
		String sign = SignatureUtil.signatureMD5(map, BaseDataUtil.AUTH_FIRM_PWDKEY,BANKCARD);// 签名——key
		map.put("sign", sign);//用户验签
		// Posts to AUTH_PERSION_URL and stores the raw reply without parsing it, so no code or
		// message is set here.
		String result = AnyHttpClient.sendPost(BaseDataUtil.AUTH_PERSION_URL,JSONObject.toJSONString(map),"utf-8",null);
		resJson.setResult(result);
		return resJson;
		
	}
	
	/**
	 * 商家认证
	 * 
	 * @param authCardVO
	 * @return
	 */
	public ResJson authenFirm(AuthCardVO authCardVO) {
		Map<String, String> map = new HashMap<String, String>();
		ResJson resJson = new ResJson();
		try {
			map.put("compayname", authCardVO.getCompayname());// 企业名称
			map.put("dsorderid", System.currentTimeMillis()+""); // 订单号
			map.put("frname", authCardVO.getFrname());// 法人姓名
			map.put("merchno", BaseDataUtil.AUTH_FIRM_PWDNO);// 商户号
			map.put("ordersn", UUID.randomUUID().toString().replaceAll("-", ""));// 商户请求流水号
			map.put("regno", authCardVO.getRegno()); // 营业执照注册号
			map.put("remark", authCardVO.getRemark()); // 备注
			map.put("transcode", "001"); // 交易码
			map.put("version", "0100"); // 版本号
			// Uses the two-argument signatureMD5 with no template, unlike the other requests.
			String sign = SignatureUtil.signatureMD5(map, BaseDataUtil.AUTH_FIRM_PWDKEY);// 签名——key
			map.put("sign", sign);//用户验签
			String result = AnyHttpClient.sendPost(BaseDataUtil.AUTH_FIRM_URL,JSONObject.toJSONString(map),"utf-8",null);
			log.error("企业[营业执照]认证(AuthenUtil.authenFirm)"+result);
			resJson.setResult(result);
			Map<String, String> resMap = toHashMap(result);
			if(StringUtils.isEmpty(result)){
				resJson.setResult(JSONObject.toJSONString(map));
			}
			// 返回数据
			resJson.setMsg(resMap.get("errtext"));
			resJson.setReturnCode(resMap.get("returncode"));
			// The reply is checked by recomputing its signature over the whole reply map with the
			// same key and comparing it with the reply's sign; a mismatch gives 80001 whatever the
			// return code.
			String retSign = SignatureUtil.signatureMD5(resMap, BaseDataUtil.AUTH_FIRM_PWDKEY);
			if(retSign.equals(resMap.get("sign"))){
				if ("0000".equals(resMap.get("returncode"))){
					resJson.setCode(0);
					resJson.setMsg("企业认证成功");
				}else{
					resJson.setMsg("企业认证失败,"+resMap.get("errtext"));
				}
			}else{
				resJson.setCode(80001);
				resJson.setMsg("企业认证失败,签名失败");
			} 
			
		} catch (Exception e) {
			// Failures are caught here with 80002, so authen's own catch does not see them.
			resJson.setCode(80002);
			resJson.setMsg("企业认证失败,"+e.getMessage());
			e.printStackTrace();
		}
		return resJson;
	}
	/**
	 * 人脸识别
	 * @return
	 */
	private ResJson pictureContrast(String face1,String face2){
		Map<String, String> map = new HashMap<String, String>();
		ResJson resJson = new ResJson();
		try {
			map.put("dsorderid", System.currentTimeMillis()+""); // 订单号
			map.put("merchno", BaseDataUtil.AUTH_FIRM_PWDNO);// 商户号
			map.put("ordersn", UUID.randomUUID().toString().replaceAll("-", ""));// 商户请求流水号
			map.put("remark", "备注"); // 备注
			map.put("transcode", "004"); // 交易码
			map.put("version", "0100"); // 版本号
			map.put("face1", face1); // 远程文件流Base64（身份证照片）
			map.put("face2", face2); // 远程文件流Base64（人脸照片）
			String sign = SignatureUtil.signatureMD5(map, BaseDataUtil.AUTH_FIRM_PWDKEY,OCRAUTH);// 签名——key
			map.put("sign", sign);//用户验签
			String result = AnyHttpClient.sendPost(BaseDataUtil.AUTH_OCRAUTH_URL,JSONObject.toJSONString(map),"utf-8",null);
			log.error("人脸识别(AuthenUtil.pictureContrast)"+result);
			resJson.setResult(result);
			Map<String, String> resMap = toHashMap(result);
			if(StringUtils.isEmpty(result)){
				// When the reply is empty, the two Base64 images are removed before the request
				// map is stored as the result.
				map.remove("face1");
				map.remove("face2");
				resJson.setResult(JSONObject.toJSONString(map));
			}
			// 返回数据
			resJson.setMsg(resMap.get("errtext"));
			resJson.setReturnCode(resMap.get("returncode"));
			String retSign = SignatureUtil.signatureMD5(resMap, BaseDataUtil.AUTH_FIRM_PWDKEY);
			// retMsg overwrites errtext on every path that reaches the end, so a failed comparison
			// reports this default text.
			String retMsg="人脸识别错误!";
			if(retSign.equals(resMap.get("sign"))){
				if ("0000".equals(resMap.get("returncode"))){
					BigDecimal score=new BigDecimal(resMap.get("score"));
					BigDecimal threshold=new BigDecimal(resMap.get("threshold"));
					//score指 线上比对的分数，threshold 为比对通过的阀值
					if(score.compareTo(threshold)==1){//score大于threshold，则表示相似度通过了
						//比较成功
						resJson.setCode(0);
						retMsg = "身份认证成功";
					}
				}
			}else{
				retMsg = "活体头像签名失败";
			}
			resJson.setMsg(retMsg);

		} catch (Exception e) {
			// A missing or non-numeric score or threshold throws in the BigDecimal constructor and
			// is swallowed here, leaving errtext as the message.
			e.printStackTrace();
		}
		return resJson;
	}
	
	/**
	 * 获取oss照片的图片字符串
	 * @param img
	 * @return
	 * @throws Exception 
	 */
	String getUrlImageStr(String img) throws Exception{
		// Converts a stored image path into the Base64 string sent as face1 or face2.
		return Base64Util.GetUrlImageStr(StringUtil.appendImg01(img));
	}
	/**
	 * dsorderid is the current millisecond, so two requests in the same millisecond share it;
	 * ordersn is a UUID with its dashes removed, giving 32 hex characters.
	 */
	private Map<String, String> getDefaultMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("dsorderid", System.currentTimeMillis()+""); // 订单号
		map.put("version", "0100"); // 版本号
		map.put("merchno", BaseDataUtil.AUTH_FIRM_PWDNO);// 商户号
		map.put("ordersn", UUID.randomUUID().toString().replaceAll("-", ""));// 商户请求流水号
		map.put("remark", "备注"); // 备注
		return map;
	}

	/**
	 * Null or empty input gives an empty map, so later get calls return null; each value is read
	 * with getString, so nested objects become JSON text.
	 */
	private static HashMap<String, String> toHashMap(String str){
		HashMap<String, String> data = new HashMap<String, String>();
		if(StringUtils.isNotEmpty(str)){
			JSONObject jsonMap = JSONObject.parseObject(str);
			Iterator<String> it = jsonMap.keySet().iterator();
			while (it.hasNext()) {
				String key = it.next();
				String value = jsonMap.getString(key);
				data.put(key, value);
			}
		}
		return data;
	}
	
	/**
	 * Runs one identity check with sample values, printing the JSON result and the elapsed whole
	 * seconds.
	 */
	public static void main(String[] args) {
		try {
			AuthenUtil authenUtil=new AuthenUtil();
			long start = System.currentTimeMillis();
			AuthCardVO authCardVO=new AuthCardVO("李四","91000000000000000X","示例贸易有限公司","李四","备注");
			authCardVO=new AuthCardVO("王五","110101199001011234","6200000000000000000","");
			System.out.println(JSONObject.toJSONString(authenUtil.authenIdCard(authCardVO)));
			long end = System.currentTimeMillis(); 
			System.out.println("耗时==="+((end-start)/1000));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
