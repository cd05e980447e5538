/*
 * Decodes the image at a file path to read its size, then returns a factor that scales the image's
 * width to the screen width. The Context is cast to Activity to get the window manager, so callers
 * must pass an Activity.
 */
package com.xr.commonlib.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.WindowManager;

public class LocalImgUtil {
    /**
     * 获取图片缩放比例
     *
     * @param context
     * @param url
     * @return
     */
    public static float getImageScale(Context context, String url) {
        // An empty path, or a decode that fails or runs out of memory, gives 1.
        if (TextUtils.isEmpty(url)) return 1f;
        Bitmap bitmapSize = null;
        try {
            bitmapSize = BitmapFactory.decodeFile(url);
        } catch (OutOfMemoryError vm) {
            vm.printStackTrace();
        }

        if (bitmapSize == null) return 1f;
        float scale = 1.0f;
        int imageW = bitmapSize.getWidth();
        int imageH = bitmapSize.getHeight();
        WindowManager windowManager = ((Activity) context).getWindowManager();
        int screenW = windowManager.getDefaultDisplay().getWidth();
        int screenH = windowManager.getDefaultDisplay().getHeight();
        // Every branch computes screenW / imageW, so a 540-pixel-wide image on a 1080-pixel screen
        // gives 2.0. Apart from a width equal to the screen's, 1 is kept only for a narrower image
        // whose height equals the screen height exactly.
        if (imageW > screenW && imageH > screenH) {
            scale = screenW * 1f / imageW;
        } else if (imageW < screenW && imageH < screenH) {
            scale = screenW * 1f / imageW;
        } else if (imageW <= screenW && imageH > screenH) {
            scale = screenW * 1f / imageW;
        } else if (imageW > screenW && imageH <= screenH) {
            scale = screenW * 1f / imageW;
        }
        // Only the size was needed, so the decoded pixels are freed at once.
        bitmapSize.recycle();
        return scale;
    }
}
