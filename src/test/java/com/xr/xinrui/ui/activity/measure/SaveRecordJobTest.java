/*
 * Takes one measuring screen through three saves into a new project, then reads the project's
 * record list back. Readings and a GPS track come from temporary files named by the xr.readings
 * and xr.track properties. The camera is answered by writing a photo file and returning RESULT_OK,
 * and the microphone by the Microphone shadow. That shadow writes whatever the static heard field
 * holds when the recorder stops. heard is shared between the shadow and the test: set before each
 * recording and reset in tearDown.
 */
package com.xr.xinrui.ui.activity.measure;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.xr.commonlib.bluetooth.BluetoothUtils;
import com.xr.commonlib.utils.json.JSONUtil;
import com.xr.commonlib.widget.pull.PullToRefreshRecyclerView;
import com.xr.test.TestHost;
import com.xr.xinrui.R;
import com.xr.xinrui.adapter.MeasureRecordListAdapter;
import com.xr.xinrui.bean.response.MeasureRecordInfo;
import com.xr.xinrui.ui.activity.MainActivity;
import com.xr.xinrui.ui.fragment.ProjectJobsTest;
import com.xr.xinrui.utils.DeviceModelManager;
import com.xr.xinrui.utils.LocalAddrManager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

/** Saving a measurement with name, remark, GPS fix, photo and voice note into its project. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SaveRecordJobTest.Microphone.class)
public class SaveRecordJobTest {
    /**
     * Fixed bytes, compared byte for byte with what the server returns for each saved file.
     */
    private static final byte[] PHOTO = "stand-in jpeg".getBytes(StandardCharsets.UTF_8);
    private static final byte[] SOUND = "stand-in m4a".getBytes(StandardCharsets.UTF_8);
    private static final byte[] SOUND_2 = "second stand-in m4a".getBytes(StandardCharsets.UTF_8);
    /** What the microphone hears during the next recording. */
    private static byte[] heard = SOUND;

    /** The microphone: what the recorder records by the time it stops (nothing heard: stop fails, as MediaRecorder's does). */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        @Implementation
        protected void stop() {
            // The shadow's own stop runs first, so its state has changed before the output is
            // written or the failure is thrown.
            super.stop();
            // Empty input throws before any write, so a failed recording leaves no output file
            // behind.
            if (heard.length == 0) {
                throw new RuntimeException("stop failed.");
            }
            try {
                // The output path is the one the screen gave the recorder, so this write is what
                // makes the recording exist.
                Files.write(Paths.get(getOutputPath()), heard);
            } catch (IOException e) {
                // stop() cannot declare IOException, so the failure is wrapped in an unchecked
                // exception.
                throw new IllegalStateException(e);
            }
        }
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * The MainActivity controller built by the test and destroyed in tearDown.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        TestHost.backend();
        TestHost.signIn("13800000751");
        File readings = tmp.newFile();
        // One reading: horizontal 25.30, vertical −3.12, slant 25.49, inclination −7.0, azimuth
        // 123.4.
        Files.write(readings.toPath(), "25.30,-3.12,25.49,-7.0,123.4".getBytes(StandardCharsets.UTF_8));
        System.setProperty("xr.readings", readings.getPath());
        File track = tmp.newFile();
        // The track's first two fields are the latitude and longitude that the GPS view later
        // shows as 31.2304,121.4737.
        Files.write(track.toPath(), "31.2304,121.4737,4.5,8".getBytes(StandardCharsets.UTF_8));
        System.setProperty("xr.track", track.getPath());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    @After
    public void tearDown() {
        main.pause().stop().destroy();
        // Restores SOUND, so a recording in a later test does not inherit an empty array.
        heard = SOUND;
        System.clearProperty("xr.readings");
        System.clearProperty("xr.track");
    }

    private static void touch(View view, int action) {
        // Down time and event time are both now, at (0, 0) with no meta state.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 0, 0, 0));
    }

    private static void recordVoice(MeasureDetailActivity detail, byte[] sound) {
        // Sets what the next stop() writes before the press starts the recording.
        heard = sound;
        View record = detail.findViewById(R.id.iv_record_voice);
        View recording = detail.findViewById(R.id.record_view_anim);
        touch(record, MotionEvent.ACTION_DOWN);
        assertEquals(View.VISIBLE, recording.getVisibility());
        // Release stops the recording and hides the animation; the player row shows only when a
        // voice note was kept.
        touch(record, MotionEvent.ACTION_UP);
        assertEquals(View.GONE, recording.getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_player_layout).getVisibility());
    }

    private static void measure(MeasureDetailActivity detail, String name) {
        TextView point = detail.findViewById(R.id.tv_point_value);
        detail.findViewById(R.id.tv_tab_measure).performClick();
        // The reading arrives asynchronously, and a non-empty point value shows it has come.
        TestHost.idleUntil(() -> point.length() > 0);
        ((EditText) detail.findViewById(R.id.et_project_name)).setText(name);
    }

    private static void save(MeasureDetailActivity detail) {
        TextView point = detail.findViewById(R.id.tv_point_value);
        detail.findViewById(R.id.tv_tab_save).performClick();
        // A successful save clears the point value, so an empty field marks the save as finished.
        TestHost.idleUntil(() -> point.length() == 0);
    }

    @Test
    public void recordIsSavedWithPhotoVoiceAndGpsAndListed() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // Waits for an address and for the latitude from the track file, so the GPS view has a
        // position when the detail screen opens.
        TestHost.idleUntil(() -> LocalAddrManager.getInstance().getmCurrentAddrInfo() != null
                && LocalAddrManager.getInstance().getLat() == 31.2304);
        main.get().findViewById(R.id.iv_title_blue).performClick();
        // The title's bluetooth button starts the link; the wait ends once BluetoothUtils reports
        // it connected.
        TestHost.idleUntil(() -> BluetoothUtils.getInstance().isBleConnect());
        DeviceModelManager.getInstance().setDeviceModel(DeviceModelManager.MODE_XR2000);
        String projectId = ProjectJobsTest.createProject("线路一");

        ActivityController<MeasureDetailActivity> controller = Robolectric.buildActivity(MeasureDetailActivity.class,
                new Intent(main.get(), MeasureDetailActivity.class).putExtra("measure_type", 0).putExtra("id", projectId)).setup();
        MeasureDetailActivity detail = controller.get();
        // The position from the track is shown before anything is measured.
        assertEquals("31.2304,121.4737", ((TextView) detail.findViewById(R.id.tv_gps_value)).getText().toString());
        // nothing measured yet: saving is refused (the list below holds the three records only)
        detail.findViewById(R.id.tv_tab_save).performClick();

        measure(detail, "塔A");
        ((EditText) detail.findViewById(R.id.et_project_ps)).setText("北侧");
        detail.findViewById(R.id.tv_tab_picture).performClick();
        Intent camera = shadowOf(detail).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // the camera app writes the photo to the file behind the app's FileProvider uri
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo is written into the app's external Pictures dir, named by the uri's last path
        // segment.
        Files.write(new File(detail.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment()).toPath(), PHOTO);
        shadowOf(detail).receiveResult(camera, Activity.RESULT_OK, null);
        recordVoice(detail, SOUND);
        save(detail);
        // the next records on the same screen carry only their own files
        measure(detail, "塔B");
        // SOUND_2 differs from SOUND, so 塔B's voice note can't be mistaken for 塔A's.
        recordVoice(detail, SOUND_2);
        save(detail);
        // a press too short to record anything keeps no voice note
        heard = new byte[0];
        touch(detail.findViewById(R.id.iv_record_voice), MotionEvent.ACTION_DOWN);
        touch(detail.findViewById(R.id.iv_record_voice), MotionEvent.ACTION_UP);
        // With heard empty, stop() threw, so no voice note was kept and the player row stays
        // hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.ll_player_layout).getVisibility());
        // 塔C is saved with neither photo nor voice.
        measure(detail, "塔C");
        save(detail);
        controller.pause().stop().destroy();

        MeasureRecordListActivity list = Robolectric.buildActivity(MeasureRecordListActivity.class,
                new Intent(main.get(), MeasureRecordListActivity.class).putExtra("id", projectId).putExtra("name", "线路一"))
                .setup().get();
        PullToRefreshRecyclerView rv = list.findViewById(R.id.recvclerview);
        // Waits until the adapter exists and holds at least one row.
        TestHost.idleUntil(() -> rv.getmRefreshContentView().getAdapter() != null
                && rv.getmRefreshContentView().getAdapter().getItemCount() > 0);
        List<MeasureRecordInfo> records = ((MeasureRecordListAdapter) rv.getmRefreshContentView().getAdapter()).getData();
        // Three records: the refused early save added none.
        assertEquals(3, records.size());
        // Keyed by name, so the checks don't depend on list order.
        Map<String, MeasureRecordInfo> byName = new HashMap<>();
        for (MeasureRecordInfo info : records) {
            byName.put(info.getName(), info);
        }
        MeasureRecordInfo saved = byName.get("塔A");
        assertEquals("塔A", saved.getName());
        assertEquals("北侧", saved.getRemarks());
        assertEquals("单点测量", saved.getType_name());
        assertEquals("XR2000", saved.getMachine_model());
        // The saved JSON holds the slant 25.49 under 斜距 and the horizontal 25.30 under 水平距离, the
        // two angles with ° appended, and the GPS position.
        Map<?, ?> values = JSONUtil.parseObject(saved.getBluetooth(), Map.class);
        assertEquals("25.49", values.get("斜距"));
        assertEquals("25.30", values.get("水平距离"));
        assertEquals("-7.0°", values.get("俯仰角"));
        assertEquals("123.4°", values.get("方位角"));
        assertEquals("31.2304,121.4737", values.get("GPS"));
        // The bytes behind each saved URL must equal those the camera and microphone wrote.
        assertArrayEquals(PHOTO, TestHost.fetch(saved.getImage()));
        assertArrayEquals(SOUND, TestHost.fetch(saved.getVoice()));
        assertTrue(saved.getVoice().endsWith(".m4a"));
        // 塔B and 塔C have no image: the photo saved with 塔A does not carry over to later records.
        assertTrue(TextUtils.isEmpty(byName.get("塔B").getImage()));
        assertArrayEquals(SOUND_2, TestHost.fetch(byName.get("塔B").getVoice()));
        assertTrue(TextUtils.isEmpty(byName.get("塔C").getImage()));
        assertTrue(TextUtils.isEmpty(byName.get("塔C").getVoice()));
    }
}
