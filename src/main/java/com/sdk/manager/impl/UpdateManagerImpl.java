/*
 * Asks the server for app update information with a GET and reports the result on the EventBus as
 * an UpdateEvent instead of returning it. getInstance hands out the AsyncTaskProxyFactory proxy
 * wrapped around a single new instance. init and destroy are empty, so getUpdateInfo relies only
 * on the HttpClient field set at construction.
 */
package com.sdk.manager.impl;

import android.content.Context;

import com.sdk.bean.UpdateInfo;
import com.sdk.bean.base.Response;
import com.sdk.event.system.UpdateEvent;
import com.sdk.http.HttpClient;
import com.sdk.http.RequestCallback;
import com.sdk.manager.UpdateManager;
import com.sdk.task.AsyncTaskProxyFactory;
import com.sdk.utils.JsonUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 软件更新管理器
 */
public class UpdateManagerImpl implements UpdateManager {
    private static UpdateManager instance;
    private static final Logger logger = LoggerFactory.getLogger(UpdateManager.class);
    private Context context;
    HttpClient httpClient = HttpClient.getInstance();

    private UpdateManagerImpl() {

    }

    /**
     * Synchronized so that concurrent first calls create one object; callers receive the proxy
     * that getProxy returns, not the raw impl.
     */
    public synchronized static UpdateManager getInstance() {
        if (instance == null) {
            instance = new UpdateManagerImpl();
            instance = AsyncTaskProxyFactory
                    .getProxy(instance);
        }
        return instance;
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void getUpdateInfo() {
        // Only device_type is sent. On code 0 the data field is mapped onto UpdateInfo and posted
        // as GET_UPDATE_INFO_SUCCESS, with the message slot null and the payload in the third
        // argument.
        Map<String, String> param = new HashMap<>();
        param.put("device_type", "android");
        httpClient.getRequest("apis/app/default_info_get", param, new RequestCallback() {
            @Override
            public void onResponse(String response) throws IOException {
                logger.debug("LoginManager::onResponse={}", response);
                Response envelope = JsonUtil.jsonToObject(response, Response.class);
                if (envelope.getErrorCode() == 0) {//success
                    try {
                        JSONObject json = new JSONObject(response);
                        String data = json.optString("data");
                        UpdateInfo updateInfo = JsonUtil.jsonToObject(data, UpdateInfo.class);
                        EventBus.getDefault().post(new UpdateEvent(UpdateEvent.EventType.GET_UPDATE_INFO_SUCCESS, null, updateInfo));
                    } catch (Exception e) {
                        // A parse exception here and a transport failure below both post
                        // GET_UPDATE_INFO_FAILED with the same fixed message. A nonzero code
                        // passes the server's own message instead.
                        EventBus.getDefault().post(new UpdateEvent(UpdateEvent.EventType.GET_UPDATE_INFO_FAILED, "请求失败,请稍后重试", null));
                    }
                } else {
                    EventBus.getDefault().post(new UpdateEvent(UpdateEvent.EventType.GET_UPDATE_INFO_FAILED, envelope.getErrorMessge(), null));
                }
            }

            @Override
            public void onFailure(Throwable cause) {
                EventBus.getDefault().post(new UpdateEvent(UpdateEvent.EventType.GET_UPDATE_INFO_FAILED, "请求失败,请稍后重试", null));
            }
        });
    }
}
