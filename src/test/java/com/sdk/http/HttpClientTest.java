package com.sdk.http;

import com.normelor.app.BuildConfig;
import com.normelor.app.ServerTest;
import com.sdk.event.user.LoginEvent;
import com.sdk.event.user.UserEvent;
import com.sdk.facade.CoreService;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;

/**
 * HttpClient's reading of answers that the managers rest on, against a backend that answers as a real one may: text
 * before the JSON of a POST answer, and a status other than 200.
 */
public class HttpClientTest extends ServerTest {

    @Test
    public void aPostAnswerIsReadFromItsFirstBraceAndANon200AnswerIsAFailure() throws Exception {
        HttpServer backend = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        backend.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                boolean login = exchange.getRequestURI().getPath().equals("/apis/user/login");
                byte[] body = (login ? "\ufeff<br />\n<b>Notice</b>: Undefined index: device_type<br />\n"
                        + "{\"errorCode\":0,\"errorMessge\":\"登录成功\",\"data\":{\"uid\":\"42\",\"token\":\"t42\",\"nickname\":\"小明\"}}"
                        : "Bad Gateway").getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(login ? 200 : 502, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        backend.start();
        try {
            CoreService.getInstance().init(RuntimeEnvironment.getApplication(), BuildConfig.VERSION_NAME, "127.0.0.1",
                    backend.getAddress().getPort());
            CoreService.getInstance().getLoginManager().login("13800000009", "123456");
            assertEquals("42", awaitEvent(LoginEvent.class, LoginEvent.EventType.LOGIN_SUCCESS).getUser().getUserId());
            assertEquals("t42", CoreService.getInstance().getLoginManager().getCurrentUser().getToken());

            CoreService.getInstance().getUserManager().getUserInfo();
            assertEquals("网络连接失败，请稍后再试",
                    awaitEvent(UserEvent.class, UserEvent.EventType.FETCH_USERINFO_FAILED).getMsg());
        } finally {
            backend.stop(0);
        }
    }
}
