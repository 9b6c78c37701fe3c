/*
 * Sends real-name verification requests to the service at BaseDataUtil.url and turns each reply
 * into a JSON result. Each method AES-encrypts the identity numbers with BaseDataUtil.encrykey,
 * fills a parameter map and signs it with SignatureUtil.signature using the same key. After
 * signing, it swaps in URL-and-Base64-encoded ciphertext and adds unsigned fields before posting
 * through HttpPostMap. The reply's error_no and first results entry fill a ResJson, which is
 * converted to a JSONObject. Order matters: the signature covers only the map as it stands before
 * sign, funcNo, usernm and the re-encoded values are put.
 */
package com.mall.core.common.Authen;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mall.core.common.Authen.base.HttpPostMap;
import com.mall.core.common.Authen.base.SignatureUtil;
import com.mall.core.vo.AuthCardVO;
import com.thinkive.base.util.Base64;
import com.thinkive.base.util.security.AES;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps no fields; each call builds its own map and ResJson, so calls on one instance do not
 * affect each other.
 */
public class AuthenCredentialsUtil {

    /**
     * 实名认证接口，名称：对比服务
     */
    public JSONObject verifyIDCard(AuthCardVO authCardVO){
        Map<String,String> map =new HashMap<String,String>();
        ResJson resJson=new ResJson();
        try {
            String ptyKey = BaseDataUtil.encrykey;
            AES aes=new AES(ptyKey);
            // The same ciphertext is signed below and later re-encoded for sending, so the two
            // must come from this one encryption.
            String cardNo = aes.encrypt(authCardVO.getCardNo(), "utf-8");
            map.put("certseq", cardNo);
            map.put("ptyacct", BaseDataUtil.ptyacct);
            map.put("ptycd", BaseDataUtil.ptycd);
            map.put("sourcechnl", "0");//获取渠道号
            map.put("placeid", "00");
            map.put("biztyp", "A001");//业务类型编号 -- 固定值
            map.put("biztypdesc", "对比服务");//业务类型描述  -- 固定值
            // The timestamp is one of the signed entries, so the value sent must be exactly this
            // formatted string.
            String timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            map.put("timestamp", timestamp);
            // The signature covers the eight entries present now: certseq, ptyacct, ptycd,
            // sourcechnl, placeid, biztyp, biztypdesc and timestamp.
            String sign = SignatureUtil.signature(map, ptyKey);//获取签名

            map.put("usernm", authCardVO.getUserName());//用户名
            // 签名之后，证件号密文再经URL编码和Base64编码后发送
            map.put("certseq", Base64.encodeBytes(URLEncoder.encode(cardNo, "utf-8").getBytes(),8)  );
            map.put("sign", sign);//用户验签
            map.put("funcNo", "2000209");
            String post = HttpPostMap.post(BaseDataUtil.url, map, 2);//请求接口
            System.err.println(post);
            JSONObject jsonObject = JSONObject.parseObject(post);
            // Any error_no other than "0" puts error_info into the message and sets no code here.
            String error_no = (String) jsonObject.get("error_no");
            if (!error_no.equals("0")) {
                resJson.setMsg(jsonObject.get("error_info")+"");
                System.err.println("操作失败，失败原因："+jsonObject.get("error_info"));
            } else if (jsonObject.get("results") != null){
                JSONArray jsonArray = jsonObject.getJSONArray("results");
                // Only the first element of results is read.
                JSONObject firstResult = JSONObject.parseObject(jsonArray.get(0).toString());
                String status = firstResult.getString("status");
                String respcd = firstResult.getString("respcd");
                String respinfo = firstResult.getString("respinfo");
                String sysseqnb = firstResult.getString("sysSeqNb");//查询流水序列号
                // Code 0 needs both status "00" and respcd "5000"; in all other cases the serial
                // number and respinfo are still copied and the code is left as it was.
                if ("00".equals(status)&&"5000".equals(respcd)){
                    resJson.setCode(0);
                }
                resJson.setSerialNb(sysseqnb);
                resJson.setMsg(respinfo);
            }
        } catch (Exception e) {
            // Exceptions are printed and swallowed, so the result holds whatever was set before
            // the failure.
            e.printStackTrace();
        }
        return  (JSONObject) JSONObject.toJSON(resJson);
    }

    /**
     * 实名认证接口，名称：银行卡认证
     */
    public JSONObject verifyBankCard(AuthCardVO authCardVO){
        Map<String,String> map =new HashMap<String,String>();
        ResJson resJson=new ResJson();
        try {
            String ptyKey = BaseDataUtil.encrykey;
            String acctno = authCardVO.getBankCardNo();
            String certseq = authCardVO.getCardNo();
            AES aes=new AES(ptyKey);
            String AESAcctno = aes.encrypt(acctno, "utf-8");
            String AESCertseq = aes.encrypt(certseq, "utf-8");

            // Both ciphertexts are URL-encoded and then Base64-encoded with the project's own
            // Base64 class now, but are put into the map only after signing.
            String base64Acctno = new String(com.mall.core.common.Authen.base.Base64.encode(URLEncoder.encode(AESAcctno, "utf-8").getBytes("utf-8")), "utf-8");
           String base64Certseq = new String(com.mall.core.common.Authen.base.Base64.encode(URLEncoder.encode(AESCertseq, "utf-8").getBytes("utf-8")), "utf-8");
            System.out.println("base64:"+base64Certseq);

            // The signed map holds the raw AES ciphertexts; empty code and sysseqnb are still part
            // of the signed set.
            map.put("acctno", AESAcctno);
            map.put("biztyp", "0541");//业务类型编号 -- 固定值
            map.put("biztypdesc", "银行卡认证");//业务类型描述  -- 固定值
            map.put("certseq", AESCertseq);
            map.put("code",  "");
            map.put("phoneno", authCardVO.getPhoneno());
            map.put("sysseqnb", "");
            map.put("placeid", "330104");
            map.put("ptyacct", BaseDataUtil.ptyacct);
            map.put("ptycd", BaseDataUtil.ptycd);
            map.put("sourcechnl", "0");//获取渠道号
            // The signature covers eleven entries, from acctno to sourcechnl; sign, funcNo and
            // usernm are added afterwards and are not covered.
            String sign = SignatureUtil.signature(map, ptyKey);//获取签名

            map.put("sign", sign);//用户验签
            map.put("funcNo", "2000207");
            // Overwriting acctno and certseq here means the signed values are the raw ciphertexts,
            // while the values sent are their encoded forms.
            map.put("acctno", base64Acctno);
            map.put("certseq", base64Certseq);
            map.put("usernm", authCardVO.getUserName());
            String post = HttpPostMap.post(BaseDataUtil.url, map, 2);//请求接口
            System.err.println(post);
            JSONObject jsonObject = JSONObject.parseObject(post);
            String error_no = (String) jsonObject.get("error_no");
            if (!error_no.equals("0")) {
                resJson.setMsg(jsonObject.get("error_info")+"");
            } else if (jsonObject.get("results") != null){
                JSONArray jsonArray = jsonObject.getJSONArray("results");
                JSONObject firstResult = JSONObject.parseObject(jsonArray.get(0).toString());
                String status = firstResult.getString("status");
                String respcd = firstResult.getString("respcd");
                String respinfo = firstResult.getString("respinfo");
                String sysseqnb = firstResult.getString("sysSeqNb");//查询流水序列号
                // This check accepts respcd "2000", where the comparison service expects "5000".
                if ("00".equals(status)&&"2000".equals(respcd)){
                    resJson.setCode(0);
                }
                resJson.setSerialNb(sysseqnb);
                resJson.setMsg(respinfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return  (JSONObject) JSONObject.toJSON(resJson);
    }

    /**
     * Runs one bank-card check with sample values and prints the resulting JSON.
     */
    public static void main(String[] args) {
        AuthenCredentialsUtil authenUtil=new AuthenCredentialsUtil();
        System.out.println(authenUtil.verifyBankCard(new AuthCardVO("张三","110101199001011234","6200000000000000000","13800000000")));
    }
}
