/*
 * A mutable bean for the outcome of one check; AuthenExample prints it with fastjson, which reads
 * it through the getters. A new instance reads as a failure, with code 80000, the failure message
 * and an empty serial, until a caller sets them.
 */
package com.mall.core.common.Authen;

/**
 * 认证结果
 */
public class ResJson{
    public ResJson(){}
    /**
     * Sets only these three; result, returnCode and remark stay null and runTime stays 0.
     */
    public ResJson(Integer code,String msg,String serialNb){
        this.code=code;
        this.msg=msg;
        this.serialNb=serialNb;
    }
    /**
     * Package-private, so classes in this package may set fields without the setters.
     */
    Integer code=80000;
    String msg="操作失败！";
    String serialNb="";
    String result;
    String returnCode;
    String remark;
    long runTime;

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getSerialNb() {
        return serialNb;
    }

    public void setSerialNb(String serialNb) {
        this.serialNb = serialNb;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public long getRunTime() {
        return runTime;
    }

    public void setRunTime(long runTime) {
        this.runTime = runTime;
    }
}
