/*
 * Hands an image to the system crop activity and returns the cropped file to its caller. The
 * caller passes the image URI string and an optional "x:y" ratio. initData turns the ratio into
 * integers and sizes the output to the screen width minus two dp_15 margins, with a height that
 * keeps the ratio. photoClip then launches the crop intent with a fresh JPEG output file.
 * onActivityResult passes that file's path and URI back on success and closes the screen either
 * way.
 */
package com.xr.xinrui.ui.activity.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.blankj.utilcode.util.ScreenUtils;
import com.xr.commonlib.base.activity.BaseMvpActivity;
import com.xr.commonlib.base.mvp.BasePresenter;
import com.xr.commonlib.config.FilePathConfig;
import com.xr.xinrui.R;

public class ImageCropActivity extends BaseMvpActivity {


    public static final int CROP_9=10009;
    private Uri uritempFile;
    private String imgPath;
    private int ratioX;
    private int ratioY;
    private int impWidth;
    private int impHeight;

    public static final String IMAGE_URI_PATH = "IMAGE_URI_PATH";//目标裁剪图像路径
    public static final String IMAGE_SIZE = "IMAGE_SIZE";//裁剪比例，如 "1:1"
    public static final String RESULT_CLIP_FILE = "RESULT_CLIP_FILE";//裁剪图像结果 uri路径

    /**
     * initIntent overwrites this default with the extra, which may be null; initData treats null
     * or empty as 1:1.
     */
    private String ratio="1:1";
    @Override
    public void initIntent(Intent intent) {
        imgPath  = intent.getStringExtra(IMAGE_URI_PATH);
        ratio = intent.getStringExtra(IMAGE_SIZE);
    }

    @Override
    public void initData() {
        if( TextUtils.equals(ratio,"1:1") || TextUtils.isEmpty(ratio)){
            ratioX=1;
            ratioY=1;
        }else{
            // A split that does not yield exactly two parts falls back to 1:1; for example,
            // "4:3:2" and "16:" both give 1:1, because split drops trailing empty parts. An empty
            // first side, as in ":9", becomes 1, giving ratioX 1 and ratioY 9.
            String[] split = ratio.split(":");
            if(split == null || split.length!=2){
                ratioX=1;
                ratioY=1;
            }else{
                String x = split[0];
                String y = split[1];
                ratioX = Integer.parseInt(TextUtils.isEmpty(x)?"1":x);
                ratioY = Integer.parseInt(TextUtils.isEmpty(y)?"1":y);

            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            impWidth = (int) (ScreenUtils.getScreenWidth() - getResources().getDimension(R.dimen.dp_15)*2);
        }else{
            impWidth = (int) (ScreenUtils.getScreenWidth() - getResources().getDimension(R.dimen.dp_15)*2);
        }
        // Example: on a 1080-pixel-wide screen with dp_15 resolving to 45 px, impWidth is 990. A
        // 16:9 ratio then gives impHeight 990*9/16 = 556.875, truncated to 556.
        impHeight = (int) (impWidth * 1.0f *  ratioY/ratioX);

        photoClip(Uri.parse(imgPath));
    }

    @Override
    public void initView() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * 通过Uri传递图像信息以供裁剪
     *
     * @param uri
     */
    private void photoClip(Uri uri) {
        // 裁剪图片意图
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 开启裁剪
        intent.putExtra("crop", "true");

        String manufacturer = Build.MANUFACTURER;
        // On devices whose manufacturer string contains HUAWEI, an equal ratio is sent as the
        // fixed values below instead of the pair itself. Unequal ratios, and all other makers, get
        // ratioX and ratioY unchanged.
        if(manufacturer.contains("HUAWEI")){
            if(ratioX == ratioY){
                intent.putExtra("aspectX", 9998);
                intent.putExtra("aspectY", 9999);
            }else{
                intent.putExtra("aspectX", ratioX);
                intent.putExtra("aspectY", ratioY);
            }
        }else {
            intent.putExtra("aspectX", ratioX);
            intent.putExtra("aspectY", ratioY);
        }
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        // 裁剪后输出图片的尺寸大小
        intent.putExtra("outputX", impWidth);
        intent.putExtra("outputY", impHeight);

        // Each crop writes to a new file in the public image directory, named by the current time
        // in milliseconds. uritempFile keeps that file's URI so onActivityResult can return it.
        String path = FilePathConfig.getPublicImgDir()+System.currentTimeMillis()+".jpeg";
        uritempFile = Uri.parse("file:///" + path);
        intent.putExtra("return-data", false);
        intent.putExtra("output", uritempFile);
        // 图片格式
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, CROP_9);
    }

    /**
     * 裁剪完成的操作，返回Uri和其他信息
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 当Activity返回RESULT_OK意味着执行成功
        if (resultCode == RESULT_OK && requestCode == CROP_9) {
            Intent intent = new Intent();
            intent.putExtra(RESULT_CLIP_FILE, uritempFile.getPath());
            intent.setData(uritempFile);
            setResult(RESULT_OK, intent);
            back();
        } else {
            back();
        }
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_image_crop;
    }

    @Override
    public BasePresenter initPresenter() {
        return null;
    }
}
