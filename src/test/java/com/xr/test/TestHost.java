package com.xr.test;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.Utils;
import com.xr.commonlib.bean.UserInfo;
import com.xr.commonlib.http.HttpConfig;
import com.xr.commonlib.utils.cache.SPUtil;
import com.xr.commonlib.utils.json.JSONUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stub.backend.BackendServer;

/** What the tests share: the backend replacement the app is pointed at, and waiting on the main looper. */
public final class TestHost {

    private static BackendServer server;

    private TestHost() {
    }

    /** Points the app at -Dxr.backend, or at the backend replacement started once on a free port; call it first. */
    public static BackendServer backend() {
        String url = System.getProperty("xr.backend");
        if (url == null || url.isEmpty()) {
            if (server == null) {
                try {
                    server = BackendServer.start(0);
                } catch (java.io.IOException e) {
                    throw new IllegalStateException(e);
                }
            }
            url = server.url();
        }
        HttpConfig.BASE_URL = url;
        // what utilcodex's provider does when a phone starts the app (Robolectric creates no provider up front)
        Utils.init(RuntimeEnvironment.getApplication());
        // FileProvider keeps the roots it read first, while each test gets new storage folders
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return server;
    }

    /** A user the backend knows, stored as signed in, as LoginActivity leaves it. */
    public static UserInfo signIn(String phone) {
        BackendServer s = backend();
        String token = s.addUser(phone, "pass" + phone);
        UserInfo user = JSONUtil.parseObject("{\"phone\":\"" + phone + "\",\"passwrod\":\"pass" + phone
                + "\",\"token\":\"" + token + "\"}", UserInfo.class);
        SPUtil.setUserInfo(user);
        SPUtil.setToken(token);
        return user;
    }

    /** The bytes a URL serves. */
    public static byte[] fetch(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** The text of the latest toast, or null. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        TextView text = toast == null ? null : toast.getView().findViewById(android.R.id.message);
        return text == null ? null : text.getText().toString();
    }

    /** Runs the main looper (and its delayed tasks) until the condition holds, or fails after 10 s. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting on the main looper");
    }
}
