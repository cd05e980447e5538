/*
 * Drives the profile editor (UserInfoActivity), opened from the header of MainActivity's fourth
 * tab. setUp signs in, builds MainActivity and waits until the stored token changes, because
 * startup signs in again, then until the header editor view exists. The main test plays the camera
 * and crop apps by writing files behind the Uris they are handed, feeds each result back, then
 * saves and checks the header, the uploaded image bytes and a reopened editor. The other test
 * checks that an empty nickname or a blank email is refused with no dialog shown.
 */
package com.xr.xinrui.ui.activity.mine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.xr.commonlib.utils.cache.SPUtil;
import com.xr.test.TestHost;
import com.xr.xinrui.R;
import com.xr.xinrui.ui.activity.AccountJobsTest;
import com.xr.xinrui.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/** Job 5: the profile, edited from the Settings tab, with a new avatar from the camera app cropped by the crop app. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobTest {

    /**
     * Also used to tell when the editor has loaded, since tv_user_account shows this number.
     */
    private static final String PHONE = "13800000105";
    private MainActivity main;

    @Before
    public void setUp() {
        TestHost.backend();
        // The token from the first sign-in is kept so the re-sign-in at startup can be detected.
        String first = TestHost.signIn(PHONE).getToken();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestHost.idleUntil(() -> !first.equals(SPUtil.getToken())); // the start has signed in again
        ((ViewGroup) main.findViewById(R.id.custom_bottom_tab)).getChildAt(3).performClick();
        // The header view exists only once the fourth tab's content is shown.
        TestHost.idleUntil(() -> main.findViewById(R.id.ll_head_editor) != null);
    }

    @Test
    public void editProfileWithNewAvatar() throws Exception {
        UserInfoActivity info = openUserInfo();

        info.findViewById(R.id.rl_user_city).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestHost.idleUntil(() -> "北京市 市辖区 东城区".equals(text(info, R.id.tv_user_city)));

        // 头像 → 拍照: the camera app writes its picture to the Uri it was given
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        info.findViewById(R.id.iv_user_icon).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ll_item_convert)).getChildAt(0).performClick();
        Intent camera = shadowOf(info).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera is played by writing bytes to the file behind EXTRA_OUTPUT.
        Files.write(fileOf(info, camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).toPath(), new byte[]{1, 2, 3});
        // Null data: the app reads the picture from the file it named, not from the result.
        shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);

        // ImageCropActivity hands the picture to the crop app, which writes the cropped file to "output"
        Intent toCrop = shadowOf(info).getNextStartedActivity();
        ImageCropActivity cropScreen = Robolectric.buildActivity(ImageCropActivity.class, toCrop).setup().get();
        Intent crop = shadowOf(cropScreen).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        byte[] cropped = {9, 8, 7, 6};
        // The crop intent's data points at the file the camera wrote.
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(fileOf(info, crop.getData()).toPath()));
        // "output" is a file Uri, so its path is written to directly.
        Files.write(new File(((Uri) crop.getParcelableExtra("output")).getPath()).toPath(), cropped);
        shadowOf(cropScreen).receiveResult(crop, Activity.RESULT_OK, null);
        assertTrue(cropScreen.isFinishing());
        // The crop screen's own result code and intent are passed back to the editor.
        shadowOf(info).receiveResult(toCrop, shadowOf(cropScreen).getResultCode(), shadowOf(cropScreen).getResultIntent());

        ((EditText) info.findViewById(R.id.et_user_name)).setText("小李");
        ((EditText) info.findViewById(R.id.et_user_email)).setText("li@example.com");
        info.findViewById(R.id.tv_title_opt).performClick();
        TestHost.idleUntil(info::isFinishing);
        // Forwarding the editor's result lets MainActivity refresh its header.
        shadowOf(main).receiveResult(info.getIntent(), shadowOf(info).getResultCode(), null);

        assertEquals("小李", text(main, R.id.tv_head_user_name));
        String image = SPUtil.getUserInfo().getImage();
        // The stored image URL serves the cropped bytes, proving the crop, not the camera picture,
        // was uploaded.
        assertArrayEquals(cropped, TestHost.fetch(image));
        // opened again, the screen shows what the backend stored
        UserInfoActivity again = openUserInfo();
        assertEquals("li@example.com", text(again, R.id.et_user_email));
        assertEquals("小李", text(again, R.id.et_user_name));
        assertEquals("北京市 市辖区 东城区", text(again, R.id.tv_user_city));
    }

    /** An empty nickname or email is refused: nothing is sent and the screen stays. */
    @Test
    public void emptyNicknameOrEmailIsRefused() {
        UserInfoActivity info = openUserInfo();
        // Baseline count; any dialog shown later, a loading one included, would raise it.
        int dialogs = ShadowDialog.getShownDialogs().size();
        ((EditText) info.findViewById(R.id.et_user_email)).setText("a@b.c");
        ((EditText) info.findViewById(R.id.et_user_name)).setText("");
        info.findViewById(R.id.tv_title_opt).performClick();
        TestHost.idleUntil(() -> "请输入名称".equals(TestHost.toast()));
        ((EditText) info.findViewById(R.id.et_user_name)).setText("名字");
        ((EditText) info.findViewById(R.id.et_user_email)).setText(" ");
        info.findViewById(R.id.tv_title_opt).performClick();
        TestHost.idleUntil(() -> "请输入邮箱".equals(TestHost.toast()));
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertFalse(info.isFinishing());
    }

    private UserInfoActivity openUserInfo() {
        main.findViewById(R.id.ll_head_editor).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), next.getComponent().getClassName());
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, next).setup().get();
        // The account text is filled only once the profile has loaded.
        TestHost.idleUntil(() -> PHONE.equals(text(info, R.id.tv_user_account)));
        return info;
    }

    /** The file behind a Uri of the app's FileProvider, as the camera and crop apps reach it. */
    private static File fileOf(Activity app, Uri uri) {
        assertEquals("com.xr.xinrui.provider", uri.getAuthority());
        String path = uri.getPath();
        // Drops the first path segment and resolves the rest under getExternalFilesDir(null). For
        // example, "/files/x.jpg" gives indexOf('/', 1) = 6, so the file is "x.jpg".
        return new File(app.getExternalFilesDir(null), path.substring(path.indexOf('/', 1) + 1));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
