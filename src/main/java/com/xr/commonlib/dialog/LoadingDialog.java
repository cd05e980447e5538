/*
 * Transparent centred loading dialog whose message can be changed at any time after construction,
 * since its text view is looked up during BaseDialog.init.
 */
package com.xr.commonlib.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.xr.commonlib.R;

/**
 * loading
 */
public class LoadingDialog extends BaseDialog {

    public LoadingDialog(Context context) {
        super(context, R.style.TransparentCenterDialog);
    }

    private TextView mTvLoading;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_loading_view;
    }

    @Override
    protected void initView(View view) {
        mTvLoading = view.findViewById(R.id.tv_load_txt);
    }

    @Override
    protected void onCreateDialog() {
        // Touching outside won't close it; the back key still cancels it while the dialog is
        // cancelable.
        setCanceledOnTouchOutside(false);
    }

    public void setLoading(String loadingTxt){
        mTvLoading.setText(loadingTxt);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
