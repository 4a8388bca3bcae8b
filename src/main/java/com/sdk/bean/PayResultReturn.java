package com.sdk.bean;

/**
 * @usage 支付结果回传的应答 (内容未使用)
 */
public class PayResultReturn {
}
