/*
 * Checks ID card and bank card details against the remote service and fetches ID photos. authen
 * picks a private call by funcNo. Each call fills a parameter map, signs it with SignatureUtil
 * using the session key BaseDataUtil.encrykey, posts it to BaseDataUtil.url, and reads the reply
 * through ReqRestBean into a ResJson. The photo flow runs ID verification first because the photo
 * request needs the serial number it returns. It then uploads the decoded image through UploadOss
 * and returns the ResJson as JSON with the elapsed seconds set.
 */
package com.mall.core.common.Authen;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mall.core.common.Authen.base.Base64Util;
import com.mall.core.common.Authen.base.HttpPostMap;
import com.mall.core.common.Authen.base.SignatureUtil;
import com.mall.core.common.aloss.UploadOss;
import com.mall.core.vo.AuthCardVO;
import com.thinkive.base.util.Base64;
import com.thinkive.base.util.security.AES;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * =============================<br>
 * 身份证及银行卡认证对接<br>
 * =============================<br>
 */
public class ZTAuthenUtil {

	/**
	 * Code set by authen when any call throws; success is code 0.
	 */
	Integer ERROR_CODE =81000;

	/**简单认证<br>
	 * 身份证验证<br>
	 * 2000205<br>
	 * 获取身份证授权图片<br>
	 * 2000102<br>
	 * 银行卡验证<br>
	 * 2000207<br>
	 * 身份证核査<br>
	 * 2000209<br>
	 * @param vo 数据信息<br>
	 * @param funcNo<br>
	 * @return 操作结果<br>
	 * @return["Code"]==0 验证成功,其余失败<br>
	 * @return["runtime"] 本次操作耗时S秒<br>
	 * @return["msg"] 操作结果描述<br>
	 * @return["result"] 操作结果<br>
	 * @return["remark"] 认证图片地址<br>
	 */
	public JSONObject authen(AuthCardVO vo,String funcNo){
		// A funcNo other than the three handled ones returns this object with only the runtime
		// set.
		ResJson resJson = new ResJson();
		long start = System.currentTimeMillis();
		try {
			if("2000209".equals(funcNo)){//身份证信息验证
				resJson = authenIdCard(vo,funcNo);
			}else if("2000102".equals(funcNo)){//获取身份证图片
				// Verification under 2000205 supplies the serial number that getCardImage must
				// send.
				resJson = authenIdCard(vo,"2000205");
				if(0 == resJson.getCode()){//身份证信息验证成功后获取
					resJson = getCardImage(resJson.getSerialNb());
					if(0 == resJson.getCode()){//身份证图片获取上传成功
						// Appends the uploaded path after a comma to the existing value; a null
						// authImg becomes the text null before the comma.
						vo.setAuthImg(vo.getAuthImg()+","+resJson.getRemark());
					}
				}
			}else if("2000207".equals(funcNo)){//银行卡验证
				resJson = authenBankCard(vo);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// If getCardImage throws, resJson still holds the verification result, so its code and
			// message are overwritten here.
			resJson.setCode(ERROR_CODE);
			resJson.setMsg(e.getMessage());
		}finally{
			long end = System.currentTimeMillis();
			// Integer division truncates, so 1999 ms gives a runtime of 1.
			resJson.setRunTime((end-start)/1000);
			System.out.println("耗时==="+resJson.getRunTime());
		}
		return (JSONObject) JSONObject.toJSON(resJson);
	}

//****************************************************调用****************************************************
	/**
	 * 身份证信息验证<br>
	 * @param vo<br>
	 * @return ResJson 验证结果
	 */
	private  ResJson authenIdCard(AuthCardVO vo,String funcNo) throws Exception {
		Map<String, String> map = new HashMap<>();
		ResJson resJson = new ResJson();
		
		//第1步输入系统参数信息
		String ptyKey = BaseDataUtil.encrykey; //会话密钥
		AES aes = new AES(ptyKey);
		// The ID number is AES-encrypted with the session key, and the signature covers this
		// ciphertext.
		String cardNo=aes.encrypt(vo.getCardNo(), "utf-8");
		map.put("certseq", cardNo);//AES加密后的身份证号码
		
		map.put("ptyacct", BaseDataUtil.ptyacct);
		map.put("ptycd", BaseDataUtil.ptycd);
		map.put("sourcechnl", "0");//来源渠道
		map.put("placeid", "00");//地区代码
		map.put("biztyp", "A001");
		map.put("biztypdesc", "对比服务");//业务类型说明
		String timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		map.put("timestamp", timestamp);//时间戳（精确到秒）
		// The signature covers only the entries present now, so usernm, the encoded certseq, sign
		// and funcNo added below stay outside it. Moving a put above this line changes the
		// signature.
		String sign = SignatureUtil.signature(map, ptyKey);//签名sign

		//以下字段不参与签名
		map.put("usernm", vo.getUserName());
		// After signing, certseq is replaced by the Base64 of the URL-encoded ciphertext.
		map.put("certseq", Base64.encodeBytes(URLEncoder.encode(cardNo, "utf-8").getBytes(), 8));
		map.put("sign", sign);
		map.put("funcNo", funcNo);
		String result = HttpPostMap.post(BaseDataUtil.url, map, 2);
		ReqRestBean bean =  new ReqRestBean(result);

		//结果解析
		resJson.setResult(result);
		resJson.setMsg(bean.getRespinfo());
		// Stored even on failure. It is null when error_no is not 0, because ReqRestBean fills it
		// only then.
		resJson.setSerialNb(bean.getSysseqnb());//流水号记下备用
		if ("0".equals(bean.getErr_no())) {
			// 2000209 succeeds only with status 00 and respcd 5000, while 2000205 succeeds on
			// error_no 0 alone. Anything else leaves the code at ResJson's default.
			if ("00".equals(bean.getStatus()) && "2000209".equals(funcNo)&&"5000".equals(bean.getRespcd())) {
				resJson.setCode(0);
				resJson.setMsg("身份核查成功");
			}
			if ("2000205".equals(funcNo)) {
				resJson.setCode(0);
				resJson.setMsg("身份证认证成功");
			}
		}
		System.err.println("身份证验证结果("+funcNo+")====="+result);
		return resJson;
	}

	/**
	 * 获取身份证授权图片<br>
	 * @param sysseqnb	流水号(身份证验证成功后才能获取图片)
	 * @return ResJson	获取结果 remark上传图片地址
	 */
	private ResJson getCardImage(String sysseqnb) throws Exception {
		Map<String, String> map = new HashMap<>();
		ResJson resJson = new ResJson();
		//第1步输入系统参数信息
		map.put("sysseqnb", sysseqnb);
		map.put("ptyacct", BaseDataUtil.ptyacct);
		String timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		map.put("timestamp", timestamp);//时间戳（精确到秒）
		// Signed over sysseqnb, ptyacct and timestamp only; funcNo is added after signing.
		String sign = SignatureUtil.signature(map, BaseDataUtil.encrykey);//签名sign
		map.put("sign", sign);
		map.put("funcNo", "2000102");
		String result = HttpPostMap.post(BaseDataUtil.url, map, 2);
		ReqRestBean bean =  new ReqRestBean(result);//json解析封装成bean

		//结果解析
		resJson.setResult(result);//完整结果
		resJson.setMsg(bean.getRespinfo());
		//bean.getFacePicMPS() 拿到图片字符
		if ("0".equals(bean.getErr_no()) && "00".equals(bean.getStatus())&&"3000".equals(bean.getRespcd())) {
			// Reached only with error_no 0, status 00 and respcd 3000.
			resJson.setCode(0);
			resJson.setMsg("身份证图片获取成功");
			System.out.println(bean.getFacePicMPS());
			//上传功能
			String gaFile = UploadOss.uploadFile("galdz.jpg", Base64Util.decodeBase64(bean.getFacePicMPS()),0L,null);
			// remark gets the path returned by uploading the Base64-decoded facePicMPS as
			// galdz.jpg; authen appends it to authImg.
			resJson.setRemark(gaFile);
		}
		System.err.println(" 身份证图片获取结果====="+result);
		return resJson;
	}

	/**
	 * 银行卡信息验证<br>
	 * @param vo
	 * @return ResJson
	 */
	private ResJson authenBankCard(AuthCardVO vo) throws Exception {
		Map<String, String> map = new HashMap<>();
		ResJson resJson = new ResJson();
		//第1步输入系统参数信息
		String ptyKey = BaseDataUtil.encrykey;//会话密钥
		String acctno=vo.getBankCardNo();//银行卡号
		String certseq=vo.getCardNo();//身份证号码
		AES aes= new AES(ptyKey);
		String AESAcctno = aes.encrypt(acctno, "utf-8");
		String AESCertseq = aes.encrypt(certseq, "utf-8");

		// Encoded forms are built now but put into the map only after signing, as in the ID-card
		// call.
		String base64Acctno = new String(com.mall.core.common.Authen.base.Base64.encode(URLEncoder.encode(AESAcctno, "utf-8").getBytes("utf-8")), "utf-8");
		String base64Certseq = new String(com.mall.core.common.Authen.base.Base64.encode(URLEncoder.encode(AESCertseq, "utf-8").getBytes("utf-8")), "utf-8");
		System.out.println("base64:"+base64Certseq);
		map.put("acctno", AESAcctno);
		map.put("biztyp", "0541");
		map.put("biztypdesc", "银行卡认证");//业务类型说明
		map.put("certseq", AESCertseq);
		// Empty code and sysseqnb entries are still part of the signed map.
		map.put("code", "");
		map.put("phoneno", vo.getPhoneno());
		map.put("sysseqnb", "");//上个流水
		map.put("placeid", "330104");//地区
		map.put("ptyacct", BaseDataUtil.ptyacct);
		map.put("ptycd", BaseDataUtil.ptycd);
		map.put("sourcechnl", "0");
		// The signature covers the raw AES ciphertexts of both numbers and excludes usernm.
		String sign = SignatureUtil.signature(map, ptyKey);//签名sign

		//签名后卡号与证件号替换为编码后的值
		map.put("sign", sign);
		map.put("funcNo", "2000207");//银行卡认证
		map.put("acctno", base64Acctno);
		map.put("certseq", base64Certseq);
		map.put("usernm", vo.getUserName());
		String result = HttpPostMap.post(BaseDataUtil.url, map, 2);
		ReqRestBean bean =  new ReqRestBean(result);

		//结果解析
		resJson.setMsg(bean.getRespinfo());
		// Bank card success needs respcd 2000 with error_no 0 and status 00. Unlike the ID calls,
		// result is not filled here.
		if ("0".equals(bean.getErr_no()) && "00".equals(bean.getStatus())&&"2000".equals(bean.getRespcd())) {
			resJson.setCode(0);
			resJson.setMsg("认证成功");
		}
		System.err.println(" 银行卡认证结果====="+result);
		return resJson;
	}

	/**
	 * 接口返回结果解析bean
	 */
	class ReqRestBean {

		/**
		 * Leaves every field null.
		 */
		public ReqRestBean() {
		}
		/**
		 * Result fields are read from the first element of results, and only when error_no is 0.
		 * Otherwise only the error fields and respinfo are set.
		 */
		public ReqRestBean(String result) {
			String originalResult = result;
			// The whole response is lowercased, so keys are looked up in lowercase, and code
			// values such as 00 compare unchanged.
			result = result.toLowerCase();
			JSONObject jsonObject = JSONObject.parseObject(result);

			err_no = jsonObject.getString("error_no");
			err_info = jsonObject.getString("error_info");
			// respinfo starts as the error text so a failed call still carries a message; a
			// success replaces it with the result's own respinfo.
			respinfo = jsonObject.getString("error_info");
			if("0".equals(err_no)){
				JSONArray jsonArray = jsonObject.getJSONArray("results");
				// An empty results array makes get(0) throw, which reaches the catch in authen.
				JSONObject firstResult = JSONObject.parseObject(jsonArray.get(0).toString());
				status = firstResult.getString("status");
				respcd = firstResult.getString("respcd");
				respinfo = firstResult.getString("respinfo");
				sysseqnb = firstResult.getString("sysseqnb");
				biztyp = firstResult.getString("biztyp");
				facePicMPS = firstResult.getString("facepicmps");
				// Base64 is case-sensitive, so the lowercased copy would corrupt the image; the
				// original response is parsed again under the key facePicMPS.
				if(StringUtils.isNotEmpty(facePicMPS)){
					//result上面被转成小写,所以这里要从原始结果取图片数据
					facePicMPS = JSONObject.parseObject(JSONObject.parseObject(originalResult).getJSONArray("results").get(0).toString()).getString("facePicMPS");
				}
				ptycd = firstResult.getString("ptycd");
			}
		}
		String status;
		String respcd;
		String respinfo;
		String sysseqnb;
		String biztyp;
		String mpssim;
		String facePicMPS;
		String ptycd;

		String err_no;
		String err_info;

		public String getStatus() {
			return status;
		}
		public void setStatus(String status) {
			this.status = status;
		}
		public String getRespcd() {
			return respcd;
		}
		public void setRespcd(String respcd) {
			this.respcd = respcd;
		}
		public String getRespinfo() {
			return respinfo;
		}
		public void setRespinfo(String respinfo) {
			this.respinfo = respinfo;
		}
		public String getSysseqnb() {
			return sysseqnb;
		}
		public void setSysseqnb(String sysseqnb) {
			this.sysseqnb = sysseqnb;
		}
		public String getBiztyp() {
			return biztyp;
		}
		public void setBiztyp(String biztyp) {
			this.biztyp = biztyp;
		}
		public String getMpssim() {
			return mpssim;
		}
		public void setMpssim(String mpssim) {
			this.mpssim = mpssim;
		}
		public String getFacePicMPS() {
			return facePicMPS;
		}
		public void setFacePicMPS(String facePicMPS) {
			this.facePicMPS = facePicMPS;
		}
		public String getPtycd() {
			return ptycd;
		}
		public void setPtycd(String ptycd) {
			this.ptycd = ptycd;
		}

		public String getErr_no() {
			return err_no;
		}

		public void setErr_no(String err_no) {
			this.err_no = err_no;
		}

		public String getErr_info() {
			return err_info;
		}

		public void setErr_info(String err_info) {
			this.err_info = err_info;
		}
	}

	/**
	 * Runs the three flows in order with sample data. The photo flow appends to vo's authImg, so
	 * the same vo changes between calls.
	 */
	public static void main(String[] args) {
		AuthCardVO vo = new AuthCardVO("测试用户","110101199001010000","6200000000000000","");
		JSONObject json = null;
		//身份证认证
		json =new ZTAuthenUtil().authen(vo,"2000209");
		System.out.println("身份证号码认证(main)"+json);

		//获取身份证图片
		json =new ZTAuthenUtil().authen(vo,"2000102");
		String imgUrl="http://images.example/"+json.getString("remark");
		System.out.println("获取身份证图片(main)"+json);
		System.out.println("图片地址(main)"+imgUrl);

		//银行卡认证
		json =new ZTAuthenUtil().authen(vo,"2000207");
		System.out.println("银行卡认证(main)"+json);
	}
}
