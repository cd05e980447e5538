/*
 * A Glide bitmap transformation that crops the image to a filled hexagon inscribed in the output
 * size. The source is first made ARGB_8888 so transparency works. It is then scaled by a shader to
 * cover the output, center-cropped, and painted through a six-point path on a transparent pooled
 * bitmap. All instances count as equal and share one cache key.
 */
package com.xr.commonlib.imageloader.iml.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * 获取 多边形的 Bitmap,默认是6边
 */
public class GlideHexagonTransform extends BitmapTransformation {
	/**
	 * Feeds both the disk cache key and hashCode. Since equals accepts any instance, every
	 * instance maps to the same cached result.
	 */
	private static final String ID = "com.showfitness.commonlibrary.imageloader.iml.glide.GlideHexagonTransform";

	@Override protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
		// Non-ARGB_8888 input is copied so alpha is available. When a copy was made, the copy is
		// handed back to the pool below; Glide itself releases the source bitmap.
		Bitmap safeBitmap = getAlphaSafeBitmap(pool, toTransform);
		//1、创建相应宽高的Bitmap
		Bitmap bitmap = pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888);
		//2、获取边长，以最短宽来拟定
		int minSide = Math.min(outHeight, outWidth);
		//4、设置Paint属性，去除锯齿
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		//4.1 以图片作着色器，按输出宽高居中裁剪填满
		BitmapShader shader = new BitmapShader(safeBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		// Uses the larger ratio so the image covers the whole output. For example, a 150x150
		// source into 300x200 gives max(2, 1.33) = 2, so the scaled size is 300x300.
		float scale = Math.max((float) outWidth / safeBitmap.getWidth(), (float) outHeight / safeBitmap.getHeight());
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		// Centers the scaled image. With the example above, the offset is (300-300)/2 = 0
		// horizontally and (200-300)/2 = -50 vertically, cropping 50 px from the top and bottom.
		matrix.postTranslate((outWidth - safeBitmap.getWidth() * scale) / 2f, (outHeight - safeBitmap.getHeight() * scale) / 2f);
		shader.setLocalMatrix(matrix);
		paint.setShader(shader);
		//5、使用canvas来处理
		Canvas canvas = new Canvas(bitmap);
		//5.1 设置canvas背景透明化
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		//5.2 canvas调用drawPath方法
		canvas.drawPath(getPath(6, outWidth/2, outHeight/2, minSide/2),paint);

		// Detaches the canvas from the output bitmap before the bitmap is handed back to Glide.
		canvas.setBitmap(null);
		// A different object means getAlphaSafeBitmap made a temporary copy, and that copy is
		// returned to the pool.
		if (!safeBitmap.equals(toTransform)) {
			pool.put(safeBitmap);
		}

		return bitmap;
	}

	@Override public void updateDiskCacheKey(MessageDigest messageDigest) {
		messageDigest.update(ID.getBytes(CHARSET));
	}

	@Override public int hashCode() {
		return ID.hashCode();
	}

	@Override public boolean equals(Object o) {
		return o instanceof GlideHexagonTransform;
	}



	/**
	 * Returns the input unchanged when it is already ARGB_8888. Otherwise it draws the input onto
	 * a same-size ARGB_8888 bitmap from the pool, which the caller must put back.
	 */
	private Bitmap getAlphaSafeBitmap(@NonNull BitmapPool pool, @NonNull Bitmap maybeAlphaSafe) {
		if (Bitmap.Config.ARGB_8888.equals(maybeAlphaSafe.getConfig())) {
			return maybeAlphaSafe;
		}

		Bitmap argbBitmap = pool.get(maybeAlphaSafe.getWidth(), maybeAlphaSafe.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(argbBitmap);
		canvas.drawBitmap(maybeAlphaSafe, 0, 0, null);

		return argbBitmap;
	}

	/**********
	 * 绘制多边形的路径
	 */
	private Path getPath(int n,float x,float y,float radius) {
		// The vertices are evenly spaced angles starting at 0°. For n = 6 the step is 60, and with
		// center (150,100) and radius 100 the first point is (250,100). The path is not closed
		// explicitly, which default fill painting handles.
		float angleStep = 360/n;
		Path p = new Path();
		for(int i=0;i<n;i++){
			float pX = (float) (x+radius*Math.cos(Math.toRadians(angleStep*i)));
			float pY = (float) (y+radius*Math.sin(Math.toRadians(angleStep*i)));
			if(i==0){
				p.moveTo(pX, pY);
			}else{
				p.lineTo(pX, pY);
			}
		}
		return p;
	}

}
