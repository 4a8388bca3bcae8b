/*
 * Sends the SDK's HTTP calls through one OkHttp client owned by a lazily created singleton, using
 * a base URL and API version set by init. get and post turn a parameter map into a URL-encoded
 * query or form body, attach common and login headers through addHeaders, and enqueue the call. On
 * a 200 they pass the JSON text to handleError, which either hands it to the RequestCallback or
 * turns known negative error codes into EventBus events. upLoadFile and downLoadFile enqueue the
 * same way for a multipart image upload and a cached file download, with progress posted to the
 * Handler of the thread that created the instance. init must run before any request, because every
 * call reads hostUrl and apiVersion.
 */
package com.sdk.http;

import android.content.Context;
import android.os.Handler;

import com.sdk.event.user.ErrorEvent;
import com.sdk.event.user.LoginEvent;
import com.sdk.event.wish.WishDetailEvent;
import com.sdk.exception.ResponseError;
import com.sdk.facade.CoreService;
import com.sdk.utils.CollectionUtil;
import com.sdk.utils.JsonUtil;
import com.sdk.utils.MD5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpClient {

    private static final Logger logger = LoggerFactory.getLogger(HttpClient.class);

    private static final int RESOLVE_INTERVAL_INC = 60 * 1000;

    //初始间隔1分钟
    private static final int INIT_RESOLVE_INTERVAL = RESOLVE_INTERVAL_INC;
    //最大间隔10分钟
    private static final int MAX_RESOLVE_INTERVAL_SECONDS = 10 * RESOLVE_INTERVAL_INC;
    /**
     * get and post accept only exactly 200; any other status, 204 included, reaches onFailure
     * carrying that code, while upLoadFile and downLoadFile accept any 2xx through isSuccessful.
     */
    private static final int HTTP_STATUS_OK = 200;
    private static final String CONTENT_TYPE_JSON = "application/json; charset=utf-8";
    private static final String CONTENT_TYPE_PB = "application/x-protobuf; charset=utf-8";
    /**
     * Holds the form-urlencoded type, which post uses to label its key=value&key=value body.
     */
    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
    private static final MediaType MEDIA_OBJECT_STREAM = MediaType.parse("application/octet-stream");
    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
    private static final MediaType MEDIA_TYPE_JPG = MediaType.parse("image/jpeg");
    /**
     * All three limits are in seconds and apply separately to connecting, to each read and to each
     * write, not to the call as a whole.
     */
    private static final int WRITE_TIMEOUT = 15;
    private static final int READ_TIMEOUT = 15;
    private static final int CONNECT_TIMEOUT = 15;
    private OkHttpClient client;
    /**
     * new Handler() binds to the Looper of the thread that constructs the singleton, so the first
     * getInstance call must come from a thread with a Looper, and download progress is delivered
     * on that thread.
     */
    private Handler okHttpHandler = new Handler();
    private static HttpClient instance = null;
    /**
     * Scheme, host and port with no trailing slash, set by init; every request path is appended
     * after a "/".
     */
    private String hostUrl;
    private String apiVersion;
    private Context context = null;

    private HttpClient() {
        client = new OkHttpClient();
        // newBuilder starts from the default client's settings, so only the three timeouts differ
        // in the client kept in the field.
        OkHttpClient.Builder clientBuilder = client.newBuilder()
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS);
        client = clientBuilder.build();
        // EventBus rejects registering a class with no @Subscribe method; onDataSynEvent is the
        // one this class has.
        EventBus.getDefault().register(this);
    }


    /**
     * synchronized makes concurrent first calls share one instance, and with it one client and one
     * Handler.
     */
    public static synchronized HttpClient getInstance() {
        if (HttpClient.instance == null) {
            HttpClient.instance = new HttpClient();
        }
        return HttpClient.instance;
    }

    public OkHttpClient getClient() {
        return client;
    }


    /**
     * Must run before any request: get, post and upLoadFile build URLs from hostUrl, and
     * addHeaders sends apiVersion as the Version header.
     */
    public void init(Context context, String hostName, int port, String apiVersion) {
        this.context = context;
        this.apiVersion = apiVersion;
        if (port == 443) {
            hostUrl = String.format("https://%s:%d", hostName, port);
        } else {
            hostUrl = String.format("http://%s:%d", hostName, port);
        }
    }

    public void onDestroy() {

    }

    /**
     * 普通get请求，无自定义请求header
     *
     * @param url
     * @param paramsMap
     * @param callback
     */
    public void getRequest(final String url, Map<String, String> paramsMap, final RequestCallback callback) {
        get(url, paramsMap, null, callback);
    }

    /**
     * 带自定义请求header
     *
     * @param url
     * @param paramsMap
     * @param header
     * @param callback
     */
    public void getRequestHeader(final String url, Map<String, String> paramsMap, Map<String, String> header, final RequestCallback callback) {
        get(url, paramsMap, header, callback);
    }

    /**
     * Results arrive on OkHttp's background thread, not the caller's: handleError receives the
     * body on a 200, and onFailure receives a ResponseError with 500 for transport failures, the
     * HTTP status for other responses, or 501 when the request cannot be built.
     */
    public void get(final String url, Map<String, String> paramsMap, Map<String, String> header, final RequestCallback callback) {
        logger.debug("Send request: {}", url);
        try {
            StringBuilder tempParams = new StringBuilder("");
            if (!CollectionUtil.isEmpty(paramsMap)) {
                int pos = 0;
                for (String key : paramsMap.keySet()) {
                    if (pos > 0) {
                        tempParams.append("&");
                    }
                    // Only values are encoded; keys go in as given, and pairs follow the map's
                    // iteration order, so {"q":"a b"} becomes "q=a+b". A null value throws here
                    // and ends up as the 501 failure.
                    tempParams.append(String.format("%s=%s", key, URLEncoder.encode(paramsMap.get(key), "utf-8")));
                    pos++;
                }
            }
            // Uses "&" when the path already holds a query, so get(BANNER_LIST, {"page":"2"})
            // yields hostUrl + "/apis/data/banner_list?v=1.1&page=2"; an empty map still leaves a
            // trailing "?" or "&".
            final String requestUrl = String.format("%s/%s%s%s", hostUrl, url, url.contains("?") ? "&" : "?", tempParams.toString());
            Request.Builder builder = addHeaders(header);
            Request request = builder.url(requestUrl).build();
            client.newCall(request).enqueue(new Callback() {

                @Override
                public void onFailure(final Call call, IOException e) {
                    callback.onFailure(new ResponseError(url, 500, "网络连接失败(-500)"));
                }

                @Override
                public void onResponse(final Call call, final Response httpResponse) throws IOException {
                    logger.debug("Url: {}, Response status: {}, message: {}", url, httpResponse.code(), httpResponse.message());
                    if (httpResponse.code() != HTTP_STATUS_OK) {
                        // The body is never read on this branch, so closing releases the
                        // connection for reuse.
                        httpResponse.close();
                        if (callback != null) {
                            callback.onFailure(new ResponseError(url, httpResponse.code(), "网络连接失败，请稍后再试"));
                        }
                    } else {
                        // string() reads the whole body into memory and closes the response.
                        String result = httpResponse.body().string();
                        handleError(result, callback);

                    }
                }
            });
        } catch (Exception e) {
            callback.onFailure(new ResponseError(url, 501, "网络连接失败(-501)"));
        }
    }

    /**
     * 普通post请求，无自定义请求header
     *
     * @param url
     * @param paramsMap
     * @param callback
     */
    public void postRequest(final String url, Map<String, String> paramsMap, final RequestCallback callback) {
        post(url, paramsMap, null, callback);
    }

    /**
     * 带自定义请求header
     *
     * @param url
     * @param paramsMap
     * @param header
     * @param callback
     */
    public void postRequestHeader(final String url, Map<String, String> paramsMap, Map<String, String> header, final RequestCallback callback) {
        post(url, paramsMap, header, callback);
    }

    /**
     * Same threading and failure codes as get, but parameters travel as a form body and the path
     * is joined to hostUrl unchanged.
     */
    public void post(final String url, Map<String, String> paramsMap, Map<String, String> header, final RequestCallback callback) {
        logger.debug("Send request: {}", url);
        try {
            String params = "";
            if (!CollectionUtil.isEmpty(paramsMap)) {
                StringBuilder tempParams = new StringBuilder();
                int pos = 0;
                for (String key : paramsMap.keySet()) {
                    if (pos > 0) {
                        tempParams.append("&");
                    }
                    tempParams.append(String.format("%s=%s", key, URLEncoder.encode(paramsMap.get(key), "utf-8")));
                    pos++;
                }
                params = tempParams.toString();
            }
            // An empty or null map still sends a POST, with a zero-length body.
            final RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, params);
            final String requestUrl = String.format("%s/%s", hostUrl, url);
            Request.Builder builder = addHeaders(header);
            Request request = builder.url(requestUrl).post(body).build();
            client.newCall(request).enqueue(new Callback() {

                @Override
                public void onFailure(final Call call, IOException e) {
                    callback.onFailure(new ResponseError(url, 500, "网络连接失败(-500)"));
                }

                @Override
                public void onResponse(final Call call, final Response httpResponse) throws IOException {
                    logger.debug("Url: {}, Response status: {}, message: {}", url, httpResponse.code(), httpResponse.message());
                    if (httpResponse.code() != HTTP_STATUS_OK) {
                        httpResponse.close();
                        if (callback != null) {
                            callback.onFailure(new ResponseError(url, httpResponse.code(), "网络连接失败，请稍后再试"));
                        }
                    } else {
                        String result = httpResponse.body().string();
                        // Text before the first "{" is dropped before parsing, so "xx{...}" is cut
                        // at index 2; a body with no "{" at all is reported through onFailure with
                        // the 200 status.
                        if (!result.startsWith("{")) {
                            int index = result.indexOf("{");
                            if (index < 0) {
                                callback.onFailure(new ResponseError(url, httpResponse.code(), "网络连接失败，请稍后再试"));
                                return;
                            }
                            String data = result.substring(index, result.length());
                            handleError(data, callback);
                        } else
                            handleError(result, callback);
                    }
                }
            });
        } catch (Exception e) {
            callback.onFailure(new ResponseError(url, 501, "网络连接失败(-501)"));
        }
    }

    /**
     * Parses the body only for its error code and passes the unparsed text on, never the parsed
     * object; codes -301 to -306 and -2001 to -2003 go out as EventBus events instead, and for
     * those the callback is not called at all, so callers waiting on it get no completion.
     */
    private void handleError(String result, RequestCallback callback) {
        com.sdk.bean.base.Response response = JsonUtil.jsonToObject(result, com.sdk.bean.base.Response.class);
        try {
            if (response.getErrorCode() == 0)
                callback.onResponse(result);
            else {
                switch (response.getErrorCode()) {
                    case -306:
                        EventBus.getDefault().post(new ErrorEvent(ErrorEvent.EventType.ERROR_CODE_306, response.getErrorMessge()));
                        break;
                    case -305:
                        EventBus.getDefault().post(new ErrorEvent(ErrorEvent.EventType.ERROR_CODE_305, response.getErrorMessge()));
                        break;
                    case -304:
                        EventBus.getDefault().post(new ErrorEvent(ErrorEvent.EventType.ERROR_CODE_304, response.getErrorMessge()));
                        break;
                    case -303:
                        EventBus.getDefault().post(new ErrorEvent(ErrorEvent.EventType.ERROR_CODE_303, response.getErrorMessge()));
                        break;
                    case -302:
                        EventBus.getDefault().post(new ErrorEvent(ErrorEvent.EventType.ERROR_CODE_302, response.getErrorMessge()));
                        break;
                    case -301:
                        EventBus.getDefault().post(new ErrorEvent(ErrorEvent.EventType.ERROR_CODE_301, response.getErrorMessge()));
                        break;
                    case -2001:
                        EventBus.getDefault().post(new WishDetailEvent(WishDetailEvent.EventType.ERROR_CODE_2001, response.getErrorMessge(), null));
                        break;
                    case -2002:
                        EventBus.getDefault().post(new WishDetailEvent(WishDetailEvent.EventType.ERROR_CODE_2002, response.getErrorMessge(), null));
                        break;
                    case -2003:
                        EventBus.getDefault().post(new WishDetailEvent(WishDetailEvent.EventType.ERROR_CODE_2003, response.getErrorMessge(), null));
                        break;
                    default:
                        // Any other nonzero code still reaches onResponse, so the callback must
                        // check the error code in the text itself.
                        callback.onResponse(result);
                        break;
                }
            }
        } catch (IOException e) {
            // onResponse may throw IOException; it is printed here and not turned into onFailure.
            e.printStackTrace();
        }
    }

    /**
     * Builds the headers common to every request; addHeader appends, so a caller-supplied header
     * with one of these names is sent twice, not replaced.
     */
    private Request.Builder addHeaders(Map<String, String> map) {
        Request.Builder builder = new Request.Builder()
                .addHeader("Connection", "keep-alive");
        builder.addHeader("Platform", "android");
        builder.addHeader("Version", this.apiVersion);
        // Loginuid and Token are added only while the login manager has a current user, so
        // requests made before login or after logout carry neither.
        if (CoreService.getInstance().getLoginManager().getCurrentUser() != null) {
            builder.addHeader("Loginuid", CoreService.getInstance().getLoginManager().getCurrentUser().getUid());
            builder.addHeader("Token", CoreService.getInstance().getLoginManager().getCurrentUser().getToken());
        }
        if (!CollectionUtil.isEmpty(map)) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        return builder;
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onDataSynEvent(LoginEvent event) {
        switch (event.getEvent()) {
            case LOAD_USERINFO:
                break;
            case LOAD_USERINFOFAILED:
                break;
            case LOGIN:
                break;
            case LOGINFAILED:
                break;
            case LOGOUT:
                break;
            case FORCE_LOGOUT:
                break;
        }
    }

    /**
     * 异步上传文件
     *
     * @param actionUrl
     * @param file
     * @param callBack
     */
    public void upLoadFile(final String actionUrl, File file, final RequestCallback callBack) {
        // The check is case-sensitive on the name's ending: "a.png" is sent as image/png, while
        // "a.PNG" or "a.gif" go as image/jpeg.
        MediaType MEDIA_TYPE = MEDIA_TYPE_PNG;
        if (!file.getName().endsWith("png")) {
            MEDIA_TYPE = MEDIA_TYPE_JPG;
        }
        // The server receives the file in the multipart form field "image_field", under the file's
        // own name.
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("image_field", file.getName(), RequestBody.create(MEDIA_TYPE, file))
                .build();
        // Only the common headers are sent; this method takes no custom headers.
        Request request = addHeaders(null).
                post(requestBody).
                url(String.format("%s/%s", hostUrl, actionUrl)).
                build();
        client.newCall(request).
                enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        callBack.onFailure(new ResponseError(actionUrl, 500, "请求失败"));
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Any 2xx counts as success, and the raw body goes straight to onResponse
                        // without handleError, so error codes in it raise no events; every failure
                        // is reported with code 500.
                        if (response.isSuccessful()) {
                            callBack.onResponse(response.body().string());
                        } else {
                            response.close();
                            callBack.onFailure(new ResponseError(actionUrl, 500, "请求失败"));
                        }
                    }
                });
    }

    /**
     * 异步下载文件
     *
     * @param fileUrl     访问的服务器url
     * @param destFileDir 下载到本地的目录
     * @param callBack    请求回调
     */
    public void downLoadFile(final String fileUrl, String destFileDir, final RequestProgressCallBack callBack) {
        // The local name is computed from fileUrl alone, and an existing file under that name
        // skips the network.
        String fileName = MD5Util.getMD5(fileUrl);
        File file = new File(destFileDir, fileName);
        if (file.exists()) {
            try {
                // A cached file is delivered at once on the calling thread, with no onProgress
                // calls.
                callBack.onResponse(file);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            final File finalFile = file;
            // fileUrl is used as a full URL; unlike the other requests, hostUrl is not prepended.
            Request request = addHeaders(null).url(fileUrl).build();
            Call call = client.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    callBack.onFailure(new ResponseError(fileUrl, 500, "请求失败"));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    InputStream is = null;
                    //写入本地文件的输出流
                    FileOutputStream fos = null;
                    byte[] buf = new byte[2048];
                    int len = 0;
                    //总长度
                    long total = 0;
                    //已读取的长度
                    long progress = 0;
                    if (!response.isSuccessful()) {
                        response.close();
                        callBack.onFailure(new ResponseError(fileUrl, response.code(), "请求失败"));
                        return;
                    }
                    try {
                        // contentLength() is -1 when the server sends no length, and onProgress
                        // then receives that -1 as total.
                        total = response.body().contentLength();
                        is = response.body().byteStream();
                        fos = new FileOutputStream(finalFile);
                        // Each read fills at most 2048 bytes; reads of 2048, 2048 and 904 bytes
                        // report progress 2048, 4096 and 5000 against a total of 5000.
                        while ((len = is.read(buf)) != -1) {
                            progress += len;
                            fos.write(buf, 0, len);
                            progressCallBack(total, progress, callBack);
                        }
                        // onResponse(finalFile) runs on the OkHttp thread right after the flush,
                        // while progress updates are posted to the Handler, so the last progress
                        // update can arrive after completion.
                        fos.flush();
					/* 下载完成 */
                        callBack.onResponse(finalFile);
                    } catch (IOException e) {
                        // Removing the partial file matters because an existing file is treated as
                        // a complete cached download on the next call.
                        finalFile.delete();
                        callBack.onFailure(new ResponseError(fileUrl, 500, "请求失败"));
                    } finally {
                        // Each stream is closed in its own try, so a failure closing one still
                        // lets the other close.
                        try {
                            if (is != null)
                                is.close();
                        } catch (IOException e) {
                        }
                        try {
                            if (fos != null)
                                fos.close();
                        } catch (IOException e) {
                        }

                    }


                }
            });
        }
    }

    /**
     * Copies the counts into finals for the Runnable and posts it to okHttpHandler, so onProgress
     * runs on the Handler's thread; a null callback is skipped there.
     */
    private <T> void progressCallBack(long total, long progress, final RequestProgressCallBack callBack) {
        final long totalFinal = total;
        final long progressFinal = progress;
        okHttpHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onProgress(totalFinal, progressFinal);
                }
            }
        });
    }
}
