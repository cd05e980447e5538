/*
 * Centred update prompt set up through its Builder, which creates the dialog at once and writes
 * the text, listener and update type straight into it. BaseDialog inflates the layout and runs
 * initView inside the constructor, so every view exists before the first Builder call. Tapping
 * update shows the downloading text and calls onUpdate, and either dismisses (type 2) or disables
 * the button and stays open. Tapping the other button dismisses and calls onDoNotUpdate.
 */
package com.xr.commonlib.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.xr.commonlib.R;
import com.xr.commonlib.interfaces.OnAppUpdateClickListener;
import com.xr.commonlib.utils.DensityUtils;

/**
 * 更新提示
 */
public class AppUpdateDialog extends BaseCenterDialog implements View.OnClickListener {
    private TextView              mTvContent;
    private TextView              mTvVersionCode;
    private TextView              mTvUpdateBtn;
    private TextView              mTvDoNotBtn;
    private OnAppUpdateClickListener mListener;

    private int uploadType;// 1 强制更新 2 弹框提示


    public AppUpdateDialog(Context context) {
        super(context);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.dialog_update;
    }

    @Override
    protected void initView(View view) {
        // Runs during BaseCenterDialog.init before that method reads the padding, which is how
        // these 58dp side insets reach the window's decor view.
        setPadding(DensityUtils.dip2px(mContext, 58), 0, DensityUtils.dip2px(mContext, 58), 0);
        mTvContent = view.findViewById(R.id.tv_update_content);
        // Lets update notes longer than the view scroll within it.
        mTvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        mTvVersionCode = view.findViewById(R.id.tv_version_code);
        mTvUpdateBtn = view.findViewById(R.id.tv_update_now);
        mTvDoNotBtn = view.findViewById(R.id.tv_do_not_update);

        mTvUpdateBtn.setOnClickListener(this);
        mTvDoNotBtn.setOnClickListener(this);
    }

    private void setContent(String content) {
        mTvContent.setText(content);
    }

    private void setVersionName(String versionName) {
        mTvVersionCode.setText(versionName);
    }

    @Override
    protected void onCreateDialog() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_update_now) {

            // Only type 2 closes the dialog. Any other value, including the default 0, keeps it up
            // with the button disabled, so further taps are ignored.
            if (uploadType == 2) {
                dismiss();
            } else {
                v.setEnabled(false);
            }
            mTvUpdateBtn.setText(mContext.getString(R.string.downloading));
            // The listener must have been set through the Builder, because both branches call it
            // without a null check.
            mListener.onUpdate();

        } else if (id == R.id.tv_do_not_update) {
            dismiss();
            mListener.onDoNotUpdate();

        }
    }

    public static class Builder {

        private AppUpdateDialog mDialog;

        public Builder(Activity context) {
            mDialog = new AppUpdateDialog(context);
        }

        public Builder listener(OnAppUpdateClickListener listener) {
            mDialog.mListener = listener;
            return this;
        }

        public Builder setCancelOutSide(boolean isCancel) {
            mDialog.setCanceledOnTouchOutside(isCancel);
            return this;
        }

        public Builder setContent(String content) {
            mDialog.setContent(content);
            return this;
        }

        public Builder setVersionName(String versionCode) {
            mDialog.setVersionName(versionCode);
            return this;
        }

        public Builder setCancelable(boolean isCancel) {
            mDialog.setCancelable(isCancel);
            return this;
        }

        public Builder uploadType(int uploadType) {
            mDialog.uploadType = uploadType;
            // Type 1 hides the skip button, leaving update as the only button; whether back or an
            // outside touch still closes the dialog depends on setCancelable and setCancelOutSide.
            if (uploadType == 1) {
                mDialog.mTvDoNotBtn.setVisibility(View.GONE);
            }
            return this;
        }

        public AppUpdateDialog build() {
            return mDialog;
        }
    }

}
