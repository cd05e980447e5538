/*
 * Shows the sign-in rules layout in a centered dialog inset 40 dp on the left and right; the
 * layout's close view dismisses it.
 */
package com.xr.xinrui.ui.dialog;

import android.content.Context;
import android.view.View;

import com.xr.commonlib.dialog.BaseCenterDialog;
import com.xr.commonlib.utils.DensityUtils;
import com.xr.xinrui.R;

/**
 * 签到规则
 */
public class SignRuleDialog extends BaseCenterDialog {

    public SignRuleDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_sign_rule_view;
    }

    @Override
    protected void initView(View view) {
        // 须在 initView 中设置，BaseCenterDialog.init 随后读取
        setPadding(DensityUtils.dip2px(mContext, 40), 0, DensityUtils.dip2px(mContext, 40), 0);
        // Dismissing is the only action wired to the close view; no result is reported back to the
        // caller.
        view.findViewById(R.id.tv_sign_rule_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Left empty because all setup for this dialog happens in initView.
     */
    @Override
    protected void onCreateDialog() {

    }
}
