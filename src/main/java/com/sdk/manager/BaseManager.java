/*
 * Lifecycle contract that all seven manager interfaces here extend: init with an Android Context,
 * then destroy.
 */
package com.sdk.manager;

import android.content.Context;

public interface BaseManager {

    void init(Context context);

    void destroy();
}
