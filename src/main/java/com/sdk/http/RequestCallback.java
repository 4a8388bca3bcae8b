/*
 * Receives an async request's raw body text or its ResponseError.
 */
package com.sdk.http;

import java.io.IOException;

public interface RequestCallback {

    void onResponse(String response) throws IOException;

    void onFailure(Throwable e);
}
