package com.xr.xinrui.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.xr.commonlib.widget.pull.PullToRefreshRecyclerView;
import com.xr.test.TestHost;
import com.xr.xinrui.R;
import com.xr.xinrui.adapter.CollectRecordListAdapter;
import com.xr.xinrui.bean.response.CollectRecordInfo;
import com.xr.xinrui.ui.activity.MainActivity;
import com.xr.xinrui.ui.activity.gps.CollectRecordDetailActivity;
import com.xr.xinrui.ui.activity.gps.CollectRecordListActivity;
import com.xr.xinrui.utils.LocalAddrManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The map and GPS tabs (one MapFragment) as MainActivity runs them on the stand-in GPS. */
@RunWith(RobolectricTestRunner.class)
public class MapJobsTest {

    private static int users;
    private ActivityController<MainActivity> screen;
    private MainActivity main;
    private CollectRecordListActivity list;
    private View map;
    private BaiduMap baiduMap;

    /** Signs a new user in, feeds the stand-in GPS this track and opens MainActivity, granting location. */
    private void start(String... track) throws Exception {
        TestHost.backend();
        TestHost.signIn("137050000" + (10 + users++));
        File file = File.createTempFile("track", ".txt");
        Files.write(file.toPath(), String.join("\n", track).getBytes(StandardCharsets.UTF_8));
        System.setProperty("xr.track", file.getPath());
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        main = screen.get();
        grant(main);
        map = main.getSupportFragmentManager().findFragmentByTag("map").getView();
        baiduMap = ((MapView) map.findViewById(R.id.mapview)).getMap();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tab(int i) {
        ((ViewGroup) main.findViewById(R.id.custom_bottom_tab)).getChildAt(i).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        map.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) map.findViewById(id)).getText().toString();
    }

    /** The next fix of the stand-in GPS (its scan span is the 1 s MapFragment sets). */
    private static void nextFix() {
        idle(1000);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void type(int id, String text) {
        ((EditText) map.findViewById(id)).setText(text);
    }

    /** The collect panel (CustomCollectView). */
    private View panel() {
        return map.findViewById(R.id.cv_collect_value_view).findViewById(R.id.ll_type_layout);
    }

    /** The one shape of this kind on the map, or null. */
    private <T extends OverlayOptions> T shape(Class<T> kind) {
        T found = null;
        for (Overlay o : baiduMap.getOverlays()) {
            if (kind.isInstance(o.getOptions())) {
                assertNull("one " + kind.getSimpleName(), found);
                found = kind.cast(o.getOptions());
            }
        }
        return found;
    }

    /** GPS tab, tapped again: the collect selector; then one of 点 / 线 / 面. */
    private void collect(int choice) {
        tab(1);
        tab(1);
        click(choice);
        assertEquals(View.VISIBLE, panel().getVisibility());
    }

    /** tv_collect_record: CollectRecordListActivity, once its first page holds this many rows. */
    private List<CollectRecordInfo> records(int rows) {
        click(R.id.tv_collect_record);
        list = Robolectric.buildActivity(CollectRecordListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        CollectRecordListAdapter adapter = (CollectRecordListAdapter) recycler().getAdapter();
        TestHost.idleUntil(() -> adapter.getData().size() == rows && row(rows - 1) != null);
        return adapter.getData();
    }

    private RecyclerView recycler() {
        return ((PullToRefreshRecyclerView) list.findViewById(R.id.recvclerview)).getmRefreshContentView();
    }

    private View row(int position) {
        RecyclerView rv = recycler();
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 1600);
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Taps the row: CollectRecordDetailActivity with that record. */
    private Activity detail(int position) {
        row(position).performClick();
        return Robolectric.buildActivity(CollectRecordDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    /** Answers the activity's last permission request as the user would: allowed. */
    private static void grant(Activity activity) {
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
    }

    /** Point mode: tv_point_collect at the current fix, named, saved. */
    private void collectPoint(String name, String remark) {
        collect(R.id.tv_map_point);
        click(R.id.tv_point_collect);
        type(R.id.et_collect_name, name);
        type(R.id.et_collect_ps, remark);
        click(R.id.tv_point_save);
        TestHost.idleUntil(() -> panel().getVisibility() == View.GONE);
        assertNull(shape(MarkerOptions.class));
    }

    /** Length on a meridian: 0.0001 degree of latitude is 11.1195 m on the Earth's mean radius. */
    private static final double STEP_M = 6371008.8 * Math.toRadians(0.0001);

    @Test
    public void mapShowsOwnLocationTypesAndSatellites() throws Exception {
        start("30.4,114.4,20,4", "30.5,114.4,23.5,9", "30.5001,114.4,24.0,11", "30.5002,114.4,24.5,12");
        // granting location recentres on the next fix: held for the other screens, shown, centred at zoom 18
        nextFix();
        LocalAddrManager addr = LocalAddrManager.getInstance();
        assertEquals(30.5, addr.getLat(), 0);
        assertEquals(114.4, addr.getLon(), 0);
        assertEquals(23.5, addr.getAltitude(), 0);
        assertEquals(30.5, addr.getmCurrentAddrInfo().getLat(), 0);
        assertEquals(30.5, baiduMap.getLocationData().latitude, 0);
        assertEquals(new LatLng(30.5, 114.4), baiduMap.getMapStatus().target);
        assertEquals(18f, baiduMap.getMapStatus().zoom, 0);

        // the user pans away; the next fix moves the dot but not the map, until the GPS tab recentres
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(new LatLng(31, 115)).build()));
        nextFix();
        assertEquals(30.5001, baiduMap.getLocationData().latitude, 0);
        assertEquals(31, baiduMap.getMapStatus().target.latitude, 0);
        tab(1);
        click(R.id.iv_map_loc_center);
        nextFix();
        assertEquals(new LatLng(30.5002, 114.4), baiduMap.getMapStatus().target);

        // satellite panel: the current fix's satellites and position
        click(R.id.iv_map_loc_info);
        assertEquals(View.VISIBLE, map.findViewById(R.id.ll_satell_layout).getVisibility());
        assertEquals("12", text(R.id.tv_satell_num));
        assertEquals("30.500200", text(R.id.tv_satell_lat));
        assertEquals("24.5 m", text(R.id.tv_satell_altitude));

        // map tab, tapped again: the type selector; each choice sets the map's type
        tab(0);
        assertEquals(View.GONE, map.findViewById(R.id.ll_satell_layout).getVisibility());
        int[] choices = {R.id.tv_map_satellite, R.id.tv_map_blank, R.id.tv_map_normal};
        int[] types = {BaiduMap.MAP_TYPE_SATELLITE, 3, BaiduMap.MAP_TYPE_NORMAL};
        for (int i = 0; i < choices.length; i++) {
            tab(0);
            assertEquals(View.VISIBLE, map.findViewById(R.id.ll_map_type_layout).getVisibility());
            click(choices[i]);
            assertEquals(types[i], baiduMap.getMapType());
            assertEquals(View.GONE, map.findViewById(R.id.ll_map_type_layout).getVisibility());
        }
    }

    @Test
    public void collectLineSamplesTheTrackAtTheIntervalSet() throws Exception {
        String[] track = new String[25];
        for (int i = 0; i < track.length; i++) track[i] = (30.5 + i * 0.0001) + ",114.4," + (20 + i);
        start(track);
        nextFix();
        collect(R.id.tv_map_line);
        assertEquals("线采集", text(R.id.tv_collect_mode));
        // an interval that is no number (a lone dot): a point every 3 s, the default
        type(R.id.et_collect_date, ".");
        click(R.id.tv_line_collect);
        idle(3100);
        assertEquals(2, shape(PolylineOptions.class).getPoints().size());
        click(R.id.tv_line_cancel);
        type(R.id.et_collect_date, "2");
        idle(500);
        // one point only: not saved, the panel stays
        click(R.id.tv_line_collect);
        assertEquals("暂停", text(R.id.tv_line_collect));
        click(R.id.tv_line_collect);
        click(R.id.tv_line_save);
        assertEquals(View.VISIBLE, panel().getVisibility());
        click(R.id.tv_line_cancel);

        // a point every 2 s (two fixes), the length growing with the line
        click(R.id.tv_line_collect);
        idle(2100); // each redraw of the map takes a frame (about 16 ms)
        PolylineOptions line = shape(PolylineOptions.class);
        assertEquals(2, line.getPoints().size());
        assertEquals(0.0002, line.getPoints().get(1).latitude - line.getPoints().get(0).latitude, 1e-9);
        assertEquals(2 * STEP_M, Double.parseDouble(text(R.id.tv_collect_length).replace("m", "")), 1e-3);
        idle(4000);
        assertEquals(4, shape(PolylineOptions.class).getPoints().size());
        assertEquals(6 * STEP_M, Double.parseDouble(text(R.id.tv_collect_length).replace("m", "")), 1e-3);
        // stop: no more points; on again, then cancel: the line is gone, 开始 starts a new one
        click(R.id.tv_line_collect);
        idle(4000);
        assertEquals(4, shape(PolylineOptions.class).getPoints().size());
        click(R.id.tv_line_collect);
        click(R.id.tv_line_cancel);
        assertNull(shape(PolylineOptions.class));
        assertEquals("开始", text(R.id.tv_line_collect));

        click(R.id.tv_line_collect);
        idle(4100);
        click(R.id.tv_line_collect);
        line = shape(PolylineOptions.class);
        String length = text(R.id.tv_collect_length).replace("m", "");
        type(R.id.et_collect_name, "北线");
        type(R.id.et_collect_ps, "沿河");
        click(R.id.tv_line_save);
        TestHost.idleUntil(() -> panel().getVisibility() == View.GONE);
        assertNull(shape(PolylineOptions.class));

        // stored once, as "lon,lat:lon,lat:lon,lat", with its length
        CollectRecordInfo saved = records(1).get(0);
        StringBuilder dots = new StringBuilder();
        for (LatLng p : line.getPoints()) dots.append(dots.length() > 0 ? ":" : "").append(p.longitude).append(',').append(p.latitude);
        assertEquals(3, line.getPoints().size());
        assertEquals(dots.toString(), saved.getDot_json());
        assertEquals(1, saved.getGraphical_id());
        assertEquals(length, saved.getDistance());
        assertEquals("北线", saved.getMachine_model());
        assertEquals("沿河", saved.getFunction_name());

        // the screen closes while a line is being collected: the sampling ends with it
        collect(R.id.tv_map_line);
        click(R.id.tv_line_collect);
        idle(2100);
        int points = shape(PolylineOptions.class).getPoints().size();
        screen.pause().stop().destroy();
        idle(4000);
        assertEquals(points, shape(PolylineOptions.class).getPoints().size());
    }

    @Test
    public void collectAreaAndPointThenViewThem() throws Exception {
        // a ring of 0.001 degree a side: A, B north of it, C, D east of them; the GPS stays on D
        start("30.5,114.4,20.0", "30.5,114.4,20.0", "30.501,114.4,21.0", "30.501,114.401,22.0", "30.5,114.401,23.5");
        nextFix();
        collect(R.id.tv_map_mian);
        type(R.id.et_collect_date, "1");
        idle(500);
        // two points (A, B): not saved, no polygon yet
        click(R.id.tv_line_collect);
        idle(1100);
        click(R.id.tv_line_collect);
        click(R.id.tv_line_save);
        assertEquals(View.VISIBLE, panel().getVisibility());
        assertNull(shape(PolygonOptions.class));
        // on: C makes a polygon, the server's sums for it are shown; then D
        idle(1000);
        click(R.id.tv_line_collect);
        TestHost.idleUntil(() -> !text(R.id.tv_collect_area).isEmpty());
        TestHost.idleUntil(() -> shape(PolygonOptions.class).getPoints().size() == 4);
        click(R.id.tv_line_collect);
        // the server's perimeter and area of the ring: N-S sides R*0.001 rad-deg, E-W sides times cos(lat)
        double ns = 6371008.8 * Math.toRadians(0.001);
        double perimeter = 2 * ns + ns * (Math.cos(Math.toRadians(30.5)) + Math.cos(Math.toRadians(30.501)));
        double area = ns * ns * Math.cos(Math.toRadians(30.5005));
        TestHost.idleUntil(() -> text(R.id.tv_collect_length).startsWith(String.format(Locale.ROOT, "%.1f", perimeter)));
        assertEquals(perimeter, Double.parseDouble(text(R.id.tv_collect_length).replace("m", "")), 0.01);
        assertEquals(area, Double.parseDouble(text(R.id.tv_collect_area).replace("m\u00B2", "")), 0.5);
        String shownLength = text(R.id.tv_collect_length), shownArea = text(R.id.tv_collect_area);
        type(R.id.et_collect_name, "南地");
        click(R.id.tv_line_save);
        TestHost.idleUntil(() -> panel().getVisibility() == View.GONE);
        assertNull(shape(PolygonOptions.class));

        // a point: not saved before it is placed; placed at the fix (D), saved with its altitude
        collect(R.id.tv_map_point);
        nextFix();
        assertEquals("30.5", text(R.id.tv_collect_lat));
        click(R.id.tv_point_save);
        assertEquals(View.VISIBLE, panel().getVisibility());
        click(R.id.tv_point_collect);
        assertEquals(new LatLng(30.5, 114.401), shape(MarkerOptions.class).getPosition());
        type(R.id.et_collect_ps, "界桩");
        click(R.id.tv_point_save);
        TestHost.idleUntil(() -> panel().getVisibility() == View.GONE);
        assertNull(shape(MarkerOptions.class));

        // the records, newest first: type, values, time
        List<CollectRecordInfo> saved = records(2);
        assertEquals("点采集/备注：界桩", text(row(0), R.id.tv_collect_mode));
        assertEquals("纬度：30.5 经度：114.401 海拔：23.5", text(row(0), R.id.tv_collect_lat) + " "
                + text(row(0), R.id.tv_collect_lon) + " " + text(row(0), R.id.tv_collect_height));
        assertEquals(View.GONE, row(0).findViewById(R.id.tv_collect_area).getVisibility());
        assertEquals("面积采集/备注：无", text(row(1), R.id.tv_collect_mode));
        assertEquals("长度：" + shownLength, text(row(1), R.id.tv_collect_length));
        assertEquals("面积：" + shownArea, text(row(1), R.id.tv_collect_area));
        assertEquals("114.4,30.5:114.4,30.501:114.401,30.501:114.401,30.5", saved.get(1).getDot_json());
        assertTrue(text(row(1), R.id.tv_collect_time).startsWith(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));

        // a record on the map: its shape and values
        View ring = detail(1).getWindow().getDecorView();
        BaiduMap areaMap = ((MapView) ring.findViewById(R.id.mapview)).getMap();
        assertEquals(4, ((PolygonOptions) areaMap.getOverlays().get(0).getOptions()).getPoints().size());
        assertEquals(new LatLng(30.5, 114.4), areaMap.getMapStatus().target);
        assertEquals("面采集 南地 " + shownLength + " " + shownArea, text(ring, R.id.tv_collect_mode) + " "
                + text(ring, R.id.et_collect_name) + " " + text(ring, R.id.tv_collect_length) + " " + text(ring, R.id.tv_collect_area));
        View point = detail(0).getWindow().getDecorView();
        assertEquals(new LatLng(30.5, 114.401), ((MarkerOptions) ((MapView) point.findViewById(R.id.mapview))
                .getMap().getOverlays().get(0).getOptions()).getPosition());
        assertEquals("30.5 114.401 23.5", text(point, R.id.tv_collect_lat) + " " + text(point, R.id.tv_collect_lon) + " "
                + text(point, R.id.tv_collect_altitude));
    }

    @Test
    public void exportAndDeleteCheckedRecords() throws Exception {
        start("30.5,114.4,20.0");
        collectPoint("甲", "一号");
        collectPoint("乙", "二号");
        records(2);
        row(1).findViewById(R.id.iv_check_status).performClick();
        list.findViewById(R.id.tv_gps_send).performClick();
        grant(list);
        List<String[]> sheet = ProjectJobsTest.readSheet(ProjectJobsTest.sharedSheet(ProjectJobsTest.awaitShare(list)));
        assertEquals("名称,备注,图片链接,时间", String.join(",", sheet.get(0)));
        assertEquals(2, sheet.size());
        assertEquals("甲,一号", sheet.get(1)[0] + "," + sheet.get(1)[1]);

        list.findViewById(R.id.tv_gps_del).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        CollectRecordListAdapter adapter = (CollectRecordListAdapter) recycler().getAdapter();
        TestHost.idleUntil(() -> adapter.getData().size() == 1);
        assertEquals("乙", adapter.getData().get(0).getMachine_model());
    }
}
