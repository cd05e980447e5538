/*
 * Exercises the record list of one project through the API helpers shared from ProjectJobsTest:
 * records are saved by API calls, then the list, detail, delete and export screens are driven and
 * read back. setUp signs in a new user and creates one project, kept in a field, so each test's
 * rows and counts start from nothing but what it saves. Screens that load asynchronously are
 * awaited with TestHost.idleUntil.
 */
package com.xr.xinrui.ui.activity.measure;

import static com.xr.xinrui.ui.fragment.ProjectJobsTest.api;
import static com.xr.xinrui.ui.fragment.ProjectJobsTest.confirm;
import static com.xr.xinrui.ui.fragment.ProjectJobsTest.createProject;
import static com.xr.xinrui.ui.fragment.ProjectJobsTest.pageReq;
import static com.xr.xinrui.ui.fragment.ProjectJobsTest.recycler;
import static com.xr.xinrui.ui.fragment.ProjectJobsTest.row;
import static com.xr.xinrui.ui.fragment.ProjectJobsTest.saveRecord;
import static com.xr.xinrui.ui.fragment.ProjectJobsTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.xr.commonlib.config.FilePathConfig;
import com.xr.test.TestHost;
import com.xr.xinrui.R;
import com.xr.xinrui.adapter.MeasureRecordListAdapter;
import com.xr.xinrui.bean.request.SaveMeasureReq;
import com.xr.xinrui.bean.request.UploadImgReq;
import com.xr.xinrui.bean.response.ProjectResponse;
import com.xr.xinrui.bean.response.UploadFileResultInfo;
import com.xr.xinrui.ui.activity.MainActivity;
import com.xr.xinrui.ui.fragment.ProjectJobsTest;
import com.xr.xinrui.ui.preview.ImagePreviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Jobs of a project's measurement records: list (paged), view a saved one, delete, export. */
@RunWith(RobolectricTestRunner.class)
public class MeasureRecordJobsTest {

    /**
     * Id of the project created in setUp, used as each record's engine_id and as the list's id
     * extra.
     */
    private String project;

    @Before
    public void setUp() {
        ProjectJobsTest.signInNewUser();
        project = createProject("输电线路");
        // Storage permissions are granted up front, so storage work in these screens proceeds
        // without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void theRowMenuListsTheProjectsRecordsPageByPage() {
        for (int i = 1; i <= 21; i++) {
            // Saved in order, so 记录1 is the oldest and the 21st record, which has an empty name,
            // is the newest.
            saveRecord(project, i == 21 ? "" : "记录" + i, "{\"斜距\":\"" + i + "\"}", null, null);
        }
        MainActivity main = ProjectJobsTest.startOnProjectTab(1);
        row(main, 0).findViewById(R.id.iv_project_menu).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        // The menu click may start other activities first, so started intents are drained until
        // the record list's appears.
        while (!MeasureRecordListActivity.class.getName().equals(open.getComponent().getClassName())) {
            open = shadowOf(main).getNextStartedActivity();
        }
        MeasureRecordListActivity list = Robolectric.buildActivity(MeasureRecordListActivity.class, open).setup().get();
        assertEquals("输电线路", ((TextView) list.findViewById(R.id.tv_title_name)).getText().toString());
        MeasureRecordListAdapter adapter = (MeasureRecordListAdapter) recycler(list).getAdapter();
        // The first page holds 20 of the 21 records.
        TestHost.idleUntil(() -> adapter.getData().size() == 20);
        // newest first; a record without a name shows its type, one without remarks 无
        View first = row(list, 0);
        assertEquals("单点测量", text(first, R.id.tv_name_value));
        assertEquals("无", text(first, R.id.tv_ps_value));
        assertEquals("{\"斜距\":\"21\"}", text(first, R.id.tv_detail_data));
        // The save time is shown as yyyy-MM-dd HH:mm:ss.
        assertTrue(text(first, R.id.tv_detail_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals("记录20", text(row(list, 1), R.id.tv_name_value));

        // Scrolling far past the end asks for the next page, which brings the 21st and oldest
        // record.
        recycler(list).scrollBy(0, 100000);
        TestHost.idleUntil(() -> adapter.getData().size() == 21);
        assertEquals("记录1", adapter.getData().get(20).getName());
        // Once the last record has loaded, the footer layout carries the iv_top view.
        assertNotNull(adapter.getFooterLayout().findViewById(R.id.iv_top));
    }

    @Test
    public void aRowOpensTheSavedRecordWithItsValuesPhotoAndVoice() throws Exception {
        // Files are uploaded first so the record can carry their URLs, which the detail screen
        // later opens and downloads.
        String photo = upload("photo.jpeg", "jpeg bytes".getBytes(StandardCharsets.UTF_8));
        byte[] voiceBytes = "m4a bytes".getBytes(StandardCharsets.UTF_8);
        String voice = upload("note.m4a", voiceBytes);
        SaveMeasureReq req = new SaveMeasureReq();
        req.engine_id = project;
        req.name = "塔1";
        req.remarks = "北侧";
        req.type = 0;
        req.type_name = "单点测量";
        req.machine_model = "XR2000";
        req.image = photo;
        req.voice = voice;
        // The measured values are stored as one JSON object keyed by the labels the detail view
        // maps to its fields.
        req.bluetooth = "{\"斜距\":\"12.3\",\"水平距离\":\"11.8\",\"俯仰角\":\"5.0°\",\"方位角\":\"90.0°\",\"GPS\":\"30.5,114.2\"}";
        // The save call is expected to return an empty string.
        assertEquals("", api("engine/save", req));

        MeasureRecordListActivity list = openList(1);
        row(list, 0).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        // The list opens the detail screen with enter_type 1. For this record, the screen shows
        // the saved values and hides its bottom tabs, as asserted below.
        assertEquals(1, open.getIntExtra("enter_type", 0));
        MeasureDetailActivity detail = Robolectric.buildActivity(MeasureDetailActivity.class, open).setup().get();
        assertEquals("单点测量", ((TextView) detail.findViewById(R.id.tv_title_name)).getText().toString());
        // The four measured values and GPS, then name and remarks, joined by spaces into one
        // comparison.
        assertEquals("12.3 11.8 5.0° 90.0° 30.5,114.2 塔1 北侧", String.join(" ",
                value(detail, R.id.tv_point_value), value(detail, R.id.tv_hor_distance_value),
                value(detail, R.id.tv_pitc_angle_value), value(detail, R.id.tv_ori_angle_value),
                value(detail, R.id.tv_gps_value), value(detail, R.id.et_project_name), value(detail, R.id.et_project_ps)));
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.cl_bto_tab).getVisibility());

        detail.findViewById(R.id.iv_picture_img).performClick();
        Intent preview = shadowOf(detail).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview receives the photo URL unchanged as its data extra.
        assertEquals(photo, preview.getStringExtra("data"));

        // the voice note is downloaded into the voice folder, then played
        File local = new File(FilePathConfig.getPublicVoiceDir() + voice.substring(voice.lastIndexOf('/') + 1));
        // The shadow player only prepares sources it knows about. Registering the local file with
        // a 60 000 ms duration lets playback run and finish on the looper clock.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(local.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        // Every created player is kept, so the first one can be inspected after a replay.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_player_layout).getVisibility());
        detail.findViewById(R.id.tv_voice_player).performClick();
        AnimationDrawable playing = (AnimationDrawable) detail.findViewById(R.id.iv_voice_player).getBackground();
        // Playback starts only after the download, so the wait is on the animation running.
        TestHost.idleUntil(playing::isRunning);
        assertArrayEquals(voiceBytes, Files.readAllBytes(local.toPath()));
        // played to its end and played again: the first player is released
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // Past the 60 000 ms duration, completion has stopped the animation.
        assertFalse(playing.isRunning());
        detail.findViewById(R.id.tv_voice_player).performClick();
        TestHost.idleUntil(() -> players.size() == 2);
        // END is the state of a released player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
    }

    @Test
    public void anEmptyVoiceNoteIsReportedUnplayable() throws Exception {
        // The record's voice note is a zero-byte upload; playing it must end in the toast awaited
        // below.
        saveRecord(project, "塔2", "{}", null, upload("empty.m4a", new byte[0]));
        MeasureRecordListActivity list = openList(1);
        row(list, 0).performClick();
        MeasureDetailActivity detail = Robolectric.buildActivity(MeasureDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        detail.findViewById(R.id.tv_voice_player).performClick();
        TestHost.idleUntil(() -> "录音文件无法播放".equals(TestHost.toast()));
    }

    @Test
    public void deleteCheckedRecordsLeavesTheRestAndTheProjectsCount() {
        for (int i = 1; i <= 3; i++) {
            saveRecord(project, "记录" + i, "{}", null, null);
        }
        MeasureRecordListActivity list = openList(3);
        // rows newest first: 记录3, 记录2, 记录1; the two checked ids are sent joined by ':'
        row(list, 0).findViewById(R.id.iv_check_status).performClick();
        row(list, 2).findViewById(R.id.iv_check_status).performClick();
        // The delete goes through the dialog that confirm(null) answers before anything is
        // removed.
        list.findViewById(R.id.tv_gps_del).performClick();
        confirm(null);
        MeasureRecordListAdapter adapter = (MeasureRecordListAdapter) recycler(list).getAdapter();
        // The list reloads down to the one unchecked record.
        TestHost.idleUntil(() -> adapter.getData().size() == 1);
        assertEquals("记录2", adapter.getData().get(0).getName());
        // The project's record count on the first page of engine/list drops from 3 to 1.
        assertEquals("1", ((ProjectResponse) api("engine/list", pageReq(1))).getList().get(0).getNum());
    }

    @Test
    public void exportCheckedRecordsSharesASheetOfThem() throws Exception {
        for (int i = 1; i <= 3; i++) {
            saveRecord(project, "记录" + i, "{\"斜距\":\"" + i + "\"}", null, null);
        }
        MeasureRecordListActivity list = openList(3);
        // Newest first, rows 1 and 2 are 记录2 and 记录1.
        row(list, 1).findViewById(R.id.iv_check_status).performClick();
        row(list, 2).findViewById(R.id.iv_check_status).performClick();
        list.findViewById(R.id.tv_gps_send).performClick();
        List<String[]> sheet = ProjectJobsTest.readSheet(ProjectJobsTest.sharedSheet(ProjectJobsTest.awaitShare(list)));
        // A header row plus the two checked records.
        assertEquals(3, sheet.size());
        assertEquals("名称", sheet.get(0)[0]);
        // Column 0 holds the name and column 4 the stored JSON, in list order.
        assertEquals("记录2 {\"斜距\":\"2\"} 记录1 {\"斜距\":\"1\"}",
                sheet.get(1)[0] + " " + sheet.get(1)[4] + " " + sheet.get(2)[0] + " " + sheet.get(2)[4]);
    }

    /** The record list as the project row's menu opens it (extras id and name). */
    private MeasureRecordListActivity openList(int rows) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MeasureRecordListActivity.class)
                .putExtra("id", project).putExtra("name", "输电线路");
        MeasureRecordListActivity list = Robolectric.buildActivity(MeasureRecordListActivity.class, intent).setup().get();
        // The item count may include rows beyond the data, such as a footer, so it is only bounded
        // below, while the data size must match exactly.
        TestHost.idleUntil(() -> recycler(list).getAdapter().getItemCount() >= rows
                && ((MeasureRecordListAdapter) recycler(list).getAdapter()).getData().size() == rows);
        return list;
    }

    private static String value(MeasureDetailActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    /** Uploads a file through upload/image as the record's save does; returns its URL. */
    private static String upload(String name, byte[] bytes) throws Exception {
        // Written under its given name in the cache dir and sent as the request's file; the URL
        // from the response is returned.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), bytes);
        UploadImgReq req = new UploadImgReq();
        req.file = file;
        return ((UploadFileResultInfo) api("upload/image", req)).getUrl();
    }
}
