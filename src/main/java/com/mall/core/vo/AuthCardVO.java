/*
 * Serializable holder for personal and company verification data. Each constructor fills a
 * different subset of fields: name and ID number, image, user id, bank card and phone, or company
 * registration details. Fields a constructor skips stay null until a setter fills them. Every new
 * instance draws its own authJoin token.
 */
package com.mall.core.vo;

import java.io.Serializable;
import java.util.UUID;

public class AuthCardVO implements Serializable{
	
	/**
	 * Fixed so that instances serialized earlier can still be read after compatible changes to the
	 * fields.
	 */
	private static final long serialVersionUID = 3376757975624211561L;

	public AuthCardVO() {
	}
	
	public AuthCardVO(String userName, String cardNo) {
		this.userName = userName;
		this.cardNo = cardNo;
	}
	
	public AuthCardVO(String userName, String cardNo, String authImg) {
		this.userName = userName;
		this.cardNo = cardNo;
		this.authImg = authImg;
	}
	
	/**
	 * The Long first parameter sets this apart from the four-String constructor below, and a bare
	 * null first argument matches both, so it will not compile.
	 */
	public AuthCardVO(Long userId, String userName, String cardNo, String authImg){
		this.userId = userId;
		this.userName = userName;
		this.cardNo = cardNo;
		this.authImg = authImg;
	}
	
	public AuthCardVO(String userName, String cardNo, String bankCardNo, String phoneno) {
		this.userName = userName;
		this.cardNo = cardNo;
		this.bankCardNo = bankCardNo;
		this.phoneno = phoneno;
	}
	
	/**
	 * Fills the company fields regno, compayname, frname and remark.
	 */
	public AuthCardVO(String userName, String regno, String compayname, String frname, String remark) {
		this.regno = regno;
		this.compayname = compayname;
		this.frname = frname;
		this.remark = remark;
	}

	/**
	 * These fields are package-private, so classes in com.mall.core.vo can reach them without the
	 * accessors.
	 */
	String userName;
	
	String cardNo;
	
	String bankCardNo;
	
	String phoneno;
	
	String authImg;

	Long userId;
	
	/**
	 * A random UUID with its dashes removed gives 32 hex characters at construction, and Java
	 * deserialization restores the stored value instead of drawing a new one.
	 */
	String authJoin = UUID.randomUUID().toString().replaceAll("-", "");
	
	String imgPath;

	String regno;//工商注册号
	
	String compayname;//企业名称
	
	String frname;//法人姓名
	
	String remark;  //备注
	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getBankCardNo() {
		return bankCardNo;
	}

	public void setBankCardNo(String bankCardNo) {
		this.bankCardNo = bankCardNo;
	}
	
	public String getPhoneno() {
		return phoneno;
	}

	public void setPhoneno(String phoneno) {
		this.phoneno = phoneno;
	}

	public String getRegno() {
		return regno;
	}

	public void setRegno(String regno) {
		this.regno = regno;
	}

	public String getCompayname() {
		return compayname;
	}

	public void setCompayname(String compayname) {
		this.compayname = compayname;
	}

	public String getFrname() {
		return frname;
	}

	public void setFrname(String frname) {
		this.frname = frname;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getAuthImg() {
		return authImg;
	}

	public void setAuthImg(String authImg) {
		this.authImg = authImg;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public String getAuthJoin() {
		return authJoin;
	}

	public void setAuthJoin(String authJoin) {
		this.authJoin = authJoin;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	String sysseqnb;

	public String getSysseqnb() {
		return sysseqnb;
	}

	public void setSysseqnb(String sysseqnb) {
		this.sysseqnb = sysseqnb;
	}
}
