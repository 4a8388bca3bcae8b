/*
 * Tests how HttpClient reads answers, as the managers see it through their events. Each test
 * starts a local com.sun HttpServer, and backend() re-initialises CoreService against that
 * server's port. The test's handler picks each answer by request path and, where needed, by how
 * often that path has been hit. The test then calls a manager and waits for its success or failure
 * event. Each test stops the server in its finally block, so the port is released even when an
 * assertion fails.
 */
package com.sdk.http;

import com.normelor.app.BuildConfig;
import com.normelor.app.ServerTest;
import com.sdk.event.user.FileEvent;
import com.sdk.event.user.LoginEvent;
import com.sdk.event.user.UserEvent;
import com.sdk.facade.CoreService;
import com.sdk.utils.MD5Util;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * HttpClient's reading of answers that the managers rest on, against a backend that answers as a real one may: text
 * before the JSON of a POST answer, a status other than 200, an answer without JSON or without its data, and a
 * download that fails or breaks off.
 */
public class HttpClientTest extends ServerTest {

    @Test
    public void aPostAnswerIsReadFromItsFirstBraceAndANon200AnswerIsAFailure() throws Exception {
        HttpServer backend = backend(new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                boolean login = exchange.getRequestURI().getPath().equals("/apis/user/login");
                // The login answer starts with a byte-order mark and PHP notice HTML before the
                // JSON; it must still parse. Every other path gets a 502 with a plain-text body.
                answer(exchange, login ? 200 : 502, login ? "\ufeff<br />\n<b>Notice</b>: Undefined index: device_type<br />\n"
                        + "{\"errorCode\":0,\"errorMessge\":\"登录成功\",\"data\":{\"uid\":\"42\",\"token\":\"t42\",\"nickname\":\"小明\"}}"
                        : "Bad Gateway");
            }
        });
        try {
            CoreService.getInstance().getLoginManager().login("13800000009", "123456");
            // The user id 42 and token t42 come from the data object behind the HTML noise.
            assertEquals("42", awaitEvent(LoginEvent.class, LoginEvent.EventType.LOGIN_SUCCESS).getUser().getUserId());
            assertEquals("t42", CoreService.getInstance().getLoginManager().getCurrentUser().getToken());

            CoreService.getInstance().getUserManager().getUserInfo();
            // A 502 gives the same message as a failed connection, not the server's text.
            assertEquals("网络连接失败，请稍后再试",
                    awaitEvent(UserEvent.class, UserEvent.EventType.FETCH_USERINFO_FAILED).getMsg());
        } finally {
            backend.stop(0);
        }
    }

    @Test
    public void anAnswerWithoutJsonOrASuccessWithoutItsDataIsAFailure() throws Exception {
        // Counts the info requests so that only the first one gets the empty body.
        final AtomicInteger infos = new AtomicInteger();
        HttpServer backend = backend(new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                boolean info = exchange.getRequestURI().getPath().equals("/apis/user/info");
                // The first /apis/user/info gets an empty 200 answer. Every other request, logins
                // included, gets errorCode 0 with no data field.
                answer(exchange, 200, info && infos.incrementAndGet() == 1 ? "" : "{\"errorCode\":0,\"errorMessge\":\"成功\"}");
            }
        });
        try {
            CoreService.getInstance().getLoginManager().login("13800000009", "123456");
            // A success code without data counts as a failed request.
            assertEquals("请求失败,请稍后重试", awaitEvent(LoginEvent.class, LoginEvent.EventType.LOGIN_FAILED).getMsg());
            // The third-party login reads its answer the same way and fails with the same message.
            CoreService.getInstance().getLoginManager().loginTencent("wechat", "wx-openid-9", "wx-token-9", "广东省");
            assertEquals("请求失败,请稍后重试", awaitEvent(LoginEvent.class, LoginEvent.EventType.LOGIN_FAILED).getMsg());

            CoreService.getInstance().getUserManager().getUserInfo();
            // The empty body is reported as a network failure, unlike the JSON without data on the
            // next call.
            assertEquals("网络连接失败，请稍后再试",
                    awaitEvent(UserEvent.class, UserEvent.EventType.FETCH_USERINFO_FAILED).getMsg());
            CoreService.getInstance().getUserManager().getUserInfo();
            assertEquals("请求失败,请稍后重试",
                    awaitEvent(UserEvent.class, UserEvent.EventType.FETCH_USERINFO_FAILED).getMsg());
        } finally {
            backend.stop(0);
        }
    }

    @Test
    public void aDownloadThatFailsOrBreaksOffLeavesNoFileAndTheNextOneGetsItWhole() throws Exception {
        // Counts requests per path: the first hit on each path fails and any later hit gets the
        // whole 5000 bytes.
        final Map<String, Integer> hits = new ConcurrentHashMap<>();
        final byte[] whole = new byte[5000];
        HttpServer backend = backend(new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                // merge stores and returns the new count, so a value above 1 means this path was
                // asked before.
                if (hits.merge(path, 1, Integer::sum) > 1) {
                    answer(exchange, 200, whole);
                } else if (path.equals("/missing.apk")) {
                    answer(exchange, 404, "Not Found".getBytes(StandardCharsets.UTF_8));
                } else {
                    // broken.apk's first answer declares 5000 bytes, sends 100 and then closes,
                    // which cuts the body off.
                    exchange.sendResponseHeaders(200, whole.length);
                    OutputStream out = exchange.getResponseBody();
                    out.write(whole, 0, 100);
                    out.flush();
                    exchange.close();
                }
            }
        });
        try {
            String dir = app().getCacheDir().getPath();
            // Each file is downloaded twice. The first try fails (404 or cut off) and the second
            // must give a file of exactly 5000 bytes, named by the MD5 of its URL. A length of
            // 5000 shows the failed try left nothing that was kept or appended to.
            for (String name : new String[]{"missing.apk", "broken.apk"}) {
                String url = "http://127.0.0.1:" + backend.getAddress().getPort() + "/" + name;
                CoreService.getInstance().getUserManager().downloadFile(url, dir);
                awaitEvent(FileEvent.class, FileEvent.EventType.DOWNLAOD_FILE_FAILED);
                CoreService.getInstance().getUserManager().downloadFile(url, dir);
                awaitEvent(FileEvent.class, FileEvent.EventType.DOWNLAOD_FILE_SUCCES);
                assertEquals(name, whole.length, new File(dir, MD5Util.getMD5(url)).length());
            }
            // At least one progress event was posted while the files came in.
            awaitEvent(FileEvent.class, FileEvent.EventType.DOWNLAOD_FILE_PROGRESS);
            // events.all holds every event recorded during the test; none of them may be an avatar
            // upload success.
            for (Object event : events.all) {
                assertFalse("a download is no avatar upload", event instanceof FileEvent
                        && ((FileEvent) event).getEvent() == FileEvent.EventType.UPLOAD_AVATAR_SUCCES);
            }
        } finally {
            backend.stop(0);
        }
    }

    /** A backend on a free port of 127.0.0.1, with the app's CoreService pointed at it. */
    private static HttpServer backend(HttpHandler handler) throws IOException {
        // Port 0 lets the system choose a free port; the real port is read back from getAddress.
        HttpServer backend = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        backend.createContext("/", handler);
        backend.start();
        // From here on, every manager request goes to this server.
        CoreService.getInstance().init(RuntimeEnvironment.getApplication(), BuildConfig.VERSION_NAME, "127.0.0.1",
                backend.getAddress().getPort());
        return backend;
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        answer(exchange, status, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
        // For HttpServer, a length of -1 means no body; 0 would mean a chunked body of any length.
        // An empty body is therefore sent as -1.
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        // Closing the response stream ends the exchange.
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
