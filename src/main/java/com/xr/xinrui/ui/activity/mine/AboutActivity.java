/*
 * Shows an about screen: the inherited title bar gets a visible back button and a fixed title, and
 * the installed app's version name is written into a text view. Tapping back closes the screen,
 * and no presenter is created.
 */
package com.xr.xinrui.ui.activity.mine;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.xr.commonlib.base.activity.BaseMvpActivity;
import com.xr.commonlib.base.mvp.BasePresenter;
import com.xr.xinrui.R;

public class AboutActivity extends BaseMvpActivity implements View.OnClickListener {

    private TextView mTvVersonName;

    @Override
    public void initIntent(Intent intent) {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        mTvVersonName = findViewById(R.id.tv_app_verson);
        // Concatenating with an empty string makes the argument a String, so a null version name
        // is shown as the text "null".
        mTvVersonName.setText(AppUtils.getAppVersionName()+"");

        mTitleBack.setVisibility(View.VISIBLE);
        mTitleName.setText("关于我们");
        mTitleBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_back:
               finish();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_about_view;
    }

    @Override
    public BasePresenter initPresenter() {
        return null;
    }
}
