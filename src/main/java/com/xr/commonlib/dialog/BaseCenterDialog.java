/*
 * Base for dialogs that centres the window, applies padding to its decor view and sets the window
 * width and the root view's minimum width to DensityUtils.getWidth(). Subclasses supply the
 * padding through setPadding from their initView. This works because BaseDialog.init runs initView
 * before this init reads the fields.
 */
package com.xr.commonlib.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.xr.commonlib.R;
import com.xr.commonlib.utils.DensityUtils;

public abstract class BaseCenterDialog extends BaseDialog {

    private int left;
    private int top;
    private int right;
    private int bottom;

    public BaseCenterDialog(Context context,
                            int themeResId) {
        super(context, themeResId);
    }

    public BaseCenterDialog(Context context, boolean cancelable,
                            DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public BaseCenterDialog(Context context) {
        super(context, R.style.BottomSheetDialogStyle);

        // Set after init has already run in the superclass constructor; FLAG_ALT_FOCUSABLE_IM
        // changes how the window interacts with the input method.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.getDecorView().setPadding(left,top,right, bottom);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = DensityUtils.getWidth();
            window.setAttributes(lp);
        }
        rootView.setMinimumWidth(DensityUtils.getWidth());

    }

    /**
     * Has effect only when called before init reads these values, which in practice means from
     * initView; later calls change nothing on screen.
     */
    protected void setPadding(int left,int top,int right,int bottom){
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
