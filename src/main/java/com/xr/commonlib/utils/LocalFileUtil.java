/*
 * Static helpers that put images and byte streams on disk. coverDegreeBitmap decodes an image,
 * rotates it and rewrites it under the same name, keeping a ".bak" copy until the write succeeds.
 * writeToFile copies a stream into a file and reports progress. bitmapToFile encodes a bitmap at
 * quality 50, using the format and name suffix held in an ImageInfo. viewShot copies a view's
 * drawing cache into a bitmap, gets a timestamped ".jpeg" path from initImagePath, writes the
 * image through compressAndGenImage at JPEG quality 70, and only then calls back with the path.
 */
package com.xr.commonlib.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.LogUtils;
import com.xr.commonlib.config.FilePathConfig;
import com.xr.commonlib.config.ImageFileExtend;
import com.xr.commonlib.interfaces.OnProgressListener;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LocalFileUtil {

    /**
     * 处理照片旋转问题
     *
     * @param file
     */
    public static File coverDegreeBitmap(final File file, int degree) {
        // A degree of 0 returns before anything is decoded, so the file is left untouched.
        if (degree == 0)
            return file;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        Matrix m = new Matrix();
        m.setRotate(degree);  //需要的角度
        // The matrix makes createBitmap return a new, rotated bitmap; at 90 or 270 degrees the
        // sides swap, so a 4000x3000 photo comes out 3000x4000. Passing true smooths the result.
        Bitmap bm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);

        // The original is moved aside before it is rewritten, and put back if the rewrite fails. If
        // it cannot be moved, the unrotated file is returned as is.
        File original = new File(file.getPath() + ".bak");
        if (file.exists()) {
            if (!file.renameTo(original))
                return file;
        }
        boolean written = false;
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            String fileName = file.getName();
            // The encoder is chosen from the file name suffix, matched case-sensitively, always at
            // quality 100. Any other suffix writes nothing, and the original is put back.
            if (fileName.endsWith("jpg") || fileName.endsWith("jpeg")) {
                written = bm.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            } else if (fileName.endsWith("png")) {
                written = bm.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            } else if (fileName.endsWith("webp")) {
                written = bm.compress(Bitmap.CompressFormat.WEBP, 100, outputStream);
            }
            outputStream.flush();

        } catch (IOException e) {
            // Failing to open or flush the stream counts as a failed write, so the ".bak" copy is
            // renamed back below.
            written = false;
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        // The same File is returned: rotated, or the original put back when the rewrite failed.
        if (written) {
            original.delete();
        } else {
            original.renameTo(file);
        }
        return file;
    }

    /**
     * inputStream 写入到file中
     *
     * @param inputStream
     * @param target
     * @param total
     * @param listener
     * @return
     */
    public static long writeToFile(@NonNull InputStream inputStream, @NonNull File target, long total, OnProgressListener listener) {
        // writeSize counts only the bytes actually copied and is returned even when an IOException
        // ends the copy early, so a short count shows a partial write.
        long writeSize = 0;
        InputStream ins = inputStream;
        OutputStream os = null;
        try {
            // A total of 0 falls back to available(), which only estimates the bytes readable
            // without blocking; onProgress then gets that estimate as its total.
            if (total == 0)
                total = inputStream.available();

            os = new FileOutputStream(target);
            // Each 2048-byte chunk read gives one onProgress call, so a 5000-byte stream reports
            // 2048, 4096 and then 5000.
            byte[] buffer = new byte[2048];
            int len;
            while ((len = ins.read(buffer)) != -1) {
                os.write(buffer, 0, len);
                writeSize += len;
                if (listener != null)
                    listener.onProgress(total, writeSize);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // The caller's input stream is closed here too, so it is consumed and closed
                // whether the copy succeeds or fails.
                ins.close();
                if (os != null)
                    os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return writeSize;
    }

    /**
     * bitmap生成file
     *
     * @param bmp
     * @param path
     * @param imgInfo
     */
    public static File bitmapToFile(Bitmap bmp, String path, ImageFileExtend.ImageInfo imgInfo) {
        // The final name is path followed directly by imgInfo.extend, with nothing inserted
        // between them.
        String filepath = path + imgInfo.extend;
        FileOutputStream fileOutputStream = null;
        BufferedOutputStream bos = null;
        File file = new File(filepath);
        // Missing parent directories are created before the stream is opened; the mkdirs result is
        // only logged.
        if (!file.getParentFile().exists()) {
            boolean mk = file.getParentFile().mkdirs();
            Log.e("mkdirs:", String.valueOf(mk));
        }
        try {
            fileOutputStream = new FileOutputStream(file);
            bos = new BufferedOutputStream(fileOutputStream);
            bmp.compress(imgInfo.format, 50, bos);
            bos.flush();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bos != null)
                try {
                    bos.close();
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }

        // The File is returned even when encoding or writing failed, so its existence alone does
        // not show success.
        return file;
    }


    /**
     * 生成应用全部照片文件路径
     */
    private static String initImagePath() {
        // The name comes from the current time in milliseconds, so two calls in the same
        // millisecond yield the same path; createNewFile leaves an existing file as it is.
        String path = FilePathConfig.getPublicImgDir() + System.currentTimeMillis() + ".jpeg";
        File file = new File(path);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return path;
    }

    /**
     * 压缩图片
     *
     * @param bitmap
     * @param filePath
     */
    private static void compressAndGenImage(Bitmap bitmap, String filePath) throws IOException {
        // The whole JPEG is encoded in memory first, so the logged size is the final byte count,
        // and the file is then written in a single call.
        int baseQuality = 70;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, baseQuality, baos);
        FileOutputStream fos = new FileOutputStream(filePath);
        try {
            fos.write(baos.toByteArray());
            LogUtils.i("compressAndGenImage--->文件大小：" + baos.size() + "，压缩比例：" + baseQuality);
            fos.flush();
        } finally {
            // The stream is closed even when the write fails, and the IOException still reaches
            // viewShot, which then skips the callback.
            fos.close();
        }
    }

    /**
     * 截取View的屏幕
     **/
    public static void viewShot(@NonNull View view, @Nullable ShotCallback shotCallback) {
        if (view == null)
            return;
        // The drawing cache is built so that createBitmap can copy the measured area; the copy
        // outlives destroyDrawingCache on the next lines.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache(), 0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.setDrawingCacheEnabled(false);
        view.destroyDrawingCache();
        String filePath = "";
        // filePath is always empty at this point, so initImagePath supplies every path.
        if (TextUtils.isEmpty(filePath))
            filePath = initImagePath();
        try {
            compressAndGenImage(bitmap, filePath);
            Log.i("-----", "--->截图保存地址：" + filePath);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // The callback receives the path only once the image is written.
        if (shotCallback != null)
            shotCallback.onShotComplete(filePath);
    }

    public interface ShotCallback {
        void onShotComplete(String savePath);
    }
}
