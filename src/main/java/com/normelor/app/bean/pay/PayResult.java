/*
 * Copies resultStatus, result and memo out of the payment result map; a null map leaves all three
 * null.
 */
package com.normelor.app.bean.pay;

import java.util.Map;

/**
 * The result map that the Alipay payment call returns.
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
