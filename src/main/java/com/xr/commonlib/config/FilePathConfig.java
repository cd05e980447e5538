package com.xr.commonlib.config;

import android.os.Environment;

import java.io.File;

/**
 * Public folders of the app on external storage. Each getter creates its folder when missing and
 * returns a path that ends with a separator, so callers append a file name directly.
 */
public class FilePathConfig {

    private static final String ROOT_DIR = "xinrui";

    /**
     * Time format of export file names: it has no ':', which typical storage does not allow in
     * file names.
     */
    public static final String EXPORT_NAME_FORMAT = "yyyyMMdd_HHmmss";

    /**
     * 图片目录（相册保存、拍照裁剪、压缩图片）
     */
    public static String getPublicImgDir() {
        return getDir("image");
    }

    /**
     * 录音目录
     */
    public static String getPublicVoiceDir() {
        return getDir("voice");
    }

    /**
     * 导出Excel目录
     */
    public static String getPublicExcelDir() {
        return getDir("excel");
    }

    private static String getDir(String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), ROOT_DIR + File.separator + name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }
}
