/*
 * Turns ImageLoaderOptions into Glide requests through one shared instance. load builds a request
 * from the first source that is set, then applies each option in turn. Those options are
 * placeholder, error image, thumbnail, cross-fade, a chained transformation, size override, disk
 * and memory cache, priority and decode format. The request then goes to an ImageView, or to a
 * callback when no view is given. Memory and disk cache clearing each run on a reusable worker
 * thread, keyed by a Context passed as the first argument.
 */
package com.xr.commonlib.imageloader.iml.glide;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.xr.commonlib.imageloader.ImageLoaderOptions;
import com.xr.commonlib.imageloader.inters.ImageLoaderProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * 基于Glide的图片加载实现
 */
public class GlideImageLoaderIml implements ImageLoaderProxy {
	private static volatile GlideImageLoaderIml sIml;
	private GlideImageLoaderIml() {
	}

	/**
	 * Double-checked lazy creation. The volatile field keeps other threads from seeing a
	 * half-built instance.
	 */
	public static GlideImageLoaderIml creator() {
		if (sIml == null) {
			synchronized ("GlideImageLoaderIml") {
				if (sIml == null) {
					sIml = new GlideImageLoaderIml();
				}
			}
		}
		return sIml;
	}

	/**
	 * One thread per clear kind is kept. A new one is created only when none exists or the last
	 * one has terminated.
	 */
	private Thread mClearMemoryAsyncThread;
	private Thread mClearDiskAsyncThread;

	/**需要传入 Context的第一个参数*/
	@Override public void clearMemory(Object... targets) {
		// targets[0] must be a Context. An empty array or another type throws before any thread is
		// created.
		if (mClearMemoryAsyncThread == null || mClearMemoryAsyncThread.getState() == Thread.State.TERMINATED) {
			mClearMemoryAsyncThread = new ClearThread((Context) targets[0]) {
				@Override protected void doAsync(Context context) {
					Glide.get(context.getApplicationContext()).clearMemory();
				}
			};
		}
		mClearMemoryAsyncThread.start();
	}

	/**需要传入 Context的第一个参数*/
	@Override public void clearDiskCache(Object... targets) {
		if (mClearDiskAsyncThread == null || mClearDiskAsyncThread.getState() == Thread.State.TERMINATED) {
			mClearDiskAsyncThread = new ClearThread((Context) targets[0]) {
				@Override protected void doAsync(Context context) {
					Glide.get(context.getApplicationContext()).clearDiskCache();
				}
			};
		}
		mClearDiskAsyncThread.start();
	}

	/**
	 * A null context, or an Activity that is already destroyed, returns without loading, since
	 * Glide rejects requests for a destroyed Activity. The return value is the singleton, so calls
	 * can be chained.
	 */
	@Override public ImageLoaderProxy load(ImageLoaderOptions options, Context context, @NonNull ImageView into) {
		if (context == null) {
			return sIml;
		}
		if (context instanceof Activity) {
			Activity con = ((Activity) context);
			if (con.isDestroyed()) {
				return sIml;
			}
		}
		// Every option step works on the same request object. into must come last, because it
		// starts the load with whatever was configured before it.
		GlideRequest<Drawable> request = glideLoad(options,ShowGlide.with(context));
		placeholder(request, options);
		error(request, options);
		thumb(request, options);
		anim(request, options);
		transforms(request, options);
		override(request, options);
		cache(request, options);
		level(request, options);
		userHeightCache(request, options);
		into(request,options,into);
		return sIml;
	}


	@Override
	public ImageLoaderProxy load(ImageLoaderOptions options, Context context, View into) {
		return sIml;
	}

	/**
	 * Sources are checked in a fixed order: path, resource id, drawable, file, bytes, Uri, bitmap.
	 * The first one set wins. An empty string still yields a request, so the steps below always
	 * have something to configure.
	 */
	private GlideRequest<Drawable> glideLoad(ImageLoaderOptions options,GlideRequests request){
		//load
		if (!TextUtils.isEmpty(options.loadPath)) {
			return request.load(options.loadPath);
		} else if (options.loadResource != 0) {
			return request.load(options.loadResource);
		} else if (options.loadDrawable != null) {
			return request.load(options.loadDrawable);
		} else if (options.loadFile != null) {
			return request.load(options.loadFile);
		} else if (options.loadByte != null) {
			return request.load(options.loadByte);
		} else if (options.loadUri != null) {
			return request.load(options.loadUri);
		} else if (options.loadBitmap != null) {
			return request.load(options.loadBitmap);
		}
		return request.load("");
	}

	private void placeholder(GlideRequest<Drawable> request, ImageLoaderOptions options) {
		// An int resource of 0 counts as unset. A nonzero id takes priority over a drawable. error
		// below follows the same rule.
		if (options.placeholderInt != 0) {
			request.placeholder(options.placeholderInt);
		} else if (options.placeholderDraw != null) {
			request.placeholder(options.placeholderDraw);
		}
	}
	private void error(GlideRequest<Drawable> request, ImageLoaderOptions options) {
		if (options.errorInt != 0) {
			request.error(options.errorInt);
		} else if (options.errorDraw != null) {
			request.error(options.errorDraw);
		}
	}
	private void thumb(GlideRequest<Drawable> request, ImageLoaderOptions options) {
		if (options.thumb != 0) {
			request.thumbnail(options.thumb);
		}
	}
	private void anim(GlideRequest<Drawable> request, ImageLoaderOptions options) {
		if (options.openAnim) {
			request.transition(new DrawableTransitionOptions().crossFade(options.duration));
		}
	}
	private void circleCrop(GlideRequest<Drawable> request, ImageLoaderOptions options) {
		if (options.isCircle) {
			request.circleCrop();
		}
	}
	/**
	 * Transformations apply in list order: scale type, then circle, then rounding. For example,
	 * CENTER_CROP with round 6 gives CenterCrop and then GlideRoundTransform(6) inside one
	 * MultiTransformation.
	 */
	private void transforms(GlideRequest<Drawable> request, ImageLoaderOptions options) {
		List<Transformation> transforms = new ArrayList<>(10);
		BitmapTransformation bitmapTransformation = null;
		//scaleType
		if (options.scaleType != null) {
			switch (options.scaleType) {
				case CENTER_CROP:
					bitmapTransformation = new CenterCrop();
					break;
				case FIT_CENTER:
					bitmapTransformation = new FitCenter();
					break;
				case FIT_XY_ROUND:
					bitmapTransformation = new RoundedCorners(10);
					break;
			}
			if (bitmapTransformation != null) {
				transforms.add(bitmapTransformation);
			}
		}
		//circle
		if (options.isCircle) {
			transforms.add(new CircleCrop());
		}
		//round
		if (options.round > 0) {
			transforms.add(new GlideRoundTransform(options.round));
		}
		// Skipping an empty list leaves the request free of any transformation call.
		if (transforms.size() > 0) {
			Transformation[] transformations = transforms.toArray(new Transformation[transforms.size()]);
			request.transform(new MultiTransformation(transformations));
		}
	}
	private void override(GlideRequest<Drawable> request, ImageLoaderOptions options) {
		// Both sides must be positive. A single nonzero dimension is ignored.
		if (options.overWidth > 0 && options.overHeight > 0) {
			request.override(options.overWidth, options.overHeight);
		}
	}
	/**
	 * A null or unlisted cacheType sets no disk strategy, leaving Glide's default in place. The
	 * memory cache is skipped only when openMemoryCache is false.
	 */
	private void cache(GlideRequest<Drawable> request, ImageLoaderOptions options) {
		//load cache mode
		if (options.cacheType == ImageLoaderOptions.CacheType.ALL) {
			//缓存所有
			request.diskCacheStrategy(DiskCacheStrategy.ALL);
		} else if (options.cacheType == ImageLoaderOptions.CacheType.RESULT) {
			//只保存原始数据
			request.diskCacheStrategy(DiskCacheStrategy.DATA);
		} else if (options.cacheType == ImageLoaderOptions.CacheType.SOURCE) {
			//只保存转换后的资源
			request.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
		} else if (options.cacheType == ImageLoaderOptions.CacheType.NONE) {
			//不允许磁盘缓存
			request.diskCacheStrategy(DiskCacheStrategy.NONE);
		}
		//skip memory
		if (!options.openMemoryCache) {
			request.skipMemoryCache(true);
		}
	}
	private void level(GlideRequest<Drawable> request, ImageLoaderOptions options) {
		Priority priority;
		// MAX maps to Glide's IMMEDIATE. Any other value falls back to NORMAL.
		switch (options.priority) {
			case LOW:
				priority = Priority.LOW;
				break;
			case NORMAL:
				priority = Priority.NORMAL;
				break;
			case HIGH:
				priority = Priority.HIGH;
				break;
			case MAX:
				priority = Priority.IMMEDIATE;
				break;
			default:
				priority = Priority.NORMAL;
				break;
		}
		request.priority(priority);
	}
	private void userHeightCache(GlideRequest<Drawable> request, ImageLoaderOptions options){
		if (options.isUserHeightCache){
			request.format(DecodeFormat.PREFER_ARGB_8888);
		}
	}
	private void into(GlideRequest<Drawable> request, ImageLoaderOptions options, ImageView into) {
		// With no view, a SimpleTarget receives the drawable and passes it to options.callback if
		// one is set. Load failures do not reach the callback.
		if (into != null) {
			request.into(into);
		} else {
			request.into(new SimpleTarget<Drawable>() {
				@Override public void onResourceReady(@NonNull Drawable resource, Transition<? super Drawable> transition) {
					if (options.callback != null) {
						options.callback.onLoadSuccess(resource);
					}
				}
			});
		}
	}

	/**
	 * Runs doAsync once per start. isRunnable keeps start from being called again on a thread that
	 * has already started.
	 */
	private abstract class ClearThread extends Thread {
		private Context context;
		private boolean isRunnable = false;

		public ClearThread(Context context) {
			this.context = context;
		}

		@Override public void run() {
			super.run();
			doAsync(context);
			// Cleared after the work finishes. The outer code still replaces the thread once it
			// has terminated, because a Thread cannot be started twice.
			isRunnable = false;
		}

		@Override public synchronized void start() {
			if (isRunnable == false) {
				super.start();
				isRunnable = true;
			}
		}

		protected abstract void doAsync(Context context);
	}
}
