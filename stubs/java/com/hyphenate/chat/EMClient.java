// Stand-in for the Easemob IM SDK's com.hyphenate.chat.EMClient: a client of the chat service in stubs/server
// (/im/* over plain HTTP, the API's envelope). login checks (username, token) with the server and keeps the pair
// for every later call; a poll thread then long-polls /im/poll and hands messages and room events to the
// listeners. Callbacks run on worker threads, never on the main thread.
package com.hyphenate.chat;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMChatRoomChangeListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.exceptions.HyphenateException;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class EMClient {
    static final String TAG = "EMClient";
    /** Error codes of the stand-in's own failures. */
    static final int GENERAL_ERROR = 1, NETWORK_ERROR = 2, USER_NOT_LOGIN = 201;
    /** The server's errorCode when username and token do not match a user. */
    private static final int NOT_LOGGED_IN = -1;
    private static final int POLL_SECONDS = 20;
    private static final ThreadFactory DAEMON = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "EMClient");
            t.setDaemon(true);
            return t;
        }
    };
    private static final EMClient INSTANCE = new EMClient();

    /** Runs the asynchronous calls one after another, so a leave is sent before the next join. */
    final ExecutorService worker = Executors.newSingleThreadExecutor(DAEMON);
    /** Runs blocking calls made on the main thread, where Android forbids network access. */
    private final ExecutorService blocking = Executors.newCachedThreadPool(DAEMON);
    private final OkHttpClient http = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(POLL_SECONDS + 15, TimeUnit.SECONDS).build();
    private final EMChatManager chatManager = new EMChatManager(this);
    private final EMChatRoomManager chatroomManager = new EMChatRoomManager(this);
    private final EMGroupManager groupManager = new EMGroupManager();
    private volatile String baseUrl;
    private volatile String user, token;
    /** Counts logins and logouts; a poll loop ends once it is no longer the current session. */
    private volatile int session;
    private volatile Call pollCall;

    public static EMClient getInstance() {
        return INSTANCE;
    }

    public void init(Context context, EMOptions options) {
        baseUrl = "http://" + options.host + ":" + options.port + "/";
        newSession(null, null);
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMChatRoomManager chatroomManager() {
        return chatroomManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    /** Checks the pair with the server, then keeps it and starts polling (unless already polling for it). */
    public void login(final String username, final String password, final EMCallBack callback) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    request(false, "im/login", username, password);
                } catch (HyphenateException e) {
                    callback.onError(e.getErrorCode(), e.getMessage());
                    return;
                }
                startSession(username, password);
                callback.onSuccess();
            }
        });
    }

    /** Ends the session at once; the server is told in the background (it leaves all rooms). */
    public int logout(boolean unbindToken) {
        final String u = user, t = token;
        newSession(null, null);
        if (u != null) {
            worker.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        request(false, "im/logout", u, t);
                    } catch (HyphenateException e) {
                        Log.w(TAG, "logout: " + e.getMessage());
                    }
                }
            });
        }
        return 0;
    }

    private synchronized void startSession(String u, String t) {
        if (u.equals(user) && t.equals(token)) {
            return;
        }
        final int s = newSession(u, t);
        Thread poller = new Thread(new Runnable() {
            @Override
            public void run() {
                poll(s);
            }
        }, "EMClient-poll");
        poller.setDaemon(true);
        poller.start();
    }

    /** Switches to the pair (null: logged out), ending the current poll loop. */
    private synchronized int newSession(String u, String t) {
        user = u;
        token = t;
        Call c = pollCall;
        if (c != null) {
            c.cancel();
        }
        return ++session;
    }

    private void poll(int s) {
        String u = user, t = token;
        while (s == session) {
            try {
                JSONObject data = request(true, "im/poll", u, t, "timeout", String.valueOf(POLL_SECONDS));
                if (s == session) {
                    deliver(data);
                }
            } catch (HyphenateException e) {
                if (s != session) {
                    break;
                }
                if (e.getErrorCode() == NOT_LOGGED_IN) {
                    // The server no longer knows the pair: the session is over until the app logs in again.
                    Log.w(TAG, "poll ended: " + e.getMessage());
                    synchronized (this) {
                        if (s == session) {
                            newSession(null, null);
                        }
                    }
                    break;
                }
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException ie) {
                    break;
                }
            } catch (RuntimeException e) {
                Log.e(TAG, "listener failed", e);
            }
        }
    }

    private void deliver(JSONObject data) {
        List<EMMessage> txt = new ArrayList<>(), cmd = new ArrayList<>();
        JSONArray messages = data.optJSONArray("messages");
        for (int i = 0; messages != null && i < messages.length(); i++) {
            EMMessage m = EMMessage.received(messages.optJSONObject(i));
            (m.getType() == EMMessage.Type.CMD ? cmd : txt).add(m);
        }
        for (EMMessageListener l : chatManager.listeners) {
            if (!txt.isEmpty()) {
                l.onMessageReceived(txt);
            }
            if (!cmd.isEmpty()) {
                l.onCmdMessageReceived(cmd);
            }
        }
        JSONArray events = data.optJSONArray("events");
        for (int i = 0; events != null && i < events.length(); i++) {
            JSONObject e = events.optJSONObject(i);
            String type = e.optString("type"), room = e.optString("room"), name = e.optString("room_name");
            String member = e.optString("member");
            for (EMChatRoomChangeListener l : chatroomManager.listeners) {
                if ("member_joined".equals(type)) {
                    l.onMemberJoined(room, member);
                } else if ("member_exited".equals(type)) {
                    l.onMemberExited(room, name, member);
                } else if ("room_destroyed".equals(type)) {
                    l.onChatRoomDestroyed(room, name);
                }
            }
        }
    }

    /** A call made with the logged-in pair; on the main thread it runs on another thread while the caller waits. */
    JSONObject call(final boolean get, final String path, final String... params) throws HyphenateException {
        final String u = user, t = token;
        if (u == null) {
            throw new HyphenateException(USER_NOT_LOGIN, "not logged in");
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return request(get, path, u, t, params);
        }
        try {
            return blocking.submit(new Callable<JSONObject>() {
                @Override
                public JSONObject call() throws HyphenateException {
                    return request(get, path, u, t, params);
                }
            }).get();
        } catch (ExecutionException e) {
            throw e.getCause() instanceof HyphenateException ? (HyphenateException) e.getCause()
                    : new HyphenateException(GENERAL_ERROR, String.valueOf(e.getCause()));
        } catch (InterruptedException e) {
            throw new HyphenateException(GENERAL_ERROR, "interrupted");
        }
    }

    /** One request (GET with query, or POST with form) carrying username and token; returns the envelope's data. */
    private JSONObject request(boolean get, String path, String u, String t, String... params) throws HyphenateException {
        if (baseUrl == null) {
            throw new HyphenateException(GENERAL_ERROR, "EMClient.init was not called");
        }
        HttpUrl.Builder url = HttpUrl.parse(baseUrl + path).newBuilder();
        FormBody.Builder form = new FormBody.Builder();
        String[] all = new String[params.length + 4];
        all[0] = "username";
        all[1] = u;
        all[2] = "token";
        all[3] = t;
        System.arraycopy(params, 0, all, 4, params.length);
        for (int i = 0; i < all.length; i += 2) {
            String v = all[i + 1] == null ? "" : all[i + 1];
            if (get) {
                url.addQueryParameter(all[i], v);
            } else {
                form.add(all[i], v);
            }
        }
        Request.Builder req = new Request.Builder().url(url.build());
        if (!get) {
            req.post(form.build());
        }
        Call c = http.newCall(req.build());
        if (path.equals("im/poll")) {
            pollCall = c;
        }
        try (Response res = c.execute()) {
            JSONObject body = new JSONObject(res.body().string());
            int code = body.optInt("errorCode", GENERAL_ERROR);
            if (code != 0) {
                throw new HyphenateException(code, body.optString("errorMessge"));
            }
            JSONObject data = body.optJSONObject("data");
            return data != null ? data : new JSONObject();
        } catch (java.io.IOException e) {
            throw new HyphenateException(NETWORK_ERROR, String.valueOf(e.getMessage()));
        } catch (org.json.JSONException e) {
            throw new HyphenateException(GENERAL_ERROR, "bad answer: " + e.getMessage());
        }
    }
}
