/*
 * Callback for loadIntoCustom, which delivers the image as a Drawable instead of showing it.
 */
package com.xr.commonlib.imageloader.inters;

import android.graphics.drawable.Drawable;

/**
 * 不显示到View，加载成功后回调图片
 */
public interface IIntoCallback {

    void onLoadSuccess(Drawable resource);
}
