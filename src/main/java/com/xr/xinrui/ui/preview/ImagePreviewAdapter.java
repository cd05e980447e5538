/*
 * PagerAdapter that builds one zoomable page per ImageItem. For each page it first loads the image
 * as a Bitmap to pick zoom limits from its orientation. It then fetches the image again as a file
 * and gives that file to SubsamplingScaleImageView, with a starting scale from LocalImgUtil. Taps
 * and long presses on a page are reported to the OnItemPictureClickListener set by the activity,
 * which must be set before the user touches a page.
 */
package com.xr.xinrui.ui.preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.xr.commonlib.utils.LocalImgUtil;
import com.xr.xinrui.R;
import com.xr.xinrui.ui.preview.bean.ImageItem;

import java.io.File;
import java.util.List;

public class ImagePreviewAdapter extends PagerAdapter {

    private Context context;
    private List<ImageItem> mImageItems;
    private int itemPosition;
    private OnItemPictureClickListener mListener;

    public void setExerciseOnItemPictureClickListener(OnItemPictureClickListener listener) {
        this.mListener = listener;
    }

    public ImagePreviewAdapter(Context context, List<ImageItem> imageItems, int itemPosition) {
        this.context = context;
        this.mImageItems = imageItems;
        this.itemPosition = itemPosition;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so instantiateItem is never asked for a position.
        return mImageItems == null ? 0 : mImageItems.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the inflated page view itself as its key, so an identity
        // comparison is enough.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.adapter_preview_item_view, null);
        final SubsamplingScaleImageView longView = itemView.findViewById(R.id.long_img);

        final RequestManager requestManager = Glide.with(context);
        final String finalPath = mImageItems.get(position).getPath();

        requestManager.asBitmap().
                load(finalPath).
                into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        int width = resource.getWidth();
                        int height = resource.getHeight();
                        longView.setVisibility(View.VISIBLE);
                        // Zoom limits follow orientation: a 1920x1080 landscape bitmap allows up
                        // to 5x, while a 1080x1920 portrait bitmap or a square one allows up to
                        // 10x. Both cases start from a minimum of 1x.
                        if (width > height) {
                            //最小缩放倍数
                            longView.setMinScale(1.0f);
                            //最大缩放倍数
                            longView.setMaxScale(5.0f);
                        } else {
                            //最小缩放倍数
                            longView.setMinScale(1.0f);
                            //最大缩放倍数
                            longView.setMaxScale(10.0f);
                        }
                        // A second request fetches the image as a local file, and that file's path
                        // feeds ImageSource.uri.
                        requestManager.load(finalPath)
                                .downloadOnly(new SimpleTarget<File>() {
                                    @Override
                                    public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                                        float scale = LocalImgUtil.getImageScale(context, resource.getAbsolutePath());
                                        // The view opens at the computed scale, centred on source
                                        // point (0,0), which is the image's top-left corner, with
                                        // no rotation.
                                        longView.setImage(ImageSource.uri(resource.getAbsolutePath()),
                                                new ImageViewState(scale, new PointF(0, 0), 0));
                                    }
                                });
                    }
                });

        container.addView(itemView);
        longView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener receives fixed zeros, an empty path and a null list rather than
                // this page's data.
                mListener.onItemPictureClick(0, 0, "", null, longView);
            }
        });
        longView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The long press does report the real position and path; returning false leaves
                // the event unconsumed.
                mListener.onItemPictureLongClick(position, mImageItems.get(position).getPath());
                return false;
            }
        });

        return itemView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes the same view that instantiateItem added and returned as the key.
        container.removeView((View) object);
    }

}
