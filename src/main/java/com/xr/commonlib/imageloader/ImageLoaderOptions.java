/*
 * Holds the parameters of one image load in public fields that loader implementations read
 * directly. The Builder writes those fields and returns itself for chaining. build hands back the
 * same object it has been changing, not a copy. Several load sources can be set on one instance,
 * and nothing here chooses between them.
 */
package com.xr.commonlib.imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.xr.commonlib.imageloader.inters.IIntoCallback;

import java.io.File;

/**
 * 图片加载参数，通过 Builder 构建
 */
public class ImageLoaderOptions {


    //-------- 加载源：Url、resId、File、uri、byte、drawable、 bitmap --------
    public String loadPath; // 加载路径
    /**
     * An int, so it stays 0 until a resource is loaded.
     */
    public int loadResource; // 加载资源
    public File loadFile; // 文件
    public Uri loadUri; // Uri
    public byte[] loadByte; // 字节数组
    public Drawable loadDrawable; // 图形
    public Bitmap loadBitmap; // Bitmap

    //-------- 占位图与失败图片 --------
    public int placeholderInt = 0; // 占位符
    public Drawable placeholderDraw;
    public int errorInt = 0; // 失败图片
    public Drawable errorDraw;
    //-------- 非必要设置的参数 --------
    public ScaleType scaleType; // 缩放类型
    /**
     * At the default of 0.0F, no thumbnail size has been set through the builder.
     */
    public float thumb = 0.0F; // 缩略图显示
    public boolean openAnim = false; // 开启动画
    public int duration = 300; // 动画持续时间，单位ms
    public int overWidth = 0; // 重写大小, 0 表示不重写
    public int overHeight = 0; // 重写大小, 0 表示不重写
    /**
     * The Builder sets cacheType, but it has no setter for the two flags below; they change only
     * through direct field writes.
     */
    public CacheType cacheType = CacheType.ALL; // 缓存策略
    public boolean openDiskCache = true;
    public boolean openMemoryCache = true;
    public LoadPriority priority = LoadPriority.NORMAL; // 图片加载优先级
    public int round = 0; // 圆角
    public boolean isCircle = false; // 圆化
    public boolean isGif = false; //gif加载
    public boolean hexagon = false; //六边形
    public boolean asBitmap = false; //false = Drawable：默认的 ; true 以Bitmap加载
    /**
     * Defaults to false and is switched on only by userHeightCache().
     */
    public boolean isUserHeightCache;
    public IIntoCallback callback; // 获取下载成功的Bitmap/Drawable对象

    /**
     * The constructor is private, so instances come only from Builder().
     */
    private ImageLoaderOptions() {
    }

    public final static class Builder {

        private ImageLoaderOptions mOptions;

        public Builder() {
            mOptions = new ImageLoaderOptions();
        }

        /**
         * This wraps the given options without copying them, so every later builder call changes
         * that object, and anyone holding it sees the change.
         */
        public Builder(@NonNull ImageLoaderOptions options) {
            mOptions = options;
        }

        public Builder load(final String info) {
            mOptions.loadPath = info;
            return this;
        }

        /**
         * The Integer is unboxed into the int field loadResource.
         */
        public Builder load(final Integer info) {
            mOptions.loadResource = info;
            return this;
        }

        public Builder load(final File loadFile) {
            mOptions.loadFile = loadFile;
            return this;
        }

        public Builder load(final Uri info) {
            mOptions.loadUri = info;
            return this;
        }

        public Builder load(final byte[] info) {
            mOptions.loadByte = info;
            return this;
        }

        public Builder load(final Drawable info) {
            mOptions.loadDrawable = info;
            return this;
        }

        public Builder load(final Bitmap info) {
            mOptions.loadBitmap = info;
            return this;
        }

        public Builder placeholder(final int resource) {
            mOptions.placeholderInt = resource;
            return this;
        }

        public Builder placeholder(Drawable placeholder) {
            mOptions.placeholderDraw = placeholder;
            return this;
        }

        public Builder error(final int resource) {
            mOptions.errorInt = resource;
            return this;
        }

        public Builder error(Drawable error) {
            mOptions.errorDraw = error;
            return this;
        }

        public Builder thumb(final float size) {
            mOptions.thumb = size;
            return this;
        }

        /**
         * The boolean switches here only ever set true, so a builder cannot turn them back off.
         */
        public Builder openAnim() {
            mOptions.openAnim = true;
            return this;
        }

        public Builder animDuration(final int duration) {
            mOptions.duration = duration;
            return this;
        }

        /**
         * Both sizes are set together; for example, override(200, 100) makes overWidth 200 and
         * overHeight 100, and a 0 leaves that dimension un-overridden.
         */
        public Builder override(final int width, final int height) {
            mOptions.overWidth = width;
            mOptions.overHeight = height;
            return this;
        }

        public Builder priority(final LoadPriority priority) {
            mOptions.priority = priority;
            return this;
        }

        public Builder scaleType(ScaleType type) {
            mOptions.scaleType = type;
            return this;
        }

        public Builder openHexagon() {
            mOptions.hexagon = true;
            return this;
        }

        public Builder cacheType(CacheType type) {
            mOptions.cacheType = type;
            return this;
        }

        public Builder userHeightCache() {
            mOptions.isUserHeightCache = true;
            return this;
        }

        public Builder circle() {
            mOptions.isCircle = true;
            return this;
        }

        /**
         * This stores the radius only; isCircle is separate, and the two can both be set.
         */
        public Builder round(final int round) {
            mOptions.round = round;
            return this;
        }

        public Builder asGif(){
            mOptions.isGif= true;
            return this;
        }

        public Builder asBitmap() {
            mOptions.asBitmap = true;
            return this;
        }

        /**
         * The callback is kept on the options so a loader can hand back the loaded Bitmap or
         * Drawable.
         */
        public Builder useCallback(IIntoCallback callback) {
            mOptions.callback = callback;
            return this;
        }

        /**
         * Calling build twice returns the same instance, and builder calls made after build still
         * change the options already handed out.
         */
        public ImageLoaderOptions build() {
            return mOptions;
        }
    }

    //-------- 缩放类型 --------
    public enum ScaleType {
        CENTER, // The element should not be resized at all.
        CENTER_CROP, // 居中裁剪，保持图片高宽比例，超出部分去掉
        CENTER_INSTANCE, // 等比缩放，如果小于view显示居中
        FIT_CENTER, // 居中适应显示原始的图片，允许拉伸图片
        FIT_END,
        FIT_START,
        FIT_XY, // 不居中，填充整个view
        FIT_XY_ROUND, //圆角处理
        MATRIX, // Scale using the provided matrix.
    }

    /**
     * 缓存策略
     * SOURCE 缓存原始数据
     * RESULT 缓存变换（如缩放、裁剪）后的资源数据
     * ALL 缓存SOURCE和RESULT
     * NONE 不做任何磁盘的缓存
     */
    public enum CacheType {
        ALL, SOURCE, RESULT, NONE
    }

    /**
     * These are listed from lowest to highest, and NORMAL is the default set in priority.
     */
    public enum LoadPriority {
        LOW, NORMAL, HIGH, MAX
    }

}
