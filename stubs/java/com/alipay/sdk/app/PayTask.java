// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask. There is no Alipay here, so no order is ever paid:
// payV2 answers 6001 (left without paying) and echoes the order in "result".
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", orderInfo == null ? "" : orderInfo);
        result.put("memo", "未支付");
        return result;
    }

    public String getVersion() {
        return "stand-in";
    }
}
