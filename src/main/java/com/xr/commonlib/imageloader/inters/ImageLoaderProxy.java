/*
 * Engine-neutral contract that an image library implements. Each load returns an ImageLoaderProxy,
 * which allows chaining. The clear methods take any number of targets.
 */
package com.xr.commonlib.imageloader.inters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.xr.commonlib.imageloader.ImageLoaderOptions;

/**
 * 图片加载引擎代理
 */
public interface ImageLoaderProxy {

    void clearMemory(Object... targets);

    void clearDiskCache(Object... targets);

    ImageLoaderProxy load(ImageLoaderOptions options, Context context, ImageView imageView);

    ImageLoaderProxy load(ImageLoaderOptions options, Context context, View view);
}
