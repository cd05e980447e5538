/*
 * Ready-made loading styles, most overloaded for a path string or an int resource. They cover
 * plain, circular and rounded images with a given radius, explicit placeholder and error images,
 * and a hexagon shape. loadIntoCustom hands the image, requested at the given width and height, to
 * an IIntoCallback rather than to a view.
 */
package com.xr.commonlib.imageloader.inters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * 常用的图片加载方式
 */
public interface InCommonUserLoader {

    void loadNormal(Context context, ImageView imageView, String loadPath);

    void loadNormal(Context context, ImageView imageView, int loadRes);

    void loadCircle(Context context, ImageView imageView, String loadPath);

    void loadCircle(Context context, ImageView imageView, int loadRes);

    void loadRound(Context context, ImageView imageView, int round, String loadPath);

    void loadRound(Context context, ImageView imageView, int round, int loadRes);

    void loadRound(Context context, ImageView imageView, int round, String loadPath, int placeAndErrRes);

    /**
     * The two overloads take the placeholder and error images as resource ids or as Drawables.
     */
    void loadStation(Context context, ImageView imageView, int placeholder, int error, String loadPath);

    void loadStation(Context context, ImageView imageView, Drawable placeholder, Drawable error, String loadPath);

    void loadHexagon(Context context, ImageView imageView, String loadPath);

    void loadIntoCustom(Context context, String url, IIntoCallback callback, int width, int height);
}
