/*
 * Supplies the default image settings: one drawable for both placeholder and error, and a corner
 * radius of 6 pixels.
 */
package com.xr.commonlib.imageloader.iml;

import com.xr.commonlib.R;
import com.xr.commonlib.imageloader.inters.BaseConfig;

/**
 * 图片加载默认配置
 */
public class DefaultImageLoaderConfig implements BaseConfig {

    @Override
    public int placeholder() {
        return R.drawable.ic_def_normal_mg;
    }

    @Override
    public int error() {
        return R.drawable.ic_def_normal_mg;
    }

    @Override
    public int roundPixel() {
        return 6;
    }
}
