/*
 * Base callback for requests that can be tied to a loading dialog and an empty view.
 * dialog(context) creates the dialog once and wires its dismissal to cancel the stored call.
 * onStart shows the dialog, onFinish closes it, and onFailure puts the empty view into its error
 * state. Dismissing the dialog cancels the request only after attachCall has stored it. Subclasses
 * supply the success handling.
 */
package com.xr.commonlib.http;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.xr.commonlib.dialog.LoadingDialog;
import com.xr.commonlib.http.interfaces.NetResult;
import com.xr.commonlib.interfaces.IEmptyView;

public abstract class DefNetCallback<T extends NetBaseBean> implements NetResult<T> {

    private Call call;
    private Context context;
    private LoadingDialog mLoadingDialog;
    private IEmptyView mEmptyView;

    @Override
    public void onStart() {
        if (mLoadingDialog != null) {
            // Inside an Activity the dialog is shown only while the Activity is not finishing; any
            // other non-null context shows it without that check, and a null context never shows
            // it.
            if (context != null && context instanceof Activity && !((Activity) context).isFinishing() && !mLoadingDialog.isShowing()) {
                mLoadingDialog.show();
            } else if (context != null && !(context instanceof Activity) && !mLoadingDialog.isShowing()) {
                mLoadingDialog.show();
            }
        }
    }

    @Override
    public void onFailure(int code, String msg) {
        if (mEmptyView != null) {
            mEmptyView.onError();
        }
    }

    @Override
    public void onFinish() {
        closeDialog();
    }

    @Override
    public void attachCall(Call call) {
        this.call = call;
    }

    public DefNetCallback<T> dialog(Context context) {
        this.context = context;
        // Later calls keep the first dialog but still replace context, which onStart and
        // closeDialog then check.
        if (mLoadingDialog == null) {
            if (context != null) {
                mLoadingDialog = new LoadingDialog(context);
                mLoadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // The dialog can close by user action as well as by closeDialog, and
                        // either way the in-flight request is cancelled.
                        if (call != null) {
                            call.cancel();
                        }
                    }
                });
            }
        }
        return this;
    }

    private void closeDialog() {
        try {
            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                // Both branches dismiss, so the dialog closes whenever context is non-null; any
                // exception from dismiss is caught so onFinish does not throw.
                if (context != null && context instanceof Activity && !((Activity) context).isFinishing()) {
                    mLoadingDialog.dismiss();
                } else if (context != null) {
                    mLoadingDialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chainable with dialog(); passing null turns off the error callback.
     */
    public DefNetCallback<T> emptyView(IEmptyView emptyView) {
        mEmptyView = emptyView;
        return this;
    }
}
