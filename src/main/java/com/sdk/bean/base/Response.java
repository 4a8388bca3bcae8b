package com.sdk.bean.base;

/**
 * 服务器返回的外层: {"errorCode":0,"errorMessge":"...","data":...}; data 由各管理类另行解析
 */
public class Response {
    private int errorCode;      //0 成功
    private String errorMessge; //提示信息

    public int getErrorCode() { return errorCode; }

    public String getErrorMessge() { return errorMessge; }
}
