/*
 * Runs the account flows through real activities under Robolectric, against the backend from
 * TestHost: sign-in, registration, password reset, the agreements, log-out, and the screens' own
 * input checks. Screens are reached the way a user reaches them. A click starts an activity, and
 * open takes that intent from the shadow and builds the activity from it. type fills the fields,
 * and each wait goes through TestHost.idleUntil on a toast, a finishing screen or stored state.
 * Most outcomes are read from SPUtil's stored token and user and from the latest toast text.
 */
package com.xr.xinrui.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.xr.commonlib.http.DefNetCallback;
import com.xr.commonlib.http.HttpUtil;
import com.xr.commonlib.http.NetBaseBean;
import com.xr.commonlib.utils.cache.SPUtil;
import com.xr.test.TestHost;
import com.xr.xinrui.R;
import com.xr.xinrui.bean.request.GetUserInfoReq;
import com.xr.xinrui.ui.activity.protocol.PriviateProtocolActivity;
import com.xr.xinrui.ui.activity.protocol.UserProtocolActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

import stub.backend.BackendServer;

/** Account jobs run as a user runs them: from the start through LoginActivity and its screens, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    private BackendServer server;

    @Before
    public void setUp() {
        // Called before any screen is built, because backend sets the base URL that every request
        // in the test uses.
        server = TestHost.backend();
    }

    /** Job 1 and issue 8: a wrong password ends in the server's message and no login; the right one stores user and token and returns. */
    @Test
    public void signIn() {
        server.addUser("13800000101", "secret1");
        // Starting from MainActivity covers the path that opens LoginActivity; open asserts it was
        // the next screen started.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LoginActivity login = open(main, LoginActivity.class);
        signIn(login, "13800000101", "wrong");
        TestHost.idleUntil(() -> "密码错误".equals(TestHost.toast()));
        // After the refused password the token is still empty and the login screen stays open.
        assertEquals("", SPUtil.getToken());
        assertFalse(login.isFinishing());

        signIn(login, "13800000101", "secret1");
        // The right password ends with the login screen finishing itself.
        TestHost.idleUntil(login::isFinishing);
        assertNotEquals("", SPUtil.getToken());
        assertEquals("13800000101", SPUtil.getUserInfo().getPhone());
        assertEquals("secret1", SPUtil.getUserInfo().getPasswrod());
    }

    /** Job 2: the code the backend issued (countdown running) creates the account, signs in, and closes the login screen too. */
    @Test
    public void register() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_register).performClick();
        RegisterActivity reg = open(login, RegisterActivity.class);
        type(reg, R.id.et_phone, "13800000102");
        TextView getCode = reg.findViewById(R.id.tv_get_vercode);
        getCode.performClick();
        // The countdown label ending in 秒后获取 shows that the code request has completed, so
        // lastCode can be read next.
        TestHost.idleUntil(() -> getCode.getText().toString().endsWith("秒后获取"));
        type(reg, R.id.et_verify_code, server.lastCode("13800000102"));
        type(reg, R.id.et_pass, "pw102");
        reg.findViewById(R.id.iv_register).performClick();
        TestHost.idleUntil(reg::isFinishing);
        // RESULT_OK is the result the login screen acts on below.
        assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());
        assertNotEquals("", SPUtil.getToken());
        assertEquals("13800000102", SPUtil.getUserInfo().getPhone());

        // The result is handed to the login screen through its shadow, and on RESULT_OK it
        // finishes.
        shadowOf(login).receiveResult(reg.getIntent(), Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());
    }

    /** Job 3: after the reset, the new password signs in and the old one doesn't. */
    @Test
    public void resetPassword() {
        server.addUser("13800000103", "old103");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_forget_pass).performClick();
        ForgetPassActivity forget = open(login, ForgetPassActivity.class);
        type(forget, R.id.et_phone, "13800000103");
        forget.findViewById(R.id.tv_get_vercode).performClick();
        // This flow waits on the backend having issued a code instead of on the countdown label.
        TestHost.idleUntil(() -> server.lastCode("13800000103") != null);
        type(forget, R.id.et_verify_code, server.lastCode("13800000103"));
        type(forget, R.id.et_pass, "new103");
        forget.findViewById(R.id.iv_register).performClick();
        TestHost.idleUntil(forget::isFinishing);

        // The old password now draws the wrong-password toast, and then the new one signs in.
        signIn(login, "13800000103", "old103");
        TestHost.idleUntil(() -> "密码错误".equals(TestHost.toast()));
        signIn(login, "13800000103", "new103");
        TestHost.idleUntil(login::isFinishing);
        assertNotEquals("", SPUtil.getToken());
    }

    /** Job 4: both agreements open with their texts; without agreement sign-in is refused, agreeing again lets it through. */
    @Test
    public void agreements() {
        server.addUser("13800000104", "pw104");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_user_protocol).performClick();
        // shows searches the whole window for a text view whose text equals the string resource
        // exactly.
        assertTrue(shows(open(login, UserProtocolActivity.class), login.getString(R.string.user_protocol_content)));
        login.findViewById(R.id.tv_private_protocol).performClick();
        assertTrue(shows(open(login, PriviateProtocolActivity.class), login.getString(R.string.private_protocol_content)));

        View agree = login.findViewById(R.id.iv_protocol_checked);
        // On a fresh screen agreement starts checked, so this first click withdraws it.
        agree.performClick();
        signIn(login, "13800000104", "pw104");
        assertNull(ShadowDialog.getLatestDialog()); // no request: it would show the loading dialog
        TestHost.idleUntil(() -> "请阅读协议并同意".equals(TestHost.toast()));
        // A second click agrees again, and the same credentials then go through.
        agree.performClick();
        signIn(login, "13800000104", "pw104");
        TestHost.idleUntil(login::isFinishing);
        assertNotEquals("", SPUtil.getToken());
    }

    /** Job 6: Settings → 退出登录 → 确定 forgets the login, opens LoginActivity, and the old token is no longer sent. */
    @Test
    public void logOut() {
        // TestHost.signIn stores a user and token the way a completed login leaves them.
        String first = TestHost.signIn("13800000106").getToken();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestHost.idleUntil(() -> !first.equals(SPUtil.getToken())); // the start has signed in again
        ((ViewGroup) main.findViewById(R.id.custom_bottom_tab)).getChildAt(3).performClick();
        // The logout view may not exist until the settings tab's content is attached, hence the
        // wait.
        TestHost.idleUntil(() -> main.findViewById(R.id.tv_logout) != null);
        main.findViewById(R.id.tv_logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestHost.idleUntil(() -> !SPUtil.isLogin());
        assertEquals("", SPUtil.getToken());
        Intent next;
        // If no LoginActivity intent is found, next ends as null and the assertion below fails.
        while ((next = shadowOf(main).getNextStartedActivity()) != null
                && !LoginActivity.class.getName().equals(next.getComponent().getClassName())) {
            // skips what the start opened before
        }
        assertNotNull(next);

        // Zero means no callback yet; success is recorded as -1 so it cannot be mistaken for an
        // error code.
        AtomicInteger failure = new AtomicInteger();
        HttpUtil.post("user/detail", new GetUserInfoReq(), new DefNetCallback<NetBaseBean>() {
            @Override
            public void onSuccess(NetBaseBean bean) {
                failure.set(-1);
            }

            @Override
            public void onFailure(int code, String msg) {
                failure.set(code);
            }
        });
        TestHost.idleUntil(() -> failure.get() != 0);
        // After log-out the request no longer carries the old token, and the backend answers 401.
        assertEquals(401, failure.get());
    }

    /** The screens' own checks refuse empty fields and a phone not 11 digits without a request; a wrong code gets the server's message. */
    @Test
    public void checksAndWrongCodes() {
        server.addUser("13800000107", "pw107");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        refused("请输入账号", () -> signIn(login, "", "pw107"));
        refused("请输入密码", () -> signIn(login, "13800000107", ""));
        login.findViewById(R.id.tv_register).performClick();
        RegisterActivity reg = open(login, RegisterActivity.class);
        // Ten digits, one short, so the code button refuses with 请输入账号 and the backend issues no
        // code.
        type(reg, R.id.et_phone, "1380000010");
        refused("请输入账号", () -> reg.findViewById(R.id.tv_get_vercode).performClick());
        assertNull(server.lastCode("1380000010"));
        type(reg, R.id.et_phone, "13800000108");
        // The checks run in field order: with the phone now valid, the empty code is reported
        // first, and then the empty password.
        refused("请输入验证码", () -> reg.findViewById(R.id.iv_register).performClick());
        type(reg, R.id.et_verify_code, "1");
        refused("请输入密码", () -> reg.findViewById(R.id.iv_register).performClick());
        assertNull(ShadowDialog.getLatestDialog()); // none of these sent a request

        reg.findViewById(R.id.tv_get_vercode).performClick();
        TestHost.idleUntil(() -> server.lastCode("13800000108") != null);
        // wrong returns a code that is guaranteed to differ from the issued one, so the server
        // must reject it.
        type(reg, R.id.et_verify_code, wrong(server.lastCode("13800000108")));
        type(reg, R.id.et_pass, "pw108");
        reg.findViewById(R.id.iv_register).performClick();
        TestHost.idleUntil(() -> "验证码错误".equals(TestHost.toast()));
        assertFalse(reg.isFinishing());
        assertEquals("", SPUtil.getToken());

        login.findViewById(R.id.tv_forget_pass).performClick();
        ForgetPassActivity forget = open(login, ForgetPassActivity.class);
        type(forget, R.id.et_phone, "13800000107");
        forget.findViewById(R.id.tv_get_vercode).performClick();
        TestHost.idleUntil(() -> server.lastCode("13800000107") != null);
        type(forget, R.id.et_verify_code, wrong(server.lastCode("13800000107")));
        type(forget, R.id.et_pass, "new107");
        // The 验证码错误 toast from the register screen is still the latest one, so it is reset before
        // waiting for the new one.
        ShadowToast.reset();
        forget.findViewById(R.id.iv_register).performClick();
        TestHost.idleUntil(() -> "验证码错误".equals(TestHost.toast()));
        assertFalse(forget.isFinishing());
    }

    /**
     * Resetting first means only a toast shown by this action can end the wait.
     */
    private static void refused(String message, Runnable action) {
        ShadowToast.reset();
        action.run();
        TestHost.idleUntil(() -> message.equals(TestHost.toast()));
    }

    private static String wrong(String code) {
        // e.g. an issued code of 000000 gives 111111, and any other code gives 000000.
        return "000000".equals(code) ? "111111" : "000000";
    }

    /**
     * Takes the next intent started from the given activity, asserts that it targets the expected
     * screen, and builds that screen from the intent itself.
     */
    static <T extends Activity> T open(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** The text of the last toast: ToastUtils shows its message in a view of its own. */
    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Fills both fields and clicks the login button without waiting; callers wait for the outcome
     * they expect.
     */
    static void signIn(LoginActivity login, String phone, String pass) {
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_pass, pass);
        login.findViewById(R.id.iv_login).performClick();
    }

    private static boolean shows(Activity screen, String text) {
        return shows(screen.getWindow().getDecorView(), text);
    }

    private static boolean shows(View view, String text) {
        // contentEquals compares characters only, so a styled CharSequence still matches a plain
        // string.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        // Searches child views depth-first, and the first match ends the search.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
