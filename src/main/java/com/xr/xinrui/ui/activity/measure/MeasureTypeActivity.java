/*
 * Shows, in a four-column grid, the measurement modes supported by the current device model, and
 * opens MeasureDetailActivity for a tapped mode only when a Bluetooth device is connected and the
 * mode is supported. The supported types come from DeviceModelManager and are reloaded when
 * ChoiceModelActivity returns RESULT_OK. openBle either asks the user to enable Bluetooth, with
 * scanning continuing in onActivityResult, or scans and connects right away. scanConnBleListener
 * then hides the loading state and updates the title icon. A disconnect, reported either by the
 * listener or by a BreakBleEvent on EventBus while the screen is started, clears the device model
 * and closes the screen. No presenter is used.
 */
package com.xr.xinrui.ui.activity.measure;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.xr.commonlib.base.activity.BaseMvpActivity;
import com.xr.commonlib.base.mvp.BasePresenter;
import com.xr.commonlib.bluetooth.BluetoothUtils;
import com.xr.commonlib.bluetooth.inter.IScanConnBleListener;
import com.xr.xinrui.R;
import com.xr.xinrui.adapter.MeasureTypeAdapter;
import com.xr.xinrui.bean.MeasureTypeInfo;
import com.xr.xinrui.bean.event.BreakBleEvent;
import com.xr.xinrui.utils.DeviceModelManager;
import com.xr.xinrui.view.CustomHelpView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 测量类型列表
 */
public class MeasureTypeActivity extends BaseMvpActivity implements View.OnClickListener {
    private RecyclerView mRecyclerView;
    private MeasureTypeAdapter mAdapter;
    private CustomHelpView helpView;
    /**
     * Keeps the enable-Bluetooth result apart from the model-choice request code 1 in
     * onActivityResult.
     */
    private static final int REQUEST_BLUE_OPEN_CODE = 1000; //打开蓝牙回调码

    /**
     * Folder id from the launching intent, forwarded unchanged to MeasureDetailActivity.
     */
    private String id;
    private TextView tv_choice_model_txt, tv_choice_model;
    /**
     * Type numbers supported by the current model. They filter the grid and gate item taps, and
     * getMeasureTypeList reads them, so they must be set before that method is called.
     */
    private List<Integer> supportTyps;

    @Override
    public void initIntent(Intent intent) {
        id = intent.getStringExtra("id");
    }

    @Override
    public void initView() {
        mRecyclerView = findViewById(R.id.recvclerview);
        helpView = findViewById(R.id.cv_view);
        tv_choice_model_txt = findViewById(R.id.tv_choice_model_txt);
        tv_choice_model = findViewById(R.id.tv_choice_model);

        mTitleName.setText("测量类型");
        mTitleRightBle.setVisibility(View.VISIBLE);
        mTitleRightTip.setVisibility(View.VISIBLE);
        mTitleBack.setVisibility(View.VISIBLE);
        mTitleBack.setOnClickListener(this);
        mTitleRightTip.setOnClickListener(this);
        mTitleRightBle.setOnClickListener(this);
        tv_choice_model.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Loaded before the grid is filled, because getMeasureTypeList filters against this list.
        supportTyps = DeviceModelManager.getInstance().getSupportModeList();
        tv_choice_model_txt.setText("当前机型：" + DeviceModelManager.getInstance().getDeviceModel());

        GridLayoutManager manager = new GridLayoutManager(this, 4);
        mRecyclerView.setLayoutManager(manager);
        mAdapter = new MeasureTypeAdapter();
        mAdapter.setNewData(getMeasureTypeList());
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MeasureTypeInfo info = mAdapter.getData().get(position);
                // The connection is checked first. When disconnected, the user gets a toast and
                // the connect dialog, and the support check is not reached.
                if (!BluetoothUtils.getInstance().isBleConnect()) {
                    ToastUtils.showShort("未连接到设备，请连接！");
                    showConnBleDialog();
                    return;
                }
                // Second gate: the tapped type must be in the current model's support list.
                if (!supportTyps.contains(info.getType())) {
                    ToastUtils.showLong("当前设备不支持该测量模式");
                    return;
                }

                Intent intent = new Intent(MeasureTypeActivity.this, MeasureDetailActivity.class);
                intent.putExtra("measure_type", info.getType());
                intent.putExtra("id", id);
                startActivity(intent);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_measure_type_view;
    }

    @Override
    public BasePresenter initPresenter() {
        // Returns null because this screen uses no presenter.
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_back:
                finish();
                break;
            case R.id.iv_title_blue:
                // A tap on the title Bluetooth icon starts a connection only when none exists;
                // when already connected it does nothing.
                if (!BluetoothUtils.getInstance().isBleConnect()) {
                    openBle();
                }
                break;
            case R.id.iv_title_tip:
                helpView.show(R.drawable.iv_help_map);
                break;
            case R.id.tv_choice_model:
                Intent intent = new Intent(this, ChoiceModelActivity.class);
                // Request code 1 is matched in onActivityResult to reload the model and grid.
                startActivityForResult(intent, 1);
                break;
        }
    }

    /**
     * 弹出连接蓝牙设备框
     */
    private void showConnBleDialog() {
        new AlertDialog.Builder(this)
                .setTitle("连接蓝牙设备")
                .setCancelable(false)
                .setPositiveButton("连接", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Checked again at tap time, because a connection may have been made while
                        // the dialog was open.
                        if (!BluetoothUtils.getInstance().isBleConnect()) {
                            openBle();
                        }
                    }
                }).setNegativeButton("取消", null)
                .show();
    }

    //打开蓝牙
    private void openBle() {
        // On hardware without BLE the method returns with no message.
        if (!BluetoothUtils.getInstance().isSupportBle()) {
            return;
        }
        if (!BluetoothUtils.getInstance().isBleEnable()) {
            // With the adapter off, the system enable request is shown, and scanning starts from
            // onActivityResult on RESULT_OK. Otherwise loading is shown and scanning starts at
            // once.
            BluetoothUtils.getInstance().openBle(this, REQUEST_BLUE_OPEN_CODE);
        } else {
            showLoading();
            //扫描蓝牙设备
            BluetoothUtils.getInstance().scanConnDevice(scanConnBleListener);
        }
    }

    //扫描设备并连接设备监听器
    IScanConnBleListener scanConnBleListener = new IScanConnBleListener() {
        // Empty, so the loading indicator stays until a connection callback or a failure hides it.
        @Override
        public void scanSuccess() {
        }

        @Override
        public void scanFailure() {
            hideLoading();
            ToastUtils.showShort("未扫描到测距仪");
        }

        @Override
        public void connSuccess() {
            hideLoading();
            ToastUtils.showShort("蓝牙连接成功");
            // The title icon switches to the connected drawable.
            mTitleRightBle.setImageResource(R.drawable.ic_title_ble);
        }

        @Override
        public void connFailure() {
            hideLoading();
        }

        @Override
        public void connBreak() {
            // The listener's disconnect and the EventBus BreakBleEvent both end in breakBle.
            breakBle();
        }
    };

    /**
     * 蓝牙断开事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void breakBles(BreakBleEvent event) {
        breakBle();
    }

    /**
     * Hides any loading, shows the disconnected icon, clears the stored device model and then
     * closes this screen.
     */
    private void breakBle() {
        hideLoading();
        ToastUtils.showShort("蓝牙连接断开,请重连");
        mTitleRightBle.setImageResource(R.drawable.ic_title_ble_no);
        DeviceModelManager.getInstance().setDeviceModel("");
        finish();
    }


    @Override
    protected void onResume() {
        // Refreshes the title icon on every resume, since the connection may have changed while
        // another screen was on top.
        super.onResume();
        //连接状态
        if (BluetoothUtils.getInstance().isBleConnect()) {
            // 已连接
            mTitleRightBle.setImageResource(R.drawable.ic_title_ble);
        } else {
            // 未连接
            mTitleRightBle.setImageResource(R.drawable.ic_title_ble_no);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered in onStart and unregistered in onStop, so BreakBleEvent reaches this screen
        // only while it is started. A disconnect while stopped shows up on resume only as the icon
        // change.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from the enable request starts the scan with the same listener. Any other
        // result is only logged.
        if (requestCode == REQUEST_BLUE_OPEN_CODE) {
            if (resultCode == RESULT_OK) {
                LogUtils.i("onactivityresultsuccess");
                BluetoothUtils.getInstance().scanConnDevice(scanConnBleListener);
            } else {
                LogUtils.i("onactivityresulterror");
            }
        }

        //更改机型
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // The support list is reloaded before the grid is rebuilt, because getMeasureTypeList
            // reads supportTyps.
            supportTyps = DeviceModelManager.getInstance().getSupportModeList();
            tv_choice_model_txt.setText("当前机型：" + DeviceModelManager.getInstance().getDeviceModel());

            mAdapter.setNewData(getMeasureTypeList());
        }
    }

    //获取当前机型支持的类型
    private List<MeasureTypeInfo> getMeasureTypeList() {
        // Builds twenty candidates: type i takes name measure_array[i] and icon ic_measure_(i+1).
        // It keeps those whose type is in supportTyps, in type order 0 to 19. For example,
        // supportTyps [7, 0, 3] gives tiles for types 0, 3 and 7 in that order. measure_array
        // needs at least twenty entries or indexing throws ArrayIndexOutOfBoundsException.
        List<MeasureTypeInfo> list = new ArrayList<>();

        String[] measureNames = getResources().getStringArray(R.array.measure_array);
        // Index i holds the icon for type i, so this array must keep the same order as
        // measure_array.
        Integer[] imgRes = {R.drawable.ic_measure_1, R.drawable.ic_measure_2, R.drawable.ic_measure_3,
                R.drawable.ic_measure_4, R.drawable.ic_measure_5, R.drawable.ic_measure_6,
                R.drawable.ic_measure_7,
                R.drawable.ic_measure_8,
                R.drawable.ic_measure_9,
                R.drawable.ic_measure_10,
                R.drawable.ic_measure_11,
                R.drawable.ic_measure_12,
                R.drawable.ic_measure_13,
                R.drawable.ic_measure_14,
                R.drawable.ic_measure_15,
                R.drawable.ic_measure_16,
                R.drawable.ic_measure_17,
                R.drawable.ic_measure_18,
                R.drawable.ic_measure_19,
                R.drawable.ic_measure_20};


        MeasureTypeInfo info0 = new MeasureTypeInfo(0, measureNames[0], imgRes[0]);
        MeasureTypeInfo info1 = new MeasureTypeInfo(1, measureNames[1], imgRes[1]);
        MeasureTypeInfo info2 = new MeasureTypeInfo(2, measureNames[2], imgRes[2]);
        MeasureTypeInfo info3 = new MeasureTypeInfo(3, measureNames[3], imgRes[3]);
        MeasureTypeInfo info4 = new MeasureTypeInfo(4, measureNames[4], imgRes[4]);
        MeasureTypeInfo info5 = new MeasureTypeInfo(5, measureNames[5], imgRes[5]);
        MeasureTypeInfo info6 = new MeasureTypeInfo(6, measureNames[6], imgRes[6]);
        MeasureTypeInfo info7 = new MeasureTypeInfo(7, measureNames[7], imgRes[7]);
        MeasureTypeInfo info8 = new MeasureTypeInfo(8, measureNames[8], imgRes[8]);
        MeasureTypeInfo info9 = new MeasureTypeInfo(9, measureNames[9], imgRes[9]);
        MeasureTypeInfo info10 = new MeasureTypeInfo(10, measureNames[10], imgRes[10]);
        MeasureTypeInfo info11 = new MeasureTypeInfo(11, measureNames[11], imgRes[11]);
        MeasureTypeInfo info12 = new MeasureTypeInfo(12, measureNames[12], imgRes[12]);
        MeasureTypeInfo info13 = new MeasureTypeInfo(13, measureNames[13], imgRes[13]);
        MeasureTypeInfo info14 = new MeasureTypeInfo(14, measureNames[14], imgRes[14]);
        MeasureTypeInfo info15 = new MeasureTypeInfo(15, measureNames[15], imgRes[15]);
        MeasureTypeInfo info16 = new MeasureTypeInfo(16, measureNames[16], imgRes[16]);
        MeasureTypeInfo info17 = new MeasureTypeInfo(17, measureNames[17], imgRes[17]);
        MeasureTypeInfo info18 = new MeasureTypeInfo(18, measureNames[18], imgRes[18]);
        MeasureTypeInfo info19 = new MeasureTypeInfo(19, measureNames[19], imgRes[19]);

        // Each type is tested once, so duplicate entries in supportTyps do not produce duplicate
        // tiles.
        if (supportTyps.contains(info0.getType())) {
            list.add(info0);
        }
        if (supportTyps.contains(info1.getType())) {
            list.add(info1);
        }
        if (supportTyps.contains(info2.getType())) {
            list.add(info2);
        }
        if (supportTyps.contains(info3.getType())) {
            list.add(info3);
        }
        if (supportTyps.contains(info4.getType())) {
            list.add(info4);
        }
        if (supportTyps.contains(info5.getType())) {
            list.add(info5);
        }
        if (supportTyps.contains(info6.getType())) {
            list.add(info6);
        }
        if (supportTyps.contains(info7.getType())) {
            list.add(info7);
        }
        if (supportTyps.contains(info8.getType())) {
            list.add(info8);
        }
        if (supportTyps.contains(info9.getType())) {
            list.add(info9);
        }
        if (supportTyps.contains(info10.getType())) {
            list.add(info10);
        }
        if (supportTyps.contains(info11.getType())) {
            list.add(info11);
        }
        if (supportTyps.contains(info12.getType())) {
            list.add(info12);
        }
        if (supportTyps.contains(info13.getType())) {
            list.add(info13);
        }
        if (supportTyps.contains(info14.getType())) {
            list.add(info14);
        }
        if (supportTyps.contains(info15.getType())) {
            list.add(info15);
        }
        if (supportTyps.contains(info16.getType())) {
            list.add(info16);
        }
        if (supportTyps.contains(info17.getType())) {
            list.add(info17);
        }
        if (supportTyps.contains(info18.getType())) {
            list.add(info18);
        }
        if (supportTyps.contains(info19.getType())) {
            list.add(info19);
        }
        // Empty when the model supports no type, which leaves the grid blank.
        return list;
    }

}
