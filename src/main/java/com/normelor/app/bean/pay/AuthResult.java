/*
 * Reads resultStatus from the map, then splits "result" on '&' and each pair at its first '=' to
 * pick out result_code and auth_code. Any other key is ignored.
 */
package com.normelor.app.bean.pay;

import android.text.TextUtils;

import java.util.Map;

/**
 * The result map that the Alipay authorisation call returns; its "result" is "key=value&..." text
 * holding result_code and auth_code.
 */
public class AuthResult {
    private String resultStatus;
    private String resultCode;
    private String authCode;

    /**
     * removeBrackets strips the quotes around each value ("auth_code=\"xx\"").
     */
    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        // A null map, or a map with an empty "result", leaves the fields not yet set as null.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        String result = rawResult.get("result");
        if (TextUtils.isEmpty(result)) {
            return;
        }
        for (String pair : result.split("&")) {
            // Pairs without '=' are skipped. Splitting at the first '=' keeps later ones in the
            // value, so "a=b=c" gives key "a" and value "b=c".
            int i = pair.indexOf('=');
            if (i < 0) {
                continue;
            }
            String value = pair.substring(i + 1);
            // The length check stops a lone quote, which both starts and ends with '"', from
            // reaching substring(1, 0); "\"123\"" becomes "123".
            if (removeBrackets && value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                value = value.substring(1, value.length() - 1);
            }
            String key = pair.substring(0, i);
            if ("result_code".equals(key)) {
                resultCode = value;
            } else if ("auth_code".equals(key)) {
                authCode = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }
}
