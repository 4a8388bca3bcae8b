/*
 * Adds download progress and the finished file to RequestCallback for downLoadFile.
 */
package com.sdk.http;

import java.io.File;

public interface RequestProgressCallBack extends RequestCallback {

    public void onProgress(long total, long progress);

    public void onResponse(File file);
}
