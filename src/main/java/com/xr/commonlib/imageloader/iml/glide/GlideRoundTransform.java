/*
 * A Glide bitmap transformation that rounds corners by a fixed number of pixels, with 10 as the
 * default. It delegates the drawing to Glide's TransformationUtils.roundedCorners. The radius
 * takes part in equality and in the disk cache key, so each radius is cached separately.
 */
package com.xr.commonlib.imageloader.iml.glide;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * 圆角变换
 */
public class GlideRoundTransform extends BitmapTransformation {
	private static final int DEFAULT_ROUND = 10;
	private static final String ID = "com.showfitness.commonlibrary.imageloader.iml.glide.GlideRoundTransform";
	private int roundPX;

	public GlideRoundTransform() {
		this(DEFAULT_ROUND);
	}

	public GlideRoundTransform(int pixel) {
		this.roundPX = pixel;
	}

	@Override
	protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
		return TransformationUtils.roundedCorners(pool, toTransform, outWidth, outHeight, roundPX);
	}

	@Override
	public boolean equals(Object o) {
		// Two instances are equal only when their radii match, so Glide treats radius 6 and radius
		// 10 as different requests.
		return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).roundPX == roundPX;
	}

	@Override
	public int hashCode() {
		// Every radius shares one hash. This is still consistent, because equal instances always
		// have equal hashes.
		return ID.hashCode();
	}

	@Override
	public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
		// Adds the radius to the key, so results with different radii do not overwrite each other
		// on disk.
		messageDigest.update((ID + roundPX).getBytes(CHARSET));
	}

}
