/*
 * Three getters from which the image loader takes its fallback images and corner radius.
 */
package com.xr.commonlib.imageloader.inters;

/**
 * 图片加载默认配置：占位图、错误图、默认圆角
 */
public interface BaseConfig {

    int placeholder();

    int error();

    int roundPixel();
}
