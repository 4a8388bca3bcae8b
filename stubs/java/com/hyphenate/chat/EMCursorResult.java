// Stand-in for the Easemob IM SDK's com.hyphenate.chat.EMCursorResult: one page of a list.
package com.hyphenate.chat;

import java.util.List;

public class EMCursorResult<T> {
    private final List<T> data;

    EMCursorResult(List<T> data) {
        this.data = data;
    }

    public List<T> getData() {
        return data;
    }
}
