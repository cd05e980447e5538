/*
 * Converts dp to px with the context's screen density, and reads the screen width without needing
 * a Context.
 */
package com.xr.commonlib.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * 尺寸换算
 */
public class DensityUtils {

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5f rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 + 0.5, which is
        // 5px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 屏幕宽度，单位px
     */
    public static int getWidth() {
        // Resources.getSystem reads the display metrics without any Context.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
