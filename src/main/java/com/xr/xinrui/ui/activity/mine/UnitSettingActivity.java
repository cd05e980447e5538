/*
 * Lets the user switch between two units on a Bluetooth device; there is no presenter. Either
 * option image calls the same toggle, which flips isUnitMa, swaps the selected and normal images,
 * and writes "$DU:2" or "$DU:1" to the device. Without a BLE connection only a toast is shown.
 */
package com.xr.xinrui.ui.activity.mine;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.ToastUtils;
import com.xr.commonlib.base.activity.BaseMvpActivity;
import com.xr.commonlib.base.mvp.BasePresenter;
import com.xr.commonlib.bluetooth.BluetoothUtils;
import com.xr.xinrui.R;

public class UnitSettingActivity extends BaseMvpActivity implements View.OnClickListener{

    private ImageView mIvMi;
    private ImageView mIvMa;
    private boolean isUnitMa;//当前是否是英寸
    private boolean isUnitPre;

    @Override
    public void initIntent(Intent intent) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_unit_setting_view;
    }

    @Override
    public void initView() {
        mIvMi = findViewById(R.id.iv_unit_mi);
        mIvMa = findViewById(R.id.iv_unit_ma);

        mTitleBack.setVisibility(View.VISIBLE);
        mTitleName.setText("单位设置");
        mTitleBack.setOnClickListener(this);
        mIvMi.setOnClickListener(this);
        mIvMa.setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public BasePresenter initPresenter() {
        // No presenter is used, so null is returned.
        return null;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_back:
                finish();
                break;
            case R.id.iv_unit_mi:
                // Both images call the same toggle, so tapping either one flips the state
                // whichever was tapped.
                mimaSelect();
                break;
            case R.id.iv_unit_ma:
                mimaSelect();
                break;
        }
    }

    /**
     * 密英切换
     */
    private void mimaSelect() {
        // With no connection, the flag, the images and the device are left as they were.
        if (!BluetoothUtils.getInstance().isBleConnect()) {
            ToastUtils.showShort("蓝牙未连接");
            return;
        }

        // isUnitMa starts false each time the screen opens, so the first connected tap always
        // sends "$DU:2" and selects the second image.
        if (!isUnitMa) {
            isUnitMa = true;
            mIvMi.setImageResource(R.drawable.ic_switch_btn_normal);
            mIvMa.setImageResource(R.drawable.ic_switch_btn_select);
            BluetoothUtils.getInstance().writeData("$DU:2");
        } else {
            isUnitMa = false;
            mIvMi.setImageResource(R.drawable.ic_switch_btn_select);
            mIvMa.setImageResource(R.drawable.ic_switch_btn_normal);
            BluetoothUtils.getInstance().writeData("$DU:1");
        }
    }

    private void writeBlue(){

    }
}
