/*
 * Template for the dialogs: every constructor calls init, which inflates getLayoutId() into
 * rootView, makes it the content view, then calls initView and onCreateDialog in that order.
 * Because this happens inside the constructor, subclass overrides run before the subclass's own
 * field initializers. A field that is assigned in those overrides must not also have an
 * initializer, or the initializer will overwrite it.
 */
package com.xr.commonlib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.StringRes;

/**
 * 弹出框基类
 */
public abstract class BaseDialog extends Dialog {
    protected Context mContext;
    protected View    rootView;


    public BaseDialog(Context context,
                      int themeResId) {
        super(context, themeResId);
        init(context);
    }

    public BaseDialog(Context context,
                      boolean cancelable,
                      DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    public BaseDialog(Context context) {
        super(context);
        init(context);
    }

    protected void init(Context context) {
        mContext = context;
        // Inflated without a parent, so the layout_ attributes on the layout's root element are
        // not applied.
        rootView = LayoutInflater.from(mContext)
                .inflate(getLayoutId(), null);
        setContentView(rootView);
        initView(rootView);
        onCreateDialog();
    }

    protected abstract int getLayoutId();

    protected abstract void initView(View view);

    protected abstract void onCreateDialog();


    protected String getString(@StringRes int strId) {
        return getContext().getResources().getString(strId);
    }
}
