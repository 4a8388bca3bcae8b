package com.sdk.bean;

/**
 * @usage 公告; hash 在下次请求时带回
 */
public class Notice {
    private String hash;
    private String content; //公告内容

    public String getHash() { return hash; }

    public String getContent() { return content; }
}
