/*
 * Robolectric tests of the rangefinder link as driven from MainActivity's title Bluetooth icon.
 * They cover connecting, including the request to turn Bluetooth on, losing range, scans that find
 * nothing, the unit choice written to the device, and the frames the backend logs for the
 * signed-in phone. The test registers itself on the default EventBus, and onStatus appends each
 * BleStatusEvent's source string to status, which the unit test reads in order.
 * Ble.setRangefinderInRange(false) puts the rangefinder out of reach. tearDown restores range,
 * unregisters, destroys the current MainActivity and clears the readings property.
 */
package com.xr.xinrui.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.xr.commonlib.bean.eventbus.BleStatusEvent;
import com.xr.commonlib.bluetooth.BluetoothUtils;
import com.xr.test.TestHost;
import com.xr.xinrui.R;
import com.xr.xinrui.ui.activity.measure.MeasureDetailActivity;
import com.xr.xinrui.ui.activity.measure.MeasureTypeActivity;
import com.xr.xinrui.ui.activity.mine.UnitSettingActivity;
import com.xr.xinrui.utils.DeviceModelManager;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.com.heaton.blelibrary.ble.Ble;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stub.backend.BackendServer;

/** Rangefinder jobs begun on the main screen: connect (and lose) the link, set the unit, log the frames. */
@RunWith(RobolectricTestRunner.class)
public class RangefinderJobsTest {
    /**
     * Incremented by each setUp, so successive tests sign in as 13800000700, 13800000701 and so
     * on; logged() filters the server's logs by this phone.
     */
    private static int users;
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Source strings of BleStatusEvents in arrival order, filled by onStatus.
     */
    private final List<String> status = new ArrayList<>();
    private BackendServer server;
    private String phone;
    /**
     * Kept so that tearDown, and the test that recreates the main screen, can drive MainActivity's
     * lifecycle to destroy.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private ImageView bleIcon;

    @Subscribe
    public void onStatus(BleStatusEvent event) {
        status.add(event.bleStatusBean.getSourceStr());
    }

    @Before
    public void setUp() {
        server = TestHost.backend();
        phone = "1380000070" + users++;
        TestHost.signIn(phone);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        bleIcon = main.findViewById(R.id.iv_title_blue);
        // Registered after MainActivity's setup, so only events posted after that reach status.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Two tests put the rangefinder out of range; this restores it for the next test.
        Ble.setRangefinderInRange(true);
        EventBus.getDefault().unregister(this);
        // In the recreate test, controller has been replaced, so this destroys the second
        // MainActivity.
        controller.pause().stop().destroy();
        System.clearProperty("xr.readings");
    }

    private static int image(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * Connecting requires Bluetooth to be enabled first; the call returns only once BluetoothUtils
     * reports a link.
     */
    private void connect() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        bleIcon.performClick();
        TestHost.idleUntil(() -> BluetoothUtils.getInstance().isBleConnect());
    }

    @Test
    public void titleIconConnectsAndALostLinkClosesTheMeasureTypes() {
        // Bluetooth off: the app asks to turn it on and scans once it is
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(false);
        bleIcon.performClick();
        // With Bluetooth off, the tap starts an enable request instead of a scan, and there is no
        // link yet.
        Intent ask = shadowOf(main).getNextStartedActivity();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.getAction());
        assertFalse(BluetoothUtils.getInstance().isBleConnect());
        shadowOf(adapter).setEnabled(true);
        // Feeding RESULT_OK back, with the adapter now on, lets the scan go ahead.
        shadowOf(main).receiveResult(ask, Activity.RESULT_OK, null);
        TestHost.idleUntil(() -> BluetoothUtils.getInstance().isBleConnect());
        assertEquals(R.drawable.ic_title_ble, image(bleIcon));

        // A model is set so the test can then check that losing range clears it to "".
        DeviceModelManager.getInstance().setDeviceModel(DeviceModelManager.MODE_XR2000);
        MeasureTypeActivity types = Robolectric.buildActivity(MeasureTypeActivity.class,
                new Intent(main, MeasureTypeActivity.class).putExtra("id", "1")).setup().get();
        // The measure-type screen's own title icon also shows the link as connected.
        assertEquals(R.drawable.ic_title_ble, image((ImageView) types.findViewById(R.id.iv_title_blue)));
        Ble.setRangefinderInRange(false);
        // Losing range finishes the measure-type screen, resets the main icon, clears the model
        // and drops the link.
        TestHost.idleUntil(types::isFinishing);
        assertEquals(R.drawable.ic_title_ble_no, image(bleIcon));
        assertEquals("", DeviceModelManager.getInstance().getDeviceModel());
        assertFalse(BluetoothUtils.getInstance().isBleConnect());

        // nothing in range: the scan ends unanswered and the waiting ends with it
        bleIcon.performClick();
        // A waiting dialog shows while the scan runs.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // 13 s of simulated time pass, and by then the dialog must be gone with no link made.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(BluetoothUtils.getInstance().isBleConnect());
        assertEquals(R.drawable.ic_title_ble_no, image(bleIcon));
    }

    @Test
    public void closingTheMainScreenReleasesTheLinkAndTheNextScanCanFail() {
        connect();
        // Destroying the main screen releases the link, so the new MainActivity starts
        // disconnected once its looper has idled.
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        bleIcon = main.findViewById(R.id.iv_title_blue);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(BluetoothUtils.getInstance().isBleConnect());
        assertEquals(R.drawable.ic_title_ble_no, image(bleIcon));

        // the rangefinder found before is out of range now: the scan ends unanswered
        Ble.setRangefinderInRange(false);
        bleIcon.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void unitSettingWritesTheUnitToTheRangefinder() {
        ((ViewGroup) main.findViewById(R.id.custom_bottom_tab)).getChildAt(3).performClick();
        // Idling applies the switch to the settings tab before tv_mine_setting is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.tv_mine_setting).performClick();
        UnitSettingActivity unit = Robolectric.buildActivity(UnitSettingActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ImageView metres = unit.findViewById(R.id.iv_unit_mi);
        ImageView other = unit.findViewById(R.id.iv_unit_ma);
        // not connected: refused, nothing changes
        other.performClick();
        assertEquals(R.drawable.ic_switch_btn_select, image(metres));
        assertEquals(R.drawable.ic_switch_btn_normal, image(other));

        connect();
        other.performClick();
        // Each accepted tap posts exactly one status event, so the status count tells when the
        // frame was sent.
        TestHost.idleUntil(() -> status.size() == 1);
        // The two unit frames differ only in the second field after PS: 1 for this choice, 0 for
        // metres.
        assertEquals("$XRPT,PS,0,1,0,0\r\n", status.get(0));
        assertEquals(R.drawable.ic_switch_btn_normal, image(metres));
        assertEquals(R.drawable.ic_switch_btn_select, image(other));
        metres.performClick();
        TestHost.idleUntil(() -> status.size() == 2);
        assertEquals("$XRPT,PS,0,0,0,0\r\n", status.get(1));
        assertEquals(R.drawable.ic_switch_btn_select, image(metres));
        assertEquals(R.drawable.ic_switch_btn_normal, image(other));
    }

    @Test
    public void statusAndResultFramesAreLoggedWithTheModel() throws Exception {
        File readings = tmp.newFile();
        Files.write(readings.toPath(), "25.30,-3.12,25.49,-7.0,123.4".getBytes("UTF-8"));
        // The five readings go through the xr.readings property, which tearDown clears.
        System.setProperty("xr.readings", readings.getPath());
        connect();
        // The model must be XR1800C, because each logged line starts with this model's name.
        DeviceModelManager.getInstance().setDeviceModel(DeviceModelManager.MODE_XR1800C);
        ActivityController<MeasureDetailActivity> detail = Robolectric.buildActivity(MeasureDetailActivity.class,
                new Intent(main, MeasureDetailActivity.class).putExtra("measure_type", 0).putExtra("id", "1")).setup();
        detail.get().findViewById(R.id.tv_tab_measure).performClick();
        // The five readings appear in order in the HV frame, with M, D and D between them:
        // 25.30,-3.12,25.49,M,-7.0,D,123.4,D.
        TestHost.idleUntil(() -> logged().contains("XR1800C $XRPT,PS,0,0,0,0")
                && logged().contains("XR1800C $XRPT,HV,25.30,-3.12,25.49,M,-7.0,D,123.4,D,*"));
        // Destroyed here because tearDown destroys only the MainActivity controller.
        detail.pause().stop().destroy();
    }

    /**
     * Joins this test's phone's logs as "name data" lines; for example, a log with name XR1800C
     * and data $XRPT,PS,0,0,0,0 becomes "XR1800C $XRPT,PS,0,0,0,0" followed by a newline.
     */
    private String logged() {
        StringBuilder frames = new StringBuilder();
        for (Map<String, Object> log : server.bleLogs()) {
            if (phone.equals(log.get("phone"))) {
                frames.append(log.get("name")).append(' ').append(log.get("data")).append('\n');
            }
        }
        return frames.toString();
    }
}
