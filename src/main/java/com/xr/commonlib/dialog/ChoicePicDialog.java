/*
 * Bottom sheet offering take-photo (flag 1) and album (flag 2) rows; it forwards the chosen row to
 * an OnChoicePicListener and then dismisses. The Builder stores the listener and the hide flag,
 * creates the dialog and copies both in. When take-photo is hidden it rebuilds the rows, because
 * the first build ran during construction while isHideTakePhoto was still false.
 */
package com.xr.commonlib.dialog;

import android.content.Context;
import android.widget.TextView;

import com.xr.commonlib.interfaces.OnChoicePicListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择照片
 */
public class ChoicePicDialog extends BaseBottomItemDialog {

    private boolean isHideTakePhoto;

    public ChoicePicDialog(Context context) {
        super(context);
    }

    private OnChoicePicListener mListener;

    private void setHideTakePhoto(boolean isHideTakePhoto) {
        this.isHideTakePhoto = isHideTakePhoto;
    }

    private void setmListener(OnChoicePicListener listener) {
        this.mListener = listener;
    }

    @Override
    public List<ItemBean> initData() {
        List<ItemBean> list = new ArrayList<>(2);
        if (!isHideTakePhoto) {
            list.add(new ItemBean("拍照", 1));
        }
        list.add(new ItemBean("相册", 2));
        return list;
    }

    @Override
    public void onItemClick(TextView textView, ItemBean bean, int index) {
        if (mListener != null) {
            // The cancel row carries flag -1 and reaches neither branch; dismiss still runs here,
            // and the base class's cancel handler dismisses again after this returns.
            if (bean.getFlag() == 1) {
                mListener.onTakePhoto();
            } else if (bean.getFlag() == 2) {
                mListener.onChoicePic();
            }
        }
        dismiss();
    }

    public static class Builder {
        private OnChoicePicListener mListener;
        private boolean             isHideTakePhoto;

        public Builder onCallBack(OnChoicePicListener listener) {
            this.mListener = listener;
            return this;
        }

        /**
         * Each call makes a new dialog from the Builder's current settings.
         */
        public ChoicePicDialog builder(Context context) {
            ChoicePicDialog dialog = new ChoicePicDialog(context);
            dialog.setmListener(mListener);
            dialog.setHideTakePhoto(isHideTakePhoto);
            if (isHideTakePhoto) {
                dialog.initView();
            }
            return dialog;
        }

        public Builder hideTagePhoto(boolean hideTakePhoto) {
            this.isHideTakePhoto = hideTakePhoto;
            return this;
        }
    }
}
