/*
 * Robolectric tests that drive the app's own screens against the TestHost backend: the update
 * check MainActivity runs at start, the help overlays and FAQ list, the about screen, and the
 * picture preview with its save-to-album sheet. setUp signs a user in before each test. tearDown
 * clears the two update system properties that the update test sets, so they do not carry over
 * into other tests. The private helpers at the bottom wait on the main looper through
 * TestHost.idleUntil, walk from the Settings tab to a screen, and take started intents from the
 * shadow activity's queue, which is consumed as it is read.
 */
package com.xr.xinrui.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.xr.commonlib.config.FilePathConfig;
import com.xr.commonlib.dialog.AppUpdateDialog;
import com.xr.commonlib.http.Call;
import com.xr.commonlib.http.HttpUtil;
import com.xr.commonlib.http.interfaces.OnDownloadListener;
import com.xr.commonlib.utils.cache.SPUtil;
import com.xr.commonlib.utils.json.JSONUtil;
import com.xr.test.TestHost;
import com.xr.xinrui.R;
import com.xr.xinrui.bean.response.MeasureRecordInfo;
import com.xr.xinrui.ui.activity.measure.MeasureDetailActivity;
import com.xr.xinrui.ui.activity.measure.MeasureTypeActivity;
import com.xr.xinrui.ui.preview.ImagePreviewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.time.Duration;

/** The app's own jobs: the update check at start, help (FAQ and overlays), about, the image preview. */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {

    /**
     * Backend root URL; file URLs are built by plain concatenation, as in base +
     * "files/goods.png".
     */
    private String base;

    @Before
    public void setUp() {
        base = TestHost.backend().url();
        // Every test runs signed in as this fixed phone number.
        TestHost.signIn("13800001501");
    }

    @After
    public void tearDown() {
        System.clearProperty("xr.update.version");
        System.clearProperty("xr.update.apk");
    }

    @Test
    public void updateCheckOffersANewerVersionAndInstallsIt() throws Exception {
        // These exact bytes are published and must come back unchanged in the downloaded file
        // checked at the end.
        byte[] apk = {'P', 'K', 3, 4, 1, 2, 3};
        File published = new File(Files.createTempDirectory("apk").toFile(), "xinrui-9.9.9.apk");
        Files.write(published.toPath(), apk);
        // The published path goes through a system property that tearDown clears.
        System.setProperty("xr.update.apk", published.getPath());

        // the server publishes the version the app sends: nothing shows
        Context app = RuntimeEnvironment.getApplication();
        // Publishing the installed versionName itself means the server offers nothing newer.
        System.setProperty("xr.update.version", app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName);
        String token = SPUtil.getToken();
        Robolectric.buildActivity(MainActivity.class).setup();
        // MainActivity's start replaces the stored token, so a changed token marks that the
        // start-up network work has run.
        TestHost.idleUntil(() -> !token.equals(SPUtil.getToken()));
        long end = System.currentTimeMillis() + 500;
        // A further 500 ms of wall-clock idling gives an update dialog time to appear before the
        // test asserts there is none.
        TestHost.idleUntil(() -> System.currentTimeMillis() >= end);
        assertFalse(ShadowDialog.getLatestDialog() instanceof AppUpdateDialog);

        // 9.9.9 differs from the installed version, so the next two starts must offer it.
        System.setProperty("xr.update.version", "9.9.9");
        // "not now" closes the dialog and nothing is downloaded
        MainActivity later = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog dialog = updateDialog();
        assertEquals("发现新版本 9.9.9", text(dialog.findViewById(R.id.tv_update_content)));
        dialog.findViewById(R.id.tv_do_not_update).performClick();
        assertFalse(dialog.isShowing());
        // installer drains the started-activity queue and returns null when no ACTION_VIEW was
        // started, which shows "not now" began no install.
        assertNull(installer(later));

        // "update now" downloads the APK and hands it to the installer through the FileProvider
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        updateDialog().findViewById(R.id.tv_update_now).performClick();
        // One-element array so the lambda can keep the intent it found; installer consumes the
        // queue, so the intent must be stored by the same call that found it.
        Intent[] install = new Intent[1];
        TestHost.idleUntil(() -> (install[0] = installer(main)) != null);
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals("com.xr.xinrui.provider", install[0].getData().getAuthority());
        // The installer must be granted read access to the content Uri, or it cannot open the APK.
        assertTrue((install[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        File downloaded = new File(main.getExternalCacheDir(), "xinrui-9.9.9.apk");
        assertTrue(install[0].getData().getPath().endsWith("/xinrui-9.9.9.apk"));
        // The file is named after the offered version (xinrui-9.9.9.apk) in the external cache
        // dir, and its bytes must equal the published ones.
        assertArrayEquals(apk, Files.readAllBytes(downloaded.toPath()));
    }

    @Test
    public void downloadWritesTheFileOffTheMainThread() throws Exception {
        // as DownloadAPKManager and DownLoadUtils download: they post progress and result back to the main thread
        File saved = File.createTempFile("goods", ".png");
        // Records the thread that delivered onProgress, for comparison with the main looper's
        // thread.
        Thread[] writer = new Thread[1];
        // Counted down by onFinish, so the wait ends once the download reports it is finished.
        CountDownLatch done = new CountDownLatch(1);
        HttpUtil.downloadFile(base, "files/goods.png", saved.getPath(), new OnDownloadListener() {
            public void onStart() { }
            public void onAttachCall(Call call) { }
            public void onProgress(long total, long current) { writer[0] = Thread.currentThread(); }
            public void onSuccess(String absolutePath) { }
            public void onError(Throwable e) { }
            public void onFinish() { done.countDown(); }
        });
        TestHost.idleUntil(() -> done.getCount() == 0);
        // The thread that reported progress must not be the main looper's thread.
        assertNotSame(Looper.getMainLooper().getThread(), writer[0]);
        // The saved file must match a direct fetch of the same URL byte for byte.
        assertArrayEquals(TestHost.fetch(base + "files/goods.png"), Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void helpCentreAndTheOverlaysOfEachScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The main screen and the measure-type screen show the same map picture; the detail screen
        // with measure_type 0 shows the single-point picture.
        overlayShowsAndCloses(main, R.drawable.iv_help_map);
        overlayShowsAndCloses(Robolectric.buildActivity(MeasureTypeActivity.class,
                new Intent().putExtra("id", "1")).setup().get(), R.drawable.iv_help_map);
        overlayShowsAndCloses(Robolectric.buildActivity(MeasureDetailActivity.class,
                new Intent().putExtra("measure_type", 0).putExtra("id", "1")).setup().get(), R.drawable.ic_help_single_point);

        Activity help = fromSettings(main, R.id.tv_mine_help);
        String[] answers = help.getResources().getStringArray(R.array.help_content_array);
        RecyclerView list = help.findViewById(R.id.recvclerview);
        // Exactly four FAQ rows, with titles in the fixed order below and answers at the same
        // indices of help_content_array.
        assertEquals(4, list.getAdapter().getItemCount());
        String[] titles = {"关于购买", "关于技术支持", "关于售后", "关于签到"};
        for (int i = 0; i < 4; i++) {
            // findViewByPosition works only for rows that are laid out, so all four rows must be
            // on screen.
            View row = list.getLayoutManager().findViewByPosition(i);
            assertEquals(titles[i], text(row.findViewById(R.id.tv_help_name)));
            assertEquals(View.GONE, row.findViewById(R.id.ll_help_content).getVisibility());
            row.findViewById(R.id.rl_help_title).performClick();
            // Idling applies the click's change to the adapter before visibility is checked.
            shadowOf(help.getMainLooper()).idle();
            // The row is looked up again because rebinding after the click may place it in a
            // different view.
            row = list.getLayoutManager().findViewByPosition(i);
            assertEquals(View.VISIBLE, row.findViewById(R.id.ll_help_content).getVisibility());
            assertEquals(answers[i], text(row.findViewById(R.id.tv_help_content)));
        }
    }

    @Test
    public void aboutShowsTheVersionName() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Activity about = fromSettings(main, R.id.tv_mine_about);
        String version = main.getPackageManager().getPackageInfo(main.getPackageName(), 0).versionName;
        assertEquals(version, text(about.findViewById(R.id.tv_app_verson)));
        // Guards against both sides being empty, which the equality above would accept.
        assertNotEquals("", version);
    }

    /**
     * Uses Robolectric's native graphics mode so the picture is really decoded and drawn, which
     * loaded() waits on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void measurementPhotoPreviewClosesOnTapAndSavesToTheAlbum() throws Exception {
        // Camera and storage permissions are granted up front, so neither the camera tab nor the
        // album save stops at a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        String url = base + "files/goods.png";
        // A saved record whose image is a backend URL, handed to the detail screen as
        // "record_info".
        MeasureRecordInfo record = JSONUtil.parseObject("{\"id\":\"7\",\"name\":\"杆塔\",\"type\":0,\"bluetooth\":\"{}\","
                + "\"image\":\"" + url + "\",\"created_at\":1700000000}", MeasureRecordInfo.class);
        MeasureDetailActivity detail = Robolectric.buildActivity(MeasureDetailActivity.class, new Intent()
                .putExtra("measure_type", 0).putExtra("enter_type", 1).putExtra("record_info", record)).setup().get();
        detail.findViewById(R.id.iv_picture_img).performClick();
        Intent open = shadowOf(detail).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), open.getComponent().getClassName());
        // A tap on the picture opens the preview with the picture's URL as the "data" extra.
        assertEquals(url, open.getStringExtra("data"));

        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class, open).setup().get();
        page(preview).performClick();
        // A single tap on the page closes the preview.
        assertTrue(preview.isFinishing());
        // opened with no picture at all, it still opens and back closes it
        ImagePreviewActivity empty = Robolectric.buildActivity(ImagePreviewActivity.class).setup().get();
        empty.onBackPressed();
        assertTrue(empty.isFinishing());

        File saved = new File(FilePathConfig.getPublicImgDir() + "goods.png");
        // The old copy is removed so the byte comparison below proves this save wrote the file;
        // its name, goods.png, is the URL's last segment.
        saved.delete();
        saveToAlbum(open);
        byte[] picture = TestHost.fetch(url);
        assertArrayEquals(picture, Files.readAllBytes(saved.toPath()));

        // a photo just taken on the measuring screen is still a file on the phone
        MeasureDetailActivity measuring = Robolectric.buildActivity(MeasureDetailActivity.class, new Intent()
                .putExtra("measure_type", 0).putExtra("id", "1")).setup().get();
        measuring.findViewById(R.id.tv_tab_picture).performClick();
        Intent camera = shadowOf(measuring).getNextStartedActivity();
        // The camera intent carries the output Uri; the test writes the picture under that Uri's
        // last segment in the app's pictures dir, standing in for the camera.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File photo = new File(measuring.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        Files.write(photo.toPath(), picture);
        // RESULT_OK with no data tells the screen the photo is at the output location.
        shadowOf(measuring).receiveResult(camera, Activity.RESULT_OK, null);
        measuring.findViewById(R.id.iv_picture_img).performClick();
        Intent openPhoto = shadowOf(measuring).getNextStartedActivity();
        // A fresh photo is previewed from its local path, not from a URL.
        assertEquals(photo.getPath(), openPhoto.getStringExtra("data"));
        saveToAlbum(openPhoto);
        // The album copy keeps the photo's own file name.
        assertArrayEquals(picture, Files.readAllBytes(new File(FilePathConfig.getPublicImgDir() + photo.getName()).toPath()));
    }

    /** Opens the preview, long-presses its picture and picks 保存到相册; returns once 保存成功 shows. */
    private static void saveToAlbum(Intent open) {
        // Clears the recorded toasts so that each call waits on a fresh 保存成功.
        ShadowToast.reset();
        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class, open).setup().get();
        // The long press is sent only after the picture has loaded, since an earlier one is not
        // taken.
        longPress(loaded(preview));
        Dialog sheet = ShadowDialog.getLatestDialog();
        ViewGroup items = sheet.findViewById(R.id.ll_item_convert);
        assertEquals("保存到相册", text(items.getChildAt(0)));
        // The first item of the action sheet must be 保存到相册; clicking it starts the save.
        items.getChildAt(0).performClick();
        TestHost.idleUntil(() -> "保存成功".equals(TestHost.toast()));
    }

    // ----------------------------------------------------------------

    private static void overlayShowsAndCloses(Activity screen, int image) {
        // The overlay starts hidden, the title tip shows it with the given picture, and a tap on
        // the overlay hides it again.
        View overlay = screen.findViewById(R.id.cl_help_layout);
        assertEquals(View.GONE, overlay.getVisibility());
        screen.findViewById(R.id.iv_title_tip).performClick();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        ImageView picture = screen.findViewById(R.id.iv_help);
        // The picture is compared by the drawable resource it was created from.
        assertEquals(image, shadowOf(picture.getDrawable()).getCreatedFromResId());
        overlay.performClick();
        assertEquals(View.GONE, overlay.getVisibility());
    }

    /** MainActivity → Settings tab → the control's screen. */
    private static Activity fromSettings(MainActivity main, int control) {
        ((ViewGroup) main.findViewById(R.id.custom_bottom_tab)).getChildAt(3).performClick();
        // Idling applies the tab switch before the control is looked up.
        shadowOf(main.getMainLooper()).idle();
        // Empties the started-activity queue, so the next read returns only what the control
        // started.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // drop what the start itself opened
        }
        main.findViewById(control).performClick();
        // The control must start an activity; if it starts none, next is null and the test fails
        // with a NullPointerException.
        Intent next = shadowOf(main).getNextStartedActivity();
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return Robolectric.buildActivity(cls, next).setup().get();
        } catch (ClassNotFoundException e) {
            // An unknown class name fails the test rather than returning null.
            throw new AssertionError(e);
        }
    }

    private static Dialog updateDialog() {
        // The check needs both conditions: the latest dialog must be an AppUpdateDialog, and it
        // must still be showing.
        TestHost.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AppUpdateDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** The install intent the activity has started, if any. */
    private static Intent installer(Activity activity) {
        // Intents started before the first ACTION_VIEW are thrown away; any started after it stay
        // in the queue.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_VIEW.equals(i.getAction())) return i;
        }
        return null;
    }

    /** The page's picture once Glide has fetched it and the view has drawn it (a long press is taken only then). */
    private static SubsamplingScaleImageView loaded(ImagePreviewActivity preview) {
        // The long_img view is a SubsamplingScaleImageView, so the cast holds.
        SubsamplingScaleImageView picture = (SubsamplingScaleImageView) page(preview);
        // The view must already have a nonzero size, because createBitmap rejects a width or
        // height of 0.
        Canvas screen = new Canvas(Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888));
        TestHost.idleUntil(() -> {
            // The view is drawn again on every poll because it reports ready only after a draw
            // with the image in hand.
            picture.draw(screen);
            return picture.isReady();
        });
        return picture;
    }

    private static void longPress(View view) {
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        // Down and up are both sent at the view's centre, with the same coordinates.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // 800 ms of simulated time is longer than the platform's long-press timeout, so the
        // long-press callback fires before the up event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 800, MotionEvent.ACTION_UP, x, y, 0));
        // Runs whatever the long press posted, such as showing the action sheet.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View page(ImagePreviewActivity preview) {
        // Idling lets the preview create its page before the lookup.
        shadowOf(preview.getMainLooper()).idle();
        return preview.findViewById(R.id.long_img);
    }

    private static String text(View v) {
        // Throws ClassCastException if the view is not a TextView.
        return ((TextView) v).getText().toString();
    }
}
