/*
 * Callbacks the preview adapter uses to report taps and long presses on a picture.
 */
package com.xr.xinrui.ui.preview;

import android.view.View;

import java.util.List;

public interface OnItemPictureClickListener {
    void onItemPictureClick(int parentPosition, int position, String path, List<String> smallPicPathList, View view);

    void onItemPictureLongClick(int position, String path);
}
