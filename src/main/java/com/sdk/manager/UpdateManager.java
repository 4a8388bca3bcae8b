/*
 * Declares a single void getUpdateInfo call on top of the BaseManager lifecycle.
 */
package com.sdk.manager;

public interface UpdateManager extends BaseManager {
    void getUpdateInfo();
}
