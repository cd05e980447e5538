/*
 * Drives the points screen (IntegralSigninActivity2) and the shipping-address editor with
 * Robolectric against the backend from TestHost, reaching each screen through MainActivity's
 * fourth bottom tab as a user would. Tests click real views and then call settle, which idles the
 * main looper until no LoadingDialog is showing, so each assertion sees the server's answer. The
 * exchange test chains the points screen to the address editor: it reads the intent started for
 * result, builds that activity itself, and hands the editor's result back with receiveResult.
 * Balances are checked on the live screen and again on a freshly built one (reopen), so the screen
 * is compared with what the server stored. Helpers fill, pickRegion and refused operate the
 * address form, and requests counts LoadingDialogs shown as the number of requests sent.
 */
package com.xr.xinrui.ui.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.xr.commonlib.dialog.LoadingDialog;
import com.xr.commonlib.utils.cache.SPUtil;
import com.xr.commonlib.widget.pull.PullToRefreshRecyclerView;
import com.xr.test.TestHost;
import com.xr.xinrui.R;
import com.xr.xinrui.ui.activity.MainActivity;
import com.xr.xinrui.ui.preview.ImagePreviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.backend.BackendServer;

/** Points: daily sign-in and its rules, goods exchange with a shipping address and its history, the address itself. */
@RunWith(RobolectricTestRunner.class)
public class PointsJobsTest {

    /**
     * Backend handle from TestHost.backend(); the exchange test uses it to credit gold to a
     * phone's account without going through the UI.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        // Each test below signs in a different phone number.
        server = TestHost.backend();
    }

    @Test
    public void dailySignInOnceADayWithTheRules() {
        TestHost.signIn("13800001401");
        // loaded waits until the goods list has laid out rows, then for any pending requests, so
        // the balance read next comes from the server.
        IntegralSigninActivity2 sign = loaded((IntegralSigninActivity2) openFromSettings(R.id.tv_mine_sign));
        assertEquals("0", text(sign, R.id.tv_sign_can_money));
        assertEquals(View.VISIBLE, sign.findViewById(R.id.tv_sign).getVisibility());
        assertEquals(4, ((RecyclerView) sign.findViewById(R.id.exchange_recyclerview)).getAdapter().getItemCount());
        assertTrue(((RecyclerView) sign.findViewById(R.id.top_recyclerview)).getAdapter().getItemCount() > 0);

        // The sign-in goes to the server; settle waits for the reply before the balance, total and
        // day count are read.
        sign.findViewById(R.id.tv_sign).performClick();
        settle();
        assertEquals("10", text(sign, R.id.tv_sign_can_money));
        assertEquals("10", text(sign, R.id.tv_sign_integral));
        assertEquals("1", text(sign, R.id.tv_sign_day));
        assertEquals(View.GONE, sign.findViewById(R.id.tv_sign).getVisibility());

        // the same day again: the button stays hidden, and a sign-in sent anyway is refused by the server
        IntegralSigninActivity2 again = reopen();
        assertEquals("10", text(again, R.id.tv_sign_can_money));
        // On a fresh load the button is INVISIBLE rather than GONE; performClick does not check
        // visibility, so the click below still sends a sign-in and reaches the server's refusal.
        assertEquals(View.INVISIBLE, again.findViewById(R.id.tv_sign).getVisibility());
        again.findViewById(R.id.tv_sign).performClick();
        settle();
        // The toast text is the server's refusal message.
        assertEquals("今天已经签到过了", TestHost.toast());
        assertEquals("10", text(again, R.id.tv_sign_can_money));
        // A newly built screen reads the balance from the server, proving the refused sign-in
        // granted nothing.
        assertEquals("10", text(reopen(), R.id.tv_sign_can_money));

        // the rules agree with the 10 gold the server grants
        again.findViewById(R.id.tv_sign_rule).performClick();
        // The rules dialog is the most recent dialog shown, so getLatestDialog returns it.
        Dialog rules = ShadowDialog.getLatestDialog();
        assertTrue(rules.isShowing());
        assertTrue(text(rules.findViewById(R.id.tv_sign_rule_content)).contains("10金币"));
        rules.findViewById(R.id.tv_sign_rule_close).performClick();
        assertFalse(rules.isShowing());
    }

    @Test
    public void exchangeNeedsTheGoldThenAnAddressAndIsListedInPages() {
        String phone = "13800001402";
        TestHost.signIn(phone);
        // Credited before the screen opens, so the first load shows 20.
        server.addGold(phone, 20);
        IntegralSigninActivity2 poor = loaded((IntegralSigninActivity2) openFromSettings(R.id.tv_mine_sign));
        goodsView(poor, 0, R.id.tv_exchange).performClick();        // 20 gold against 30
        assertEquals("金币不足", TestHost.toast());
        // The screen refuses locally: no activity is started, so no address is asked for.
        assertNull(shadowOf(poor).getNextStartedActivity());
        // One sign-in adds 10, making 30, exactly the price of goods 0.
        poor.findViewById(R.id.tv_sign).performClick();             // 10 more: now enough
        settle();
        goodsView(poor, 0, R.id.tv_exchange).performClick();
        assertEquals(EditorShipAddrActivity.class.getName(),
                shadowOf(poor).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // Balance math: 30 is still held, because the exchange above was never completed with an
        // address; 30 + 610 = 640. After one exchange that leaves 610, and after 20 more it leaves
        // 10, which matches the later assertions.
        server.addGold(phone, 30 * 20 + 10);
        IntegralSigninActivity2 sign = reopen();
        // Tapping the goods image opens the preview with the image's URL in the "data" extra.
        goodsView(sign, 0, R.id.iv_project_img).performClick();
        Intent preview = shadowOf(sign).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertTrue(preview.getStringExtra("data").endsWith("files/goods.png"));

        goodsView(sign, 0, R.id.tv_exchange).performClick();
        Intent toAddress = shadowOf(sign).getNextStartedActivityForResult().intent;
        // getIntExtra defaults to 0, so reading 1 shows the exchange flow set entry_type
        // explicitly.
        assertEquals(1, toAddress.getIntExtra("entry_type", 0));
        // Robolectric only records started activities, so the test builds the editor itself from
        // the recorded intent.
        EditorShipAddrActivity addr = (EditorShipAddrActivity) start(toAddress);
        settle();
        fill(addr, R.id.et_name, "张三");
        fill(addr, R.id.et_phone, "13900000000");
        pickRegion(addr, "广东省", "广州市", "天河区");
        fill(addr, R.id.et_address, "天河路1号");
        addr.findViewById(R.id.tv_save).performClick();
        settle();
        // A completed save finishes the editor with RESULT_OK and a result intent. Fed back to the
        // points screen, that result triggers the exchange.
        assertTrue(addr.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(addr).getResultCode());
        Intent result = shadowOf(addr).getResultIntent();
        shadowOf(sign).receiveResult(toAddress, Activity.RESULT_OK, result);
        settle();
        assertEquals("兑换成功", TestHost.toast());
        // the screen shows the server's balance after the exchange
        assertEquals(String.valueOf(30 * 20 + 10), text(sign, R.id.tv_sign_can_money));
        assertEquals(String.valueOf(30 * 20 + 10), text(reopen(), R.id.tv_sign_can_money));

        // 20 more, so the history has two pages of 20
        for (int i = 0; i < 20; i++) {
            goodsView(sign, 0, R.id.tv_exchange).performClick();
            shadowOf(sign).receiveResult(shadowOf(sign).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
            settle();
        }
        // 10 gold left: the screen's own check refuses the next one before the address screen
        assertEquals("10", text(sign, R.id.tv_sign_can_money));
        // Clears any recorded starts, so the null check below reflects only this click.
        shadowOf(sign).clearNextStartedActivities();
        goodsView(sign, 0, R.id.tv_exchange).performClick();
        assertEquals("金币不足", TestHost.toast());
        assertNull(shadowOf(sign).getNextStartedActivity());
        sign.findViewById(R.id.tv_exchange_record).performClick();
        // The history opens in a dialog; its list id is spelled recvclerview in the layout.
        PullToRefreshRecyclerView pull = ShadowDialog.getLatestDialog().findViewById(R.id.recvclerview);
        RecyclerView list = pull.getmRefreshContentView();
        BaseQuickAdapter<?, ?> rows = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // The first page holds 20 rows.
        TestHost.idleUntil(() -> rows.getData().size() == 20);
        View row = list.getLayoutManager().findViewByPosition(0);
        assertEquals("测距仪挂绳*1", text(row.findViewById(R.id.tv_project_num)));
        assertFalse(text(row.findViewById(R.id.tv_time)).isEmpty());
        String token = SPUtil.getToken();
        // With a bad token the server refuses page 2. The test waits for the refusal toast,
        // restores the token and pulls again, expecting the same page to load rather than be
        // skipped.
        SPUtil.setToken("expired");                                 // the server refuses page 2: the pull ends, a new pull loads it
        pull.autoLoadMore();
        TestHost.idleUntil(() -> "登录已失效，请重新登录".equals(TestHost.toast()));
        SPUtil.setToken(token);
        pull.autoLoadMore();
        // 20 rows from page 1 plus the single row on page 2 make 21.
        TestHost.idleUntil(() -> rows.getData().size() == 21);
        // A pull past the last page. The test then waits 500 ms of wall time so any late reply
        // could arrive before the count is checked.
        pull.autoLoadMore();                                        // past the last page: nothing more
        long end = System.currentTimeMillis() + 500;
        TestHost.idleUntil(() -> System.currentTimeMillis() >= end);
        assertEquals(21, rows.getData().size());
    }

    @Test
    public void shippingAddressRefusesEachEmptyFieldThenIsKept() {
        TestHost.signIn("13800001403");
        // Opened from Settings, so the intent carries no entry_type extra.
        EditorShipAddrActivity addr = (EditorShipAddrActivity) openFromSettings(R.id.tv_mine_address);
        settle();
        // A new account starts with an empty form.
        assertEquals("", text(addr.findViewById(R.id.et_name)));
        // name, phone, region (picked, typing does not count), detail: each missing one is refused before sending
        refused(addr, "请输入姓名");
        fill(addr, R.id.et_name, "李四");
        refused(addr, "请输入手机号");
        fill(addr, R.id.et_phone, "13700000000");
        // Text typed into et_provinces does not satisfy the region check; only a pick from the
        // region picker does.
        fill(addr, R.id.et_provinces, "河南省");
        refused(addr, "请选择地区");
        // The province wheel offered 31 entries before any turn.
        assertEquals(31, pickRegion(addr, "河南省", "郑州市", "金水区").length);
        refused(addr, "请输入详细地址");
        fill(addr, R.id.et_address, "长安街2号");
        addr.findViewById(R.id.tv_save).performClick();
        settle();
        assertTrue(addr.isFinishing());

        // A second editor loads the saved address from the server; the region shows as its three
        // parts joined by spaces.
        EditorShipAddrActivity next = (EditorShipAddrActivity) openFromSettings(R.id.tv_mine_address);
        settle();
        assertEquals("李四", text(next.findViewById(R.id.et_name)));
        assertEquals("13700000000", text(next.findViewById(R.id.et_phone)));
        assertEquals("河南省 郑州市 金水区", text(next.findViewById(R.id.et_provinces)));
        assertEquals("长安街2号", text(next.findViewById(R.id.et_address)));
    }

    // ---------------------------------------------------------------- the user's steps

    /** MainActivity → Settings tab → the control's screen, as the user reaches it. */
    private static Activity openFromSettings(int control) {
        // A new MainActivity each time; setup() runs it to the resumed state.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.custom_bottom_tab)).getChildAt(3).performClick();
        // Lets the tab switch finish before the control is looked up.
        shadowOf(main.getMainLooper()).idle();
        // getNextStartedActivity removes the intent it returns, so this empty loop drains every
        // start queued during MainActivity's startup. The intent read after the click is then the
        // control's own.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // drop what the start itself opened
        }
        main.findViewById(control).performClick();
        return start(shadowOf(main).getNextStartedActivity());
    }

    /**
     * Builds whichever activity the intent names. An unknown class name becomes an AssertionError,
     * so the test fails instead of throwing a checked exception.
     */
    private static Activity start(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Built without an intent, as a cold open of the points screen, then waited on like the first
     * open.
     */
    private static IntegralSigninActivity2 reopen() {
        return loaded(Robolectric.buildActivity(IntegralSigninActivity2.class).setup().get());
    }

    private static IntegralSigninActivity2 loaded(IntegralSigninActivity2 a) {
        // Child views appear only after the goods request has been answered and the rows laid out.
        TestHost.idleUntil(() -> ((RecyclerView) a.findViewById(R.id.exchange_recyclerview)).getChildCount() > 0);
        settle();
        return a;
    }

    private static View goodsView(Activity a, int position, int id) {
        RecyclerView goods = a.findViewById(R.id.exchange_recyclerview);
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // callers must have waited with loaded first.
        return goods.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /**
     * Sets the text directly; no key events or input filters are involved.
     */
    private static void fill(Activity a, int id, String value) {
        ((TextView) a.findViewById(id)).setText(value);
    }

    /** et_provinces → the region picker → its wheels turned to province, city and district → 确定; returns the provinces offered. */
    private static String[] pickRegion(Activity a, String... region) {
        a.findViewById(R.id.et_provinces).performClick();
        // The region picker is the dialog just shown by the click above.
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        // The wheels are collected depth-first. The loop below assumes this order is province,
        // city, district.
        wheels(picker.getWindow().getDecorView(), wheels);
        // Read before any wheel turns, so this is the full province list.
        String[] provinces = wheels.get(0).getDisplayedValues();
        for (int i = 0; i < region.length; i++) {
            // indexOf gives −1 when the name is not offered, and the assertion then fails with
            // that name as its message.
            int value = Arrays.asList(wheels.get(i).getDisplayedValues()).indexOf(region[i]);
            assertTrue(region[i], value >= 0);
            // as a turn of the wheel by the user: the wheels to its right follow
            ReflectionHelpers.callInstanceMethod(wheels.get(i), "setValueInternal",
                    ClassParameter.from(int.class, value), ClassParameter.from(boolean.class, true));
        }
        // Confirming writes the picked region into et_provinces.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the confirm callback posted to the main looper before the caller reads the field.
        shadowOf(a.getMainLooper()).idle();
        return provinces;
    }

    /**
     * Recursive walk of the view tree. A NumberPicker is not searched further, so only outer
     * wheels are collected.
     */
    private static void wheels(View view, List<NumberPicker> found) {
        if (view instanceof NumberPicker) {
            found.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                wheels(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    /** tv_save is refused on the screen with the message: no request goes out and the screen stays. */
    private static void refused(Activity a, String message) {
        // Count taken before the click; an unchanged count after it means no LoadingDialog was
        // shown.
        int sent = requests();
        a.findViewById(R.id.tv_save).performClick();
        settle();
        assertEquals(message, TestHost.toast());
        assertEquals(sent, requests());
        assertFalse(a.isFinishing());
    }

    /** Requests sent with a loading dialog so far. */
    private static int requests() {
        // ShadowDialog.getShownDialogs keeps dismissed dialogs too, so this is a running total of
        // requests, not the number in flight.
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof LoadingDialog) n++;
        }
        return n;
    }

    /** Waits until every request sent with a loading dialog has been answered. */
    private static void settle() {
        // True at once when no request is in flight. Otherwise it waits until every LoadingDialog
        // has been dismissed.
        TestHost.idleUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof LoadingDialog && d.isShowing()) return false;
            }
            return true;
        });
    }

    private static String text(Activity a, int id) {
        return text(a.findViewById(id));
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }
}
