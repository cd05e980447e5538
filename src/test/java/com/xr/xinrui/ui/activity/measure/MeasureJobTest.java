/*
 * Opens MeasureDetailActivity for one measure type at a time, feeding it readings from a temporary
 * file named by the xr.readings system property after linking through BluetoothUtils. Each check
 * goes: open, expect a spoken prompt, click measure a given number of times, compare the mode
 * command and every shown value, then re-measure and expect blanks. Commands are read from the
 * "AndroidBLE" log, which each open clears, so sent() sees only the latest screen's writes. The
 * controller field holds the one open screen; it is closed before the next opens and after each
 * test.
 */
package com.xr.xinrui.ui.activity.measure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xr.commonlib.bluetooth.BluetoothUtils;
import com.xr.commonlib.bluetooth.inter.IScanConnBleListener;
import com.xr.test.TestHost;
import com.xr.xinrui.R;
import com.xr.xinrui.ui.fragment.measure.*;
import com.xr.xinrui.utils.DeviceModelManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTextToSpeech;

/**
 * Job 5 of the rangefinder: MeasureDetailActivity of each type selects the device mode ($DM:n), the
 * measure control triggers the stand-in rangefinder ($ST:), and the type's fragment shows the values
 * of the readings it was given, computed as the fragment does; re-measure clears.
 */
@RunWith(RobolectricTestRunner.class)
public class MeasureJobTest {
    private static final String XR1800C = DeviceModelManager.MODE_XR1800C;
    /**
     * Two points on one bearing, the high one first as the screens ask: the line between them is HD 4,
     * VD 3 (point 1 above point 2), SD 5, inclination 36.9°, azimuth 30°.
     */
    private static final String[] TWO_POINTS = {"10,5,11.18,26.6,30", "14,2,14.14,8.1,30"};
    /**
     * Each reading is horizontal distance, vertical distance, slant distance, inclination and
     * azimuth, in that order, as the single-point check shows (25.30, 28.26, 26.5°, 123.4°). Their
     * vertical distances 12.6, 5.4, 2.15 and −1.2 give tier steps 7.2, 3.25 and 3.35, and the
     * first two horizontal distances give the rectangle 25.3 × 48.1 = 1216.93.
     */
    private static final String[] READINGS = {"25.3,12.6,28.26,26.5,123.4", "48.1,5.4,48.4,6.4,87.5",
            "36.75,2.15,36.81,3.3,131", "20,-1.2,20.04,-3.4,210"};

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * The screen currently open, or null; open() closes it before building the next, so only one
     * MeasureDetailActivity is live.
     */
    private ActivityController<MeasureDetailActivity> controller;

    @Before
    public void setUp() {
        TestHost.backend();
    }

    @After
    public void tearDown() {
        // Closes the last screen and drops the property, so a later test never reads this test's
        // readings file.
        close();
        System.clearProperty("xr.readings");
    }

    @Test
    public void twoPointTypesShowTheThirdFrame() throws Exception {
        // Pairs of view id, as a string that check parses back, and value: the slant distances of
        // the two readings, which the two-point screens show as their points.
        String[] p = {R.id.tv_tst1_value + "", "11.18", R.id.tv_tst2_value + "", "14.14"};
        // From the two readings: HD 14 − 10 = 4, VD 5 − 2 = 3, SD √(4² + 3²) = 5, and atan(3/4) =
        // 36.87°, shown as 36.9. The two-point height is the 3.00 vertical difference.
        check(1, XR1800C, 1, 2, TWO_POINTS, MsTwoPointHeightFragment.class, p, R.id.tv_height_value, "3.00");
        // Type 3 maps to a different fragment and mode on each model: mode 2 here, mode 7 on the
        // other model in the next check.
        check(3, "XR2000", 2, 2, TWO_POINTS, MsTwoPointDis2Fragment.class, p, R.id.tv_hor_dis_value, "4.00");
        check(3, XR1800C, 7, 2, TWO_POINTS, MsTwoPointDisFragment.class, p, R.id.tv_tst1_az_value, "30.0°",
                R.id.tv_tst2_az_value, "30.0°", R.id.tv_line_dis_value, "5.00", R.id.tv_hor_dis_value, "4.00",
                R.id.tv_height_vd_value, "3.00", R.id.tv_fangwei_value, "30.0°");
        check(6, XR1800C, 1, 2, TWO_POINTS, MsSpanHeightFragment.class, p, R.id.tv_height_value, "3.00",
                R.id.tv_height_diff_angle_value, "36.9");
        check(7, XR1800C, 2, 2, TWO_POINTS, MsSpanHorFragment.class, p, R.id.tv_hor_value, "4.00",
                R.id.tv_fangxiang_value, "36.9°");
        // On this model, type 8 shows only the static distance, the 3.00 vertical difference.
        check(8, "XR1200", 1, 2, TWO_POINTS, MsStaticDistance2Fragment.class, p, R.id.tv_static_dis_value, "3.00");
        check(8, XR1800C, 1, 2, TWO_POINTS, MsStaticDistanceFragment.class, p, R.id.tv_line_dis_value, "5.00",
                R.id.tv_hor_dis_value, "4.00", R.id.tv_static_dis_value, "3.00");
        // gradient % = 100·tan(36.9°), two decimals
        check(9, XR1800C, 1, 2, TWO_POINTS, MsGradientFragment.class, p, R.id.tv_height_diff_value, "3.00",
                R.id.tv_gradient_value, "36.9°", R.id.tv_gradient_pre_value, "75.08%");
        // The same gradient figures on the other model. 75.08 comes from the rounded 36.9°; the
        // exact ratio 3/4 would give 75.00%.
        check(9, "XR2000", 2, 2, TWO_POINTS, MsHDGradientFragment.class, p, R.id.tv_hor_distance_value, "4.00",
                R.id.tv_gradient_value, "36.9°", R.id.tv_gradient_pre_value, "75.08%");
        check(11, XR1800C, 2, 2, TWO_POINTS, MsLineSpaceFragment.class, p, R.id.tv_line_space_value, "5.00");
        check(14, XR1800C, 7, 2, TWO_POINTS, MsMileageSpanFragment.class, p, R.id.tv_mileage_value, "5.00");
        check(15, XR1800C, 1, 2, TWO_POINTS, MsRickTreeFragment.class, p, R.id.tv_line_value, "5.00",
                R.id.tv_hor_value, "4.00", R.id.tv_ver_value, "3.00");
        // The horizontal angle comes from the same 4-by-3 triangle, 36.9.
        check(16, XR1800C, 2, 2, TWO_POINTS, MsHorAngleFragment.class, p, R.id.tv_hor_angle_value, "36.9");
        // the points of the height-difference angle are vertical distances
        check(17, XR1800C, 1, 2, TWO_POINTS, MsHeightDiffAngleFragment.class, null, R.id.tv_tst1_value, "5.00",
                R.id.tv_tst2_value, "2.00", R.id.tv_height_diff_value, "3.00", R.id.tv_height_diff_angle_value, "36.9");
        // each sequence ends with the fragment's own trigger, which the device takes as the start of the next
        assertEquals(Arrays.asList("$DM:1", "$ST:", "$ST:", "$ST:"), sent());
    }

    /**
     * Each check opens a new screen with a new link, so every type starts from the first reading.
     * For example, the circle's 102.4 diameter gives r = 51.2 and 3.14 × 2621.44 = 8231.3216.
     */
    @Test
    public void pointTypesShowAndComputeTheirValues() throws Exception {
        // the second reading leaves a single point as it is
        check(0, XR1800C, 5, 2, READINGS, MsSinglePointFragment.class, null, R.id.tv_point_value, "28.26",
                R.id.tv_hor_distance_value, "25.30", R.id.tv_pitc_angle_value, "26.5°", R.id.tv_ori_angle_value, "123.4°");
        // The exact prompt, checked for the single-point type; check itself only requires the last
        // spoken text to be non-empty.
        assertEquals("请对准目标点，点击测量键",
                shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
        // One click is enough here: the three-point height shows the first reading's vertical
        // distance, 12.6, with two decimals.
        check(2, XR1800C, 4, 1, READINGS, MsThreePointHeightFragment.class, null, R.id.tv_height_value, "12.60");
        // tier distances: the differences of the vertical distances, high to low
        check(4, XR1800C, 6, 4, READINGS, MsTierDisFragment.class, null, R.id.tv_tst1_value, "12.60",
                R.id.tv_tst2_value, "5.40", R.id.tv_tst3_value, "2.15", R.id.tv_tst4_value, "-1.20",
                R.id.tv_tier_dis1_value, "7.2", R.id.tv_tier_dis2_value, "3.25", R.id.tv_tier_dis3_value, "3.35");
        // sag = highest − lowest; a third reading only recomputes
        check(5, XR1800C, 6, 3, READINGS, MsRadianVerFragment.class, null, R.id.tv_tst1_value, "12.60",
                R.id.tv_tst2_value, "5.40", R.id.tv_ver_value, "7.2");
        // rectangle area = length × width
        check(12, XR1800C, 5, 3, READINGS, MsRecAreaFragment.class, null, R.id.tv_tst1_value, "25.30",
                R.id.tv_tst2_value, "48.10", R.id.tv_area_value, "1216.93");
        // circle from a diameter of 100 m or more (sent with its overflow digit): r = 51.2, area = 3.14·r²
        check(13, XR1800C, 5, 1, new String[]{"102.4,-1.2,102.41,-0.7,210"}, MsCircleAreaFragment.class, null,
                R.id.tv_tst1_value, "102.40", R.id.tv_radiu_value, "51.2", R.id.tv_area_value, "8231.3216");
        // MsOffsetHeartFragment shows the first reading as the single point does: horizontal
        // 25.30, slant 28.26 and both angles.
        check(18, XR1800C, 5, 2, READINGS, MsOffsetHeartFragment.class, null, R.id.tv_tst1_value, "25.30",
                R.id.tv_line_dis_value, "28.26", R.id.tv_fuyang_angle_value, "26.5°", R.id.tv_fangwei_angle_value, "123.4°");
    }

    @Test
    public void azimuthMeasuresEveryTwoSecondsUntilStopped() throws Exception {
        // Type 10 on this model opens MsFangWeiAngleFragment and selects mode 8.
        open(XR1800C, 10, READINGS);
        assertTrue(controller.get().getSupportFragmentManager().findFragmentByTag("fragment") instanceof MsFangWeiAngleFragment);
        click(R.id.tv_tab_measure);
        assertEquals("停止", text(R.id.tv_tab_measure));
        assertEquals("123.4°", text(R.id.tv_tst1_value));
        // 2000 ms of looper time lets the repeat trigger once more, bringing the second reading,
        // 87.5°.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals("87.5°", text(R.id.tv_tst1_value));
        // A second click stops the repeat and restores the label.
        click(R.id.tv_tab_measure);
        assertEquals("测量", text(R.id.tv_tab_measure));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
        // After stopping, six more seconds bring only the third reading, 131 shown as 131.0°. The
        // fourth, 210°, never arrives, so the repeating has ended.
        assertEquals("131.0°", text(R.id.tv_tst1_value));
        // Three triggers in all, one for each of the three readings shown.
        assertEquals(Arrays.asList("$DM:8", "$ST:", "$ST:", "$ST:"), sent());
    }

    @Test
    public void recreatedScreenShowsOneFragmentThatMeasures() throws Exception {
        open(XR1800C, 0, READINGS);
        // The idle lets the restored activity's pending work finish before the frame is counted.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one child in the content frame: the restored fragment is not stacked with a
        // second one.
        assertEquals(1, ((ViewGroup) controller.get().findViewById(R.id.fl_content)).getChildCount());
        click(R.id.tv_tab_measure);
        // The fragment left after recreation still answers the measure click with the first
        // reading's slant distance.
        assertEquals("28.26", text(R.id.tv_point_value));
    }

    @Test
    public void areaFromAStationComesFromTheServer() throws Exception {
        // A signed-in user, because this type's area comes from the server. The results are
        // therefore awaited with idleUntil rather than a single idle.
        TestHost.signIn("13800000419");
        // points 10 m from the station at bearings 0°, 90° and 180°: a line, then a triangle of 100 m²
        open(XR1800C, 19, "10,0,10,0,0", "10,0,10,0,90", "10,0,10,0,180");
        click(R.id.tv_tab_measure);
        click(R.id.tv_tab_measure);
        // Points at (0, 10) and (10, 0) alone enclose nothing, so the area shows 0.00m².
        TestHost.idleUntil(() -> "0.00m²".equals(text(R.id.tv_area_value)));
        click(R.id.tv_tab_measure);
        // Adding (0, −10) makes a triangle with base 20 on the north–south axis and height 10: ½ ·
        // 20 · 10 = 100.
        TestHost.idleUntil(() -> "100.00m²".equals(text(R.id.tv_area_value)));
        RecyclerView list = controller.get().findViewById(R.id.recvclerview);
        // Four rows: the three points plus the empty entry for the next one.
        assertEquals(4, list.getAdapter().getItemCount());
        click(R.id.tv_tab_remeasure);
        assertEquals("", text(R.id.tv_area_value));
        // only the empty entry the next point fills, as on a new screen
        assertEquals(1, list.getAdapter().getItemCount());
        click(R.id.tv_tab_measure);
        // One measurement fills the empty entry and adds a new one, giving two.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    /**
     * Opens the type on the model, measures `clicks` times and checks the fragment, the mode sent, the
     * spoken prompt, each view's value (also among the values to save), then that re-measure clears them.
     */
    private void check(int type, String model, int mode, int clicks, String[] readings, Class<?> fragment,
                       String[] points, Object... expected) throws Exception {
        open(model, type, readings);
        // The shown fragment is looked up by the tag "fragment" and must be exactly the expected
        // class, not a subclass.
        BaseMeasureFragment shown = (BaseMeasureFragment) controller.get().getSupportFragmentManager().findFragmentByTag("fragment");
        assertSame("type " + type, fragment, shown.getClass());
        // Opening must already have spoken a prompt, whatever its text.
        assertFalse(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText().isEmpty());
        for (int i = 0; i < clicks; i++) {
            click(R.id.tv_tab_measure);
        }
        // The mode command is the first write since open cleared the log, so it precedes every
        // trigger.
        assertEquals("$DM:" + mode, sent().get(0));
        List<Object> all = new ArrayList<>(Arrays.asList(expected));
        // Point pairs are appended after the expected ones. Their ids arrive as strings and become
        // Integers, so the loop below can cast every even entry.
        for (int i = 0; points != null && i < points.length; i += 2) {
            all.add(Integer.valueOf(points[i]));
            all.add(points[i + 1]);
        }
        for (int i = 0; i < all.size(); i += 2) {
            assertEquals("type " + type, all.get(i + 1), text((Integer) all.get(i)));
            // Every shown value must also be among the values the fragment would save, compared as
            // strings.
            assertTrue("type " + type, shown.getMeasureMapData().containsValue((String) all.get(i + 1)));
        }
        assertTrue(shown.isCanSaveData());
        // Re-measure must blank every checked view, point views included.
        click(R.id.tv_tab_remeasure);
        for (int i = 0; i < all.size(); i += 2) {
            assertEquals("type " + type, "", text((Integer) all.get(i)));
        }
    }

    /** MeasureDetailActivity as MeasureTypeActivity starts it, with the link to the stand-in connected. */
    private void open(String model, int type, String... readings) throws Exception {
        // Closes any earlier screen first, so only one MeasureDetailActivity is live at a time.
        close();
        // One reading per line in a fresh temp file whose path the xr.readings property publishes;
        // the rule deletes the file after the test.
        File file = tmp.newFile();
        Files.write(file.toPath(), Arrays.asList(readings), StandardCharsets.UTF_8);
        System.setProperty("xr.readings", file.getPath());
        // a new link, so the stand-in starts again from the first reading
        BluetoothUtils.getInstance().initBle();
        final boolean[] connected = {false};
        // The connection is reported on a callback. The one-element array lets the listener set a
        // flag the lambda below can read, since captured locals must be effectively final.
        BluetoothUtils.getInstance().scanConnDevice(new IScanConnBleListener() {
            public void scanSuccess() { }
            public void scanFailure() { }
            public void connSuccess() {
                connected[0] = true;
            }
            public void connFailure() { }
            public void connBreak() { }
        });
        TestHost.idleUntil(() -> connected[0]);
        // Set after linking and before the activity is built. The model decides the fragment and
        // mode, as type 3 shows.
        DeviceModelManager.getInstance().setDeviceModel(model);
        // Clearing here leaves sent() with only the writes of the screen about to open.
        ShadowLog.clear();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MeasureDetailActivity.class)
                .putExtra("measure_type", type).putExtra("id", "1");
        controller = Robolectric.buildActivity(MeasureDetailActivity.class, intent).setup();
        // Runs work posted during setup before the caller inspects the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
            controller = null;
        }
    }

    private void click(int id) {
        // The main looper is idled after each click, so posted UI updates land before the next
        // assertion.
        controller.get().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) controller.get().findViewById(id)).getText().toString();
    }

    /** The commands written to the rangefinder since the screen opened. */
    private static List<String> sent() {
        // Writes appear as log lines "write <command>" under the "AndroidBLE" tag, and the
        // six-character prefix is cut off. After several checks, this holds only the last screen's
        // commands.
        List<String> commands = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AndroidBLE")) {
            if (item.msg.startsWith("write ")) {
                commands.add(item.msg.substring(6));
            }
        }
        return commands;
    }
}
