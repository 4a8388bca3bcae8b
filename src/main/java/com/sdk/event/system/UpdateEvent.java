/*
 * Reports the result of an update check as a success or failure EventType, a message, and the
 * UpdateInfo the check returned. Its only constructor needs all three, and its fields have no
 * setters.
 */
package com.sdk.event.system;

import com.sdk.bean.UpdateInfo;
import com.sdk.event.BaseEvent;

/**
 * @usage 更新Event
 */
public class UpdateEvent extends BaseEvent {
    /**
     * 检查更新
    */
    public enum EventType{GET_UPDATE_INFO_SUCCESS, GET_UPDATE_INFO_FAILED}


    private EventType event;
    private UpdateInfo updateInfo ;
    public UpdateEvent(EventType event, String msg, UpdateInfo info) {
        super(msg);
        this.event = event;
        this.msg = msg;
        this.updateInfo = info ;
    }
    public EventType getEvent() {
        return event;
    }

    public UpdateInfo getUpdateInfo() {
        return updateInfo;
    }
}
