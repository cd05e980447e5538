/*
 * Acts as a process-wide facade for image loading. init stores a proxy and a default configuration
 * in static fields and builds a common loader from them. getInstance returns a lazily created
 * singleton. Generic load and cache-clear calls are forwarded to the proxy, and the preset shapes
 * (normal, circle, round, placeholder, hexagon, callback) are forwarded to the common loader. init
 * must run before any forwarding method, because those methods only read the static fields it
 * sets.
 */
package com.xr.commonlib.imageloader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.xr.commonlib.imageloader.iml.InCommonUserIml;
import com.xr.commonlib.imageloader.inters.BaseConfig;
import com.xr.commonlib.imageloader.inters.IIntoCallback;
import com.xr.commonlib.imageloader.inters.ImageLoaderProxy;
import com.xr.commonlib.imageloader.inters.InCommonUserLoader;

public class ImageLoaderClient implements ImageLoaderProxy, InCommonUserLoader {

    /**
     * These fields are static, so every instance and caller shares them; a later init call
     * replaces what all callers use from then on.
     */
    private volatile static ImageLoaderProxy sProxy;
    private volatile static ImageLoaderClient sClient;
    private volatile static InCommonUserIml sCommonLoader;
    private volatile static BaseConfig sDefaultConfig;

    /**
     * The constructor is private, so getInstance is the only way to obtain an instance.
     */
    private ImageLoaderClient() {
    }

    public static void init(ImageLoaderProxy proxy, BaseConfig defaultConfig) {
        sProxy = proxy;
        sDefaultConfig = defaultConfig;
        // The common loader is built after the two assignments above, so it receives the proxy and
        // config just passed in rather than older ones.
        sCommonLoader = new InCommonUserIml(sDefaultConfig, sProxy);
    }

    /**
     * 获取单例（双重检查锁，字段需加volatile）
     */
    public static ImageLoaderClient getInstance() {
        if (sClient == null) {
            // Java string literals are interned, so each call locks the same object.
            synchronized ("ImageLoaderLock") {
                // This second check covers the case where another thread created the instance
                // while this one waited for the lock.
                if (sClient == null) {
                    sClient = new ImageLoaderClient();
                }
            }
        }
        return sClient;
    }

    // Proxy
    @Override
    public void clearMemory(Object... targets) {
        sProxy.clearMemory(targets);
    }

    @Override
    public void clearDiskCache(Object... targets) {
        sProxy.clearDiskCache(targets);
    }

    @Override
    public ImageLoaderProxy load(ImageLoaderOptions options, Context context, ImageView imageView) {
        // The proxy is returned rather than this client, so a chained call goes straight to the
        // proxy and skips this facade.
        sProxy.load(options, context, imageView);
        return sProxy;
    }

    @Override
    public ImageLoaderProxy load(ImageLoaderOptions options, Context context, View view) {
        sProxy.load(options, context, view);
        return sProxy;
    }

    // 常规（不带参数的）



    @Override
    public void loadNormal(Context context, ImageView imageView, String loadPath) {
        // Path-based and resource-based overloads both delegate unchanged, so any handling of a
        // null or empty path happens in the common loader.
        sCommonLoader.loadNormal(context, imageView, loadPath);
    }

    @Override
    public void loadNormal(Context context, ImageView imageView, int loadRes) {
        sCommonLoader.loadNormal(context, imageView, loadRes);
    }

    @Override
    public void loadCircle(Context context, ImageView imageView, String loadPath) {
        sCommonLoader.loadCircle(context, imageView, loadPath);
    }
    @Override
    public void loadCircle(Context context, ImageView imageView, int loadRes) {
        sCommonLoader.loadCircle(context, imageView, loadRes);
    }

    // round 圆角
    @Override
    public void loadRound(Context context, ImageView imageView, int round, String loadPath) {
        sCommonLoader.loadRound(context, imageView, round, loadPath);
    }

    public void loadRoundFitXY(Context context, ImageView imageView, int round, String loadPath) {
        sCommonLoader.loadRoundFitXY(context, imageView, round, loadPath);
    }

    @Override
    public void loadRound(Context context, ImageView imageView, int round, int loadRes) {
        sCommonLoader.loadRound(context, imageView, round, loadRes);
    }

    // station 占位图
    @Override
    public void loadStation(Context context, ImageView imageView, int placeholder, int error, String loadPath) {
        sCommonLoader.loadStation(context, imageView, placeholder, error, loadPath);
    }

    @Override
    public void loadStation(Context context, ImageView imageView, Drawable placeholder, Drawable error, String loadPath) {
        sCommonLoader.loadStation(context, imageView, placeholder, error, loadPath);
    }

    @Override
    public void loadHexagon(Context context, ImageView imageView, String loadPath) {
        sCommonLoader.loadHexagon(context, imageView, loadPath);
    }

    /**
     * 加载图片，结果通过callback返回
     */
    @Override
    public void loadIntoCustom(Context context, String url, IIntoCallback callback, int width, int height) {
        // The width and height are passed through as given, and the result arrives through the
        // callback instead of into a view.
        sCommonLoader.loadIntoCustom(context, url, callback, width, height);
    }

    @Override
    public void loadRound(Context context, ImageView imageView, int round, String loadPath, int resPlace) {
        sCommonLoader.loadRound(context, imageView, round, loadPath, resPlace);
    }
}
