/*
 * One callback for each picture source the user can pick: the camera or the album.
 */
package com.xr.commonlib.interfaces;

/**
 * 选择照片：拍照或相册
 */
public interface OnChoicePicListener {

    void onTakePhoto();

    void onChoicePic();
}
