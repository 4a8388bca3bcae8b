package com.normelor.app;

import android.app.Application;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;
import com.mob.MobSDK;
import com.sdk.facade.CoreService;
import com.sdk.utils.Constants;

/**
 * Start code: takes the server address from the settings server.host / server.port (Java system
 * properties, defaulting to Constants), points Constants at it, then starts the core service, the
 * IM client on the same server, and MobSDK for push and share (analytics needs no start).
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        String host = System.getProperty("server.host", Constants.SERVER_ADDR);
        int port = Integer.getInteger("server.port", Constants.SERVER_PORT);
        Constants.SERVER_ADDR = host;
        Constants.SERVER_PORT = port;
        Constants.SERVER_H5 = (port == 443 ? "https://" : "http://") + host + ":" + port + "/";
        CoreService.getInstance().init(this, BuildConfig.VERSION_NAME, host, port);

        EMOptions options = new EMOptions();
        options.setIMServer(host);
        options.setImPort(port);
        EMClient.getInstance().init(this, options);
        //分享、推送
        MobSDK.init(this);
    }
}
