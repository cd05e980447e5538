/*
 * Robolectric tests that drive the project tab of MainActivity (the third bottom tab) and check
 * both the list on screen and the server's state. Each test seeds projects and records by posting
 * through the app's HttpUtil with api(), opens the tab, taps rows, buttons and dialogs, then reads
 * the adapter and queries the server again. The setUp sign-in runs first, so every test starts
 * with no projects. The main field holds the screen that row(), recycler(), pull() and check() act
 * on, so it must be set by openProjectTab or startOnProjectTab first. The public static helpers
 * can be called from other test classes.
 */
package com.xr.xinrui.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.TimeUtils;
import com.xr.commonlib.config.FilePathConfig;
import com.xr.commonlib.dialog.LoadingDialog;
import com.xr.commonlib.http.DefNetCallback;
import com.xr.commonlib.http.HttpUtil;
import com.xr.commonlib.http.NetBaseBean;
import com.xr.commonlib.widget.pull.PullToRefreshRecyclerView;
import com.xr.test.TestHost;
import com.xr.xinrui.R;
import com.xr.xinrui.adapter.ProjectListAdapter;
import com.xr.xinrui.bean.request.CreateProjectReq;
import com.xr.xinrui.bean.request.FolderRecordListReq;
import com.xr.xinrui.bean.request.ProjectReq;
import com.xr.xinrui.bean.request.SaveMeasureReq;
import com.xr.xinrui.bean.request.UploadImgReq;
import com.xr.xinrui.bean.response.ProjectListBean;
import com.xr.xinrui.bean.response.ProjectResponse;
import com.xr.xinrui.ui.activity.MainActivity;
import com.xr.commonlib.widget.FlycoTabLayout.CommonTabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

import jxl.Sheet;
import jxl.Workbook;

/** Jobs of the project tab: browse (paged), create, rename, delete, export, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class ProjectJobsTest {

    /**
     * Counts sign-ins and is incremented before formatting, so the first gives 1390000 + "0001" =
     * 13900000001 and each later one a new number.
     */
    private static int users;
    /**
     * Screen under test; null until a test opens the project tab.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        // The tests depend on starting empty: createRefuses... expects openProjectTab(0) to show
        // zero rows.
        signInNewUser();
    }

    @Test
    public void browsePullRefreshesPageOneAndLoadMoreStopsAtTotalPage() {
        // Eleven projects with ten rows a page make two pages: page one holds 10 and page two
        // holds 1.
        for (int i = 1; i <= 11; i++) {
            createProject("项目" + i);
        }
        ProjectListAdapter adapter = openProjectTab(10);
        // the first page loads under the loading dialog, closed with the answer
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // engine/list {list:[...], total_page:2} parsed into ProjectResponse and shown row by row
        ProjectResponse page1 = (ProjectResponse) api("engine/list", pageReq(1));
        // Eleven projects at ten a page give two pages.
        assertEquals(2, page1.getTotal_page());
        ProjectListBean first = page1.getList().get(0);
        View row = row(0);
        // The newest project comes first, so 项目11, created last, is row 0.
        assertEquals("项目11", first.getName());
        assertEquals("项目11", text(row, R.id.tv_project_name));
        assertEquals("0", text(row, R.id.tv_record_num));
        // updated_at is in seconds; multiplying by 1000L turns it into milliseconds and forces
        // long arithmetic.
        assertEquals(TimeUtils.millis2String(first.getUpdated_at() * 1000L), text(row, R.id.tv_new_measure));

        // a pull at the top asks for page 1 again: the list is replaced, showing the newest project first
        createProject("项目12");
        // A positive dy drags downward from the top of the list.
        pull(600);
        TestHost.idleUntil(() -> "项目12".equals(adapter.getData().get(0).getName()));
        // Twelve projects exist, but the refresh replaces the list with page one, so it holds ten
        // rows, not 20 or 11.
        assertEquals(10, adapter.getData().size());

        // scrolling to the end loads page 2; at total_page the list says there is no more
        recycler().scrollBy(0, 100000);
        // 10 rows from page one plus the 2 remaining on page two gives 12.
        TestHost.idleUntil(() -> adapter.getData().size() == 12);
        // The footer shows iv_top once the last page is loaded.
        assertNotNull(adapter.getFooterLayout().findViewById(R.id.iv_top));
        recycler().scrollBy(0, 100000);
        pull(-600);
        // Gives any stray page-3 request time to arrive; the count must stay at 12.
        idleFor(500);
        assertEquals(12, adapter.getData().size());
    }

    @Test
    public void createRefusesAnEmptyNameThenAddsTheNamedProject() {
        ProjectListAdapter adapter = openProjectTab(0);
        main.findViewById(R.id.tv_gps_new).performClick();
        // null leaves the name field empty, so 确定 is tapped with no name.
        confirm(null);
        idleFor(300);
        // The server list is still empty, which shows the empty name never reached engine/create.
        assertEquals(0, ((ProjectResponse) api("engine/list", pageReq(1))).getList().size());

        main.findViewById(R.id.tv_gps_new).performClick();
        confirm("桥梁测量");
        TestHost.idleUntil(() -> adapter.getData().size() == 1);
        assertEquals("桥梁测量", text(row(0), R.id.tv_project_name));
    }

    @Test
    public void renameFromTheRowPencil() {
        createProject("旧名");
        ProjectListAdapter adapter = openProjectTab(1);
        // The pencil opens a dialog pre-filled with the current name.
        row(0).findViewById(R.id.iv_edit_rename).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("旧名", ((EditText) dialog.findViewById(R.id.et_input)).getText().toString());
        confirm("新名");
        TestHost.idleUntil(() -> "新名".equals(text(row(0), R.id.tv_project_name)));
        // Checks the server as well as the row, so the rename was saved and not only redrawn.
        assertEquals("新名", ((ProjectResponse) api("engine/list", pageReq(1))).getList().get(0).getName());
    }

    @Test
    public void deleteCheckedProjectsWithTheirRecordsThenAllLeavesTheEmptyView() {
        String a = createProject("甲"), b = createProject("乙"), c = createProject("丙");
        // Records on 甲 and 乙 mean the delete must also remove projects that have records.
        saveRecord(a, "记录甲", "{}", null, null);
        saveRecord(b, "记录乙", "{}", null, null);
        ProjectListAdapter adapter = openProjectTab(3);
        // checking two rows sends their ids joined by ':'
        check(adapter, "甲", "乙");
        main.findViewById(R.id.tv_gps_del).performClick();
        confirm(null);
        TestHost.idleUntil(() -> adapter.getData().size() == 1);
        assertEquals("丙", adapter.getData().get(0).getName());
        // api returns the failure message, so a deleted id answers 项目不存在.
        assertEquals("项目不存在", api("engine/list-detail", idsReq(a)));
        assertEquals("项目不存在", api("engine/list-detail", idsReq(b)));

        View empty = main.findViewById(R.id.empty);
        // The empty view stays hidden while one row is left.
        assertEquals(View.GONE, empty.getVisibility());
        // Select-all checks the one remaining row, 丙.
        main.findViewById(R.id.ll_all_select).performClick();
        main.findViewById(R.id.tv_gps_del).performClick();
        confirm(null);
        TestHost.idleUntil(() -> adapter.getData().isEmpty());
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("项目不存在", api("engine/list-detail", idsReq(c)));
    }

    @Test
    public void exportCheckedProjectsWritesTheSheetAndSharesIt() throws Exception {
        String a = createProject("甲"), b = createProject("乙");
        createProject("丙");
        saveRecord(a, "甲1", "{\"斜距\":\"10.0\"}", null, null);
        saveRecord(b, "乙1", "{\"斜距\":\"20.0\"}", null, null);
        saveRecord(b, "乙2", "{\"斜距\":\"30.0\"}", null, null);
        // Storage is granted before the tap; in storagePromptAnsweredAfterTheScreenIsRecreated it
        // is not, and the export has to ask.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // 丙 stays unchecked, so its rows must not appear in the sheet.
        check(openProjectTab(3), "甲", "乙");
        main.findViewById(R.id.tv_gps_send).performClick();
        Intent share = awaitShare(main);
        File sheet = sharedSheet(share);
        assertTrue(sheet.getPath().startsWith(FilePathConfig.getPublicExcelDir()));
        List<String[]> rows = readSheet(sheet);
        assertEquals("名称,备注,测量模式,机器型号,测量数据,图片链接,声音链接,时间", String.join(",", rows.get(0)));
        // one row a record of the checked projects
        assertEquals(4, rows.size());
        List<String[]> records = rows.subList(1, 4);
        // Sorting by name fixes the order the assertions read: 乙 (U+4E59) sorts before 甲 (U+7532),
        // giving 乙1, 乙2, 甲1.
        records.sort(java.util.Comparator.comparing((String[] r) -> r[0]));
        // The first seven columns are name, an empty remark, mode, model, the bluetooth JSON, and
        // empty image and voice links, since both were saved as null.
        assertEquals("乙1,,单点测量,XR2000,{\"斜距\":\"20.0\"},,", String.join(",", java.util.Arrays.copyOf(records.get(0), 7)));
        // The time column is formatted as yyyy-MM-dd HH:mm:ss.
        assertTrue(records.get(0)[7].matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals("乙2 甲1 {\"斜距\":\"10.0\"}", records.get(1)[0] + " " + records.get(2)[0] + " " + records.get(2)[4]);
    }

    @Test
    public void storagePromptAnsweredAfterTheScreenIsRecreated() {
        saveRecord(createProject("甲"), "甲1", "{}", null, null);
        // Only location is granted, so the export tap has to request storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // Kept as a controller so the same screen can be recreated later.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        main = startOnProjectTab(screen, 1);
        check((ProjectListAdapter) recycler().getAdapter(), "甲");
        main.findViewById(R.id.tv_gps_send).performClick();
        TestHost.idleUntil(() -> shadowOf(main).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // a rotation while the prompt is open; the user then allows, and the answer reaches the restored tab
        main = screen.recreate().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // A zero-filled array reports every permission as PERMISSION_GRANTED, which is 0.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        // No assertion follows; the test passes when handing the answer to the recreated screen
        // throws nothing.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Taps the check box of the rows with these names. */
    private void check(ProjectListAdapter adapter, String... names) {
        // Every row whose name matches is tapped, so a repeated name checks each of its rows.
        for (String name : names) {
            for (int i = 0; i < adapter.getData().size(); i++) {
                if (name.equals(adapter.getData().get(i).getName())) {
                    row(i).findViewById(R.id.iv_check_status).performClick();
                }
            }
        }
    }

    private ProjectListAdapter openProjectTab(int rows) {
        // Sets main, which the row(), recycler() and pull() helpers read.
        main = startOnProjectTab(rows);
        return (ProjectListAdapter) recycler().getAdapter();
    }

    private RecyclerView recycler() {
        return recycler(main);
    }

    private View row(int position) {
        return row(main, position);
    }

    /** Starts MainActivity signed in, taps the 项目 tab and waits for the first page's rows. */
    public static MainActivity startOnProjectTab(int rows) {
        return startOnProjectTab(Robolectric.buildActivity(MainActivity.class).setup(), rows);
    }

    private static MainActivity startOnProjectTab(ActivityController<MainActivity> screen, int rows) {
        MainActivity main = screen.get();
        CommonTabLayout tabs = main.findViewById(R.id.custom_bottom_tab);
        // Child 2 of the bottom tab layout is the project tab.
        tabs.getChildAt(2).performClick();
        // The list and its adapter may not exist right after the tap, so this waits until both do.
        TestHost.idleUntil(() -> recycler(main) != null && recycler(main).getAdapter() != null);
        ProjectListAdapter adapter = (ProjectListAdapter) recycler(main).getAdapter();
        // Waits until the adapter holds exactly rows items, so a caller passes the count the first
        // page should show.
        TestHost.idleUntil(() -> adapter.getData().size() == rows);
        return main;
    }

    /** The RecyclerView of the screen's PullToRefreshRecyclerView (R.id.recvclerview). */
    public static RecyclerView recycler(android.app.Activity screen) {
        PullToRefreshRecyclerView list = screen.findViewById(R.id.recvclerview);
        // null when the screen has no such list yet, which the wait in startOnProjectTab relies
        // on.
        return list == null ? null : list.getmRefreshContentView();
    }

    /** The row shown at a position, after a layout of the list. */
    public static View row(android.app.Activity screen, int position) {
        RecyclerView rv = recycler(screen);
        // Without an exact measure and layout no view holders are bound, and the lookup below
        // would find none.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        // null for a position that is not laid out within the 480x800 area.
        return holder == null ? null : holder.itemView;
    }

    /** A new user, signed in, with the backend replacement and a clean FileProvider. */
    public static void signInNewUser() {
        TestHost.backend();
        TestHost.signIn("1390000" + String.format("%04d", ++users));
    }

    /** A finger drag of dy pixels on the list: down pulls to refresh, up pulls to load more. */
    private void pull(int dy) {
        View layout = ((PullToRefreshRecyclerView) main.findViewById(R.id.recvclerview)).getmRefreshLayout();
        long t = SystemClock.uptimeMillis();
        // Downward drags start near the top and upward drags near the bottom, so both stay inside
        // 800 px: pull(-600) moves 700 → 400 → 100.
        float y0 = dy > 0 ? 100 : 700;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
        // Two moves, halfway and then the full distance, 10 ms apart, before lifting.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, y0 + dy / 2f, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, y0 + dy, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, y0 + dy, 0));
    }

    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Types the text (if any) into the latest dialog's et_input and taps 确定. */
    public static void confirm(String input) {
        // The latest dialog must be an AlertDialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // A null input skips the et_input lookup, which the delete confirmations use.
        if (input != null) {
            ((EditText) dialog.findViewById(R.id.et_input)).setText(input);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The ACTION_SEND the export starts: an .xls offered through the app's FileProvider. */
    public static Intent awaitShare(android.app.Activity activity) {
        // A one-element array lets the lambda store the intent it finds.
        Intent[] share = new Intent[1];
        TestHost.idleUntil(() -> {
            Intent next;
            // Drains started activities and drops any that are not ACTION_SEND until a share is
            // found.
            while ((next = shadowOf(activity).getNextStartedActivity()) != null && share[0] == null) {
                share[0] = Intent.ACTION_SEND.equals(next.getAction()) ? next : null;
            }
            return share[0] != null;
        });
        assertEquals(Intent.ACTION_SEND, share[0].getAction());
        assertEquals("application/vnd.ms-excel", share[0].getType());
        // The receiver needs read permission on the content URI.
        assertTrue((share[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        return share[0];
    }

    public static File sharedSheet(Intent share) {
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.xr.xinrui.provider", uri.getAuthority());
        // Strips a leading /external/ segment and resolves the rest under external storage, so
        // /external/a/b.xls becomes <external storage>/a/b.xls.
        String path = uri.getPath().replaceFirst("^/external/", "");
        File file = new File(android.os.Environment.getExternalStorageDirectory(), path);
        // Requires a non-empty .xls file.
        assertTrue(file.getPath().endsWith(".xls") && file.length() > 0);
        return file;
    }

    /** FileProvider keeps its roots in a static cache, while each test has its own storage folder. */
    public static List<String[]> readSheet(File file) throws Exception {
        Workbook book = Workbook.getWorkbook(file);
        Sheet sheet = book.getSheet(0);
        List<String[]> rows = new java.util.ArrayList<>();
        // Every row gets the sheet-wide column count, so a record whose image and voice cells are
        // empty still has its time at index 7.
        for (int r = 0; r < sheet.getRows(); r++) {
            String[] cells = new String[sheet.getColumns()];
            for (int c = 0; c < cells.length; c++) {
                cells[c] = sheet.getCell(c, r).getContents();
            }
            rows.add(cells);
        }
        // Closes the jxl workbook after reading.
        book.close();
        return rows;
    }

    public static void idleFor(long ms) {
        // Uses wall-clock time; idleUntil keeps running the app's pending work while the time
        // passes.
        long end = System.currentTimeMillis() + ms;
        TestHost.idleUntil(() -> System.currentTimeMillis() >= end);
    }

    // ------------------------------------------------------------------ the backend, through the app's HttpUtil

    /** Posts as the presenters do; returns the reply's data, or the message of a refusal. */
    public static Object api(String path, Object req) {
        // out[0] holds the result and out[1] marks that an answer came, so a null data reply is
        // not taken as still waiting.
        Object[] out = new Object[2];
        DefNetCallback<NetBaseBean> cb = new DefNetCallback<NetBaseBean>() {
            @Override
            public void onSuccess(NetBaseBean bean) {
                // On success the reply's data is returned.
                out[0] = bean.getData();
                out[1] = true;
            }

            @Override
            public void onFailure(int code, String msg) {
                // On refusal the message is returned, so callers compare it with strings such as
                // 项目不存在.
                out[0] = msg;
                out[1] = true;
            }
        };
        // Upload requests go through uploadFile; every other request is posted.
        if (req instanceof UploadImgReq) {
            HttpUtil.uploadFile(path, req, cb);
        } else {
            HttpUtil.post(path, req, cb);
        }
        TestHost.idleUntil(() -> out[1] != null);
        return out[0];
    }

    public static String createProject(String name) {
        CreateProjectReq req = new CreateProjectReq();
        req.name = name;
        // engine/create answers with the new project, whose id links later records and deletions
        // to it.
        return ((ProjectListBean) api("engine/create", req)).getId();
    }

    /** Saves a record as MeasureDetailActivity's save sends it (single-point type). */
    public static void saveRecord(String projectId, String name, String bluetooth, String image, String voice) {
        SaveMeasureReq req = new SaveMeasureReq();
        req.engine_id = projectId;
        req.name = name;
        // Type 0 with type_name 单点测量 is the single-point mode that the export row shows.
        req.type = 0;
        req.type_name = "单点测量";
        req.machine_model = "XR2000";
        req.bluetooth = bluetooth;
        req.image = image;
        req.voice = voice;
        // The save answers with "" as its data; a refusal message would fail this check.
        assertEquals("", api("engine/save", req));
    }

    public static ProjectReq pageReq(int page) {
        ProjectReq req = new ProjectReq();
        req.page = page;
        return req;
    }

    public static FolderRecordListReq idsReq(String ids) {
        FolderRecordListReq req = new FolderRecordListReq();
        // Several ids are joined by ':', as the delete sends them.
        req.ids = ids;
        return req;
    }
}
