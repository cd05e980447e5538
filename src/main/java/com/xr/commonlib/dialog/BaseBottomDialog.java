package com.xr.commonlib.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.xr.commonlib.R;

/**
 * 底部弹出框基类: the bottom-sheet twin of BaseCenterDialog, full width at the bottom of the
 * screen.
 */
public abstract class BaseBottomDialog extends BaseDialog {

    public BaseBottomDialog(Context context) {
        super(context, R.style.BottomSheetDialogStyle);
    }

    /**
     * Runs inside the BaseDialog constructor, after the content view is set.
     */
    @Override
    protected void init(Context context) {
        super.init(context);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
    }
}
