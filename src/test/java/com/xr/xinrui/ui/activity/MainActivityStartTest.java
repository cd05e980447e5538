/*
 * Tests MainActivity's start-up routing. With no stored login it starts LoginActivity. When a
 * phone and password the backend knows are stored, it signs in again by itself, replacing the
 * stored token.
 */
package com.xr.xinrui.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.xr.commonlib.bean.UserInfo;
import com.xr.commonlib.utils.cache.SPUtil;
import com.xr.test.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.backend.BackendServer;

/** The start: MainActivity sends a new user to LoginActivity and signs a known one in again by itself. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {

    private BackendServer server;

    @Before
    public void setUp() {
        server = TestHost.backend();
    }

    @Test
    public void newUserGetsTheLoginScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first activity started is the login screen.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void storedLoginSignsInAgain() {
        String phone = "13800000009";
        // The same credentials are registered on the server and stored locally, together with a
        // token the new sign-in must replace.
        server.addUser(phone, "secret9");
        UserInfo stored = new UserInfo();
        stored.setPhone(phone);
        stored.setPasswrod("secret9");
        SPUtil.setUserInfo(stored);
        SPUtil.setToken("stale-token");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A changed token marks that the automatic sign-in has finished.
        TestHost.idleUntil(() -> !"stale-token".equals(SPUtil.getToken()));
        assertNotEquals("", SPUtil.getToken());
        assertEquals(phone, SPUtil.getUserInfo().getPhone());
        // Drains every activity started during the start and checks each one against
        // LoginActivity.
        for (Intent started; (started = shadowOf(main).getNextStartedActivity()) != null; ) {
            assertNotEquals(LoginActivity.class.getName(), String.valueOf(started.getComponent()));
        }
    }
}
