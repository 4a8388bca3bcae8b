/*
 * Checked exception, so callers must either catch it or declare it.
 */
package com.sdk.exception;

/**
 * 请求失败; getMessage() 是给用户看的提示
 */
public class ResponseError extends Exception {

    public ResponseError(String url, int code, String message) {
        super(message);
    }
}
