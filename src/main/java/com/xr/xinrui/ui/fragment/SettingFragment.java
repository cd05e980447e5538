/*
 * Shows the signed-in user's name and avatar above a menu that opens the profile, unit, sign-in,
 * address, about and help screens, plus a logout confirmation. User data is read from SPUtil each
 * time the fragment resumes and again when the profile screen returns RESULT_OK. There is no
 * presenter: initPresenter returns null and initData does nothing.
 */
package com.xr.xinrui.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.xr.commonlib.base.fragment.BaseMvpFragment;
import com.xr.commonlib.base.mvp.BasePresenter;
import com.xr.commonlib.base.mvp.BaseView;
import com.xr.commonlib.imageloader.ImageLoaderClient;
import com.xr.commonlib.utils.cache.SPUtil;
import com.xr.xinrui.R;
import com.xr.xinrui.ui.activity.LoginActivity;
import com.xr.xinrui.ui.activity.mine.AboutActivity;
import com.xr.xinrui.ui.activity.mine.EditorShipAddrActivity;
import com.xr.xinrui.ui.activity.mine.HelpActivity;
import com.xr.xinrui.ui.activity.mine.IntegralSigninActivity2;
import com.xr.xinrui.ui.activity.mine.UnitSettingActivity;
import com.xr.xinrui.ui.activity.mine.UserInfoActivity;

/**
 * 设置
 */

public class SettingFragment extends BaseMvpFragment<BaseView, BasePresenter<BaseView>> implements View.OnClickListener {

    private ImageView mIvUserIcon;
    private TextView mTvUserName;
    private LinearLayout mLlEditor;
    private TextView mTvSetting;
    private TextView mTvSign;
    private TextView mTvAddress;
    private TextView mTvAbout;
    private TextView mTvHelp;
    private TextView tv_logout;

    /**
     * Request code for the profile screen, checked in onActivityResult to refresh the header.
     */
    public static final int REQUEST_USERINFO_CODE = 10;

    @Override
    public void initData() {
    }

    @Override
    public void initView() {

        mIvUserIcon = findViewById(R.id.iv_head_user_icon);
        mTvUserName = findViewById(R.id.tv_head_user_name);
        mLlEditor = findViewById(R.id.ll_head_editor);
        mTvSetting = findViewById(R.id.tv_mine_setting);
        mTvSign = findViewById(R.id.tv_mine_sign);
        mTvAddress = findViewById(R.id.tv_mine_address);
        mTvAbout = findViewById(R.id.tv_mine_about);
        mTvHelp = findViewById(R.id.tv_mine_help);
        tv_logout = findViewById(R.id.tv_logout);

        mLlEditor.setOnClickListener(this);
        mTvSetting.setOnClickListener(this);
        mTvSign.setOnClickListener(this);
        mTvAddress.setOnClickListener(this);
        mTvAbout.setOnClickListener(this);
        mTvHelp.setOnClickListener(this);
        tv_logout.setOnClickListener(this);

        mIvUserIcon.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the header on every resume so that changes made elsewhere appear. When no user
        // is logged in, the previous text and image stay as they are.
        if (SPUtil.isLogin()) {
            mTvUserName.setText(SPUtil.getUserInfo().getNickname());
            ImageLoaderClient.getInstance().loadCircle(getActivity(), mIvUserIcon, SPUtil.getUserInfo().getImage());
        }
    }

    @Override
    public BasePresenter<BaseView> initPresenter() {
        // No presenter is created; this fragment makes no presenter calls.
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The avatar and the header row both open the profile screen for a result.
            case R.id.iv_head_user_icon:
            case R.id.ll_head_editor:
                startActivityForResult(new Intent(getActivity(), UserInfoActivity.class), REQUEST_USERINFO_CODE);
                break;
            case R.id.tv_mine_setting:
                startActivity(new Intent(getActivity(), UnitSettingActivity.class));
                break;
            case R.id.tv_mine_sign:
                startActivity(new Intent(getActivity(), IntegralSigninActivity2.class));
                break;
            case R.id.tv_mine_address:
                startActivity(new Intent(getActivity(), EditorShipAddrActivity.class));
                break;
            case R.id.tv_mine_about:
                startActivity(new Intent(getActivity(), AboutActivity.class));
                break;
            case R.id.tv_mine_help:
                startActivity(new Intent(getActivity(), HelpActivity.class));
                break;
            case R.id.tv_logout:
                showLogoutDialog();
                break;
        }
    }

    /**
     * 退出登录
     */
    private void showLogoutDialog() {
        new AlertDialog.Builder(getActivity())
                .setTitle("确认退出")
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clears the stored user info, then opens the login screen. No finish call
                        // is made here.
                        SPUtil.clearUserInfo();
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the name and avatar after the profile screen reports RESULT_OK. A cancelled
        // return leaves the header unchanged until the next onResume.
        if (requestCode == REQUEST_USERINFO_CODE && resultCode == Activity.RESULT_OK) {
            mTvUserName.setText(SPUtil.getUserInfo().getNickname());
            ImageLoaderClient.getInstance().loadCircle(getActivity(), mIvUserIcon, SPUtil.getUserInfo().getImage());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_setting_view;
    }
}
