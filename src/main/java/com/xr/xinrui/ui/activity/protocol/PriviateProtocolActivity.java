/*
 * Screen that shows fixed content from the activity_priviate_protocol layout under a title set in
 * code. Its one action is the visible back control, which closes the screen; it reads no intent
 * extras, loads no data and supplies no presenter.
 */
package com.xr.xinrui.ui.activity.protocol;

import android.content.Intent;
import android.view.View;

import com.xr.commonlib.base.activity.BaseMvpActivity;
import com.xr.commonlib.base.mvp.BasePresenter;
import com.xr.xinrui.R;

public class PriviateProtocolActivity extends BaseMvpActivity {

    @Override
    public void initIntent(Intent intent) {

    }

    @Override
    public void initView() {
        mTitleBack.setVisibility(View.VISIBLE);
        mTitleName.setText("《隐私协议》");
        // The listener only calls finish(), so going back just removes this screen and leaves the
        // caller as it was.
        mTitleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_priviate_protocol;
    }

    @Override
    public BasePresenter initPresenter() {
        return null;
    }

    @Override
    public void initData() {

    }
}
