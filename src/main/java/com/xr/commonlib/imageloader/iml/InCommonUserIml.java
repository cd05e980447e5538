/*
 * Gives callers ready-made image loads, such as plain, circle, rounded, custom placeholder,
 * hexagon, and load into a callback. Each method builds an ImageLoaderOptions through its builder
 * and passes it to the injected proxy's load together with the target view. Placeholder and error
 * images come either from the injected BaseConfig or from the method's arguments. Shape, scale
 * type, cache type and decode quality are set only as options. The proxy turns these options into
 * real work.
 */
package com.xr.commonlib.imageloader.iml;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.xr.commonlib.R;
import com.xr.commonlib.imageloader.ImageLoaderOptions;
import com.xr.commonlib.imageloader.inters.BaseConfig;
import com.xr.commonlib.imageloader.inters.IIntoCallback;
import com.xr.commonlib.imageloader.inters.ImageLoaderProxy;
import com.xr.commonlib.imageloader.inters.InCommonUserLoader;

/**
 * 常用方法
 */
public class InCommonUserIml implements InCommonUserLoader {

    private BaseConfig mConfig;
    private ImageLoaderProxy mProxy;

    /**
     * Neither argument is checked. A null proxy fails on the first load call. A null config fails
     * on the first method that reads default images.
     */
    public InCommonUserIml(BaseConfig config, ImageLoaderProxy proxy) {
        mConfig = config;
        mProxy = proxy;
    }

    @Override
    public void loadNormal(Context context, ImageView into, String url) {
        // Sets no scale type and no cache type, so the proxy's own handling applies. The Glide
        // proxy then leaves Glide's defaults in place.
        ImageLoaderOptions options = new ImageLoaderOptions
                .Builder()
                .placeholder(mConfig.placeholder())
                .error(mConfig.error())
                .load(url)
                .build();

        mProxy.load(options, context, into);
    }

    /**
     * 使用高质量格式加载资源图片,磁盘只缓存资源
     */
    @Override
    public void loadNormal(Context context, ImageView into, int resource) {
        // userHeightCache makes the Glide proxy prefer ARGB_8888 decoding. SOURCE maps to
        // DiskCacheStrategy.RESOURCE there, so only the decoded result is written to disk.
        ImageLoaderOptions options = new ImageLoaderOptions
                .Builder()
                .placeholder(mConfig.placeholder())
                .error(mConfig.error())
                .userHeightCache()
                .cacheType(ImageLoaderOptions.CacheType.SOURCE)
                .load(resource)
                .build();

        mProxy.load(options, context, into);
    }

    /**
     * 图片加载成圆形图标
     */
    @Override
    public void loadCircle(Context context, ImageView into, String url) {
        // Unlike the resource overload below, this uses a fixed circle placeholder and error
        // drawable instead of the configured defaults.
        ImageLoaderOptions options = new ImageLoaderOptions
                .Builder()
                .placeholder(R.drawable.ic_def_circle_img)
                .error(R.drawable.ic_def_circle_img)
                .circle()
                .load(url)
                .build();

        mProxy.load(options, context, into);
    }

    /**
     * 图片加载成圆形
     */
    @Override
    public void loadCircle(Context context, ImageView into, int resource) {
        ImageLoaderOptions options = new ImageLoaderOptions
                .Builder()
                .placeholder(mConfig.placeholder())
                .error(mConfig.error())
                .circle()
                .load(resource)
                .build();

        mProxy.load(options, context, into);
    }

    /**
     * 加载圆角图片,自定义圆角传入默认的图片
     *
     * @param round 像素大小
     */
    @Override
    public void loadRound(Context context, ImageView into, int round, String resource) {
        // In the Glide proxy this becomes CenterCrop followed by GlideRoundTransform(round). A
        // round of 0 or less adds no rounding, because that proxy only rounds when round > 0.
        ImageLoaderOptions options = new ImageLoaderOptions
                .Builder()
                .placeholder(mConfig.placeholder())
                .error(mConfig.error())
                .round(round)
                .scaleType(ImageLoaderOptions.ScaleType.CENTER_CROP)
                .load(resource)
                .build();

        mProxy.load(options, context, into);
    }

    public void loadRoundFitXY(Context context, ImageView into, int round, String resource) {
        // FIT_XY_ROUND maps to a fixed RoundedCorners(10) in the Glide proxy, and
        // GlideRoundTransform(round) is stacked after it. For example, round 8 gives
        // RoundedCorners(10) and then an 8 px rounding.
        ImageLoaderOptions options = new ImageLoaderOptions
                .Builder()
                .placeholder(mConfig.placeholder())
                .error(mConfig.error())
                .round(round)
                .scaleType(ImageLoaderOptions.ScaleType.FIT_XY_ROUND)
                .load(resource)
                .build();

        mProxy.load(options, context, into);
    }

    /**
     * 加载圆角图片,自定义圆角传入默认的图片
     *
     * @param round          像素大小
     * @param placeAndErrRes 占位图和出错图
     */
    @Override
    public void loadRound(Context context, ImageView into, int round, String resource, int placeAndErrRes) {
        // One resource serves as both placeholder and error image.
        ImageLoaderOptions options = new ImageLoaderOptions
                .Builder()
                .placeholder(placeAndErrRes)
                .error(placeAndErrRes)
                .round(round)
                .scaleType(ImageLoaderOptions.ScaleType.CENTER_CROP)
                .load(resource)
                .build();

        mProxy.load(options, context, into);
    }

    /**
     * 加载圆角资源图片,使用默认的占位图和出错图
     *
     * @param round    像素大小
     * @param resource 图片资源
     */
    @Override
    public void loadRound(Context context, ImageView into, int round, int resource) {
        ImageLoaderOptions options = new ImageLoaderOptions
                .Builder()
                .placeholder(mConfig.placeholder())
                .error(mConfig.error())
                .round(round)
                .scaleType(ImageLoaderOptions.ScaleType.CENTER_CROP)
                .load(resource)
                .build();

        mProxy.load(options, context, into);
    }

    /**
     * 加载图片,自定义占位图和出错图
     */
    @Override
    public void loadStation(Context context, ImageView into, int placeholder, int error, String url) {
        // The Glide proxy treats 0 as unset for int placeholders. Passing 0 here therefore shows
        // no placeholder or error image, since no drawable is set either.
        ImageLoaderOptions options = new ImageLoaderOptions
                .Builder()
                .placeholder(placeholder)
                .scaleType(ImageLoaderOptions.ScaleType.CENTER_CROP)
                .error(error)
                .load(url)
                .build();

        mProxy.load(options, context, into);
    }

    /**
     * 加载图片,自定义占位图和出错图
     */
    @Override
    public void loadStation(Context context, ImageView into, Drawable placeholder, Drawable error, String url) {
        // Unlike the int overload, no scale type is set here, so no CenterCrop is applied.
        ImageLoaderOptions options = new ImageLoaderOptions
                .Builder()
                .placeholder(placeholder)
                .error(error)
                .load(url)
                .build();

        mProxy.load(options, context, into);
    }

    /**
     * 加载图片,开启六边形选项,不使用磁盘缓存
     */
    @Override
    public void loadHexagon(Context context, ImageView into, String resource) {
        // CacheType.NONE maps to DiskCacheStrategy.NONE in the Glide proxy, so every call fetches
        // the image again.
        ImageLoaderOptions options = new ImageLoaderOptions
                .Builder()
                .placeholder(mConfig.placeholder())
                .error(mConfig.error())
                .load(resource)
                .cacheType(ImageLoaderOptions.CacheType.NONE)
                .openHexagon()
                .build();

        mProxy.load(options, context, into);
    }

    @Override
    public void loadIntoCustom(Context context, String resource, IIntoCallback callback, int width, int height) {
        // No view is passed, so the Glide proxy delivers the drawable through the callback. The
        // override only takes effect when both width and height are greater than 0. No placeholder
        // or error image is set.
        ImageLoaderOptions options = new ImageLoaderOptions
                .Builder()
                .load(resource)
                .cacheType(ImageLoaderOptions.CacheType.ALL)
                .override(width, height)
                .useCallback(callback)
                .build();

        mProxy.load(options, context, null);
    }
}
