/*
 * Runs HttpUtil.post against a local JDK HttpServer to check what RetrofitNetworkIml sends and how
 * it parses the reply. The server handler records the request path and the form fields of the
 * body. It then answers with the next queued reply, so each request needs a reply queued before it
 * is made. setUp swaps RestClient.mInstance for one pointed at that server, and tearDown restores
 * the previous instance.
 */
package com.xr.commonlib.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.xr.commonlib.bean.UserInfo;
import com.xr.commonlib.utils.cache.SPUtil;
import com.xr.test.TestHost;
import com.xr.xinrui.bean.request.RegisterReq;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayDeque;
import java.util.Map;
import java.util.Queue;
import java.util.TreeMap;

/** Issue 3: RetrofitNetworkIml signs a bean's @RequestParam fields with the token and parses {code,msg,data} into the @HttpGeneric type. */
@RunWith(RobolectricTestRunner.class)
public class SignedRequestTest {

    private HttpServer server;
    private RestClient before;
    /**
     * A TreeMap keeps field names sorted, so its toString gives a fixed order to compare against.
     */
    private final Map<String, String> sent = new TreeMap<>();
    private final Queue<String> replies = new ArrayDeque<>();
    private String path;

    @Before
    public void setUp() throws Exception {
        TestHost.backend();
        // Port 0 lets the system pick a free port, which is read back from getAddress when
        // building the client URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            path = ex.getRequestURI().getPath();
            // The body is parsed as form-urlencoded data: pairs split on &, name and value split
            // on the first =, and each part URL-decoded.
            for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] kv = pair.split("=", 2);
                sent.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
            // remove throws when the queue is empty, so each expected request must have a reply
            // added before it is sent.
            byte[] body = replies.remove().getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        before = RestClient.mInstance;
        RestClient.mInstance = new RestClient("http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void tearDown() {
        RestClient.mInstance = before;
        server.stop(0);
    }

    @Test
    public void signsFieldsAndParsesTheGenericBean() throws Exception {
        // The stored token is sent as an ordinary field and signed together with the bean's
        // fields.
        SPUtil.setToken("tok1");
        RegisterReq req = new RegisterReq();
        req.phone = "13800000000";
        req.passwrod = "pw";
        req.code = "123456"; // name stays null: not sent
        replies.add("{\"code\":0,\"msg\":\"ok\",\"data\":{\"nickname\":\"小王\",\"token\":\"tok2\"}}");
        Object[] got = new Object[2];
        HttpUtil.post("user/register", req, new DefNetCallback<NetBaseBean<UserInfo>>() {
            @Override
            public void onSuccess(NetBaseBean<UserInfo> bean) {
                got[0] = bean.getData();
            }

            @Override
            public void onFailure(int code, String msg) {
                got[1] = code + " " + msg;
            }
        });
        TestHost.idleUntil(() -> got[0] != null || got[1] != null);
        assertEquals("/user/register", path);
        // sign is taken out so that the remaining map holds exactly the fields that were signed.
        String sign = sent.remove("sign");
        assertEquals("{code=123456, passwrod=pw, phone=13800000000, token=tok1}", sent.toString());
        // The expected signature is built as follows: fields sorted by name as name=value, joined
        // by &, with the fixed suffix appended, then MD5 as 32 lowercase hex digits; %032x keeps
        // leading zeros.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5")
                .digest("code=123456&passwrod=pw&phone=13800000000&token=tok1&YOUR_SIGN_KEY".getBytes(StandardCharsets.UTF_8))));
        assertEquals(md5, sign);
        assertTrue(got[0] instanceof UserInfo);
        assertEquals("小王", ((UserInfo) got[0]).getNickname());
        assertEquals("tok2", ((UserInfo) got[0]).getToken());
        // a release build logs neither the sent token and password nor the reply
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // String.valueOf turns a null log message into "null" instead of failing.
            String msg = String.valueOf(item.msg);
            assertFalse(msg, msg.contains("tok1") || msg.contains("tok2") || msg.contains("passwrod"));
        }

        // a non-zero code reaches onFailure with the server's message
        replies.add("{\"code\":1001,\"msg\":\"验证码错误\",\"data\":\"\"}");
        // Cleared so that the wait below can only end through the second call's callbacks.
        got[0] = null;
        HttpUtil.post("user/register", req, new DefNetCallback<NetBaseBean<UserInfo>>() {
            @Override
            public void onSuccess(NetBaseBean<UserInfo> bean) {
                got[0] = bean;
            }

            @Override
            public void onFailure(int code, String msg) {
                got[1] = code + " " + msg;
            }
        });
        TestHost.idleUntil(() -> got[0] != null || got[1] != null);
        assertNull(got[0]);
        // onFailure receives the reply's code and msg exactly as the server sent them.
        assertEquals("1001 验证码错误", got[1]);
    }
}
