/*
 * Loading dialog with a transparent, centered style that inflates dialog_loading_view and cannot
 * be closed by touching outside it; setLoading changes the text shown.
 */
package com.xr.commonlib.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.xr.commonlib.R;

public class RecordAnimDialog extends BaseDialog {

    private TextView mTvLoading;

    public RecordAnimDialog(final Context context) {
        super(context, R.style.TransparentCenterDialog);

    }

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
        setCanceledOnTouchOutside(false);
    }

    /**
     * mTvLoading is only assigned in initView, so this must run after the dialog's view has been
     * set up.
     */
    public void setLoading(String loadingText) {
        mTvLoading.setText(loadingText);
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
