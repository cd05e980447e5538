/*
 * Collects two point readings from the Bluetooth instrument, then one result reading whose VD
 * fills the single distance field. setBleResultData picks the step by which reading field is still
 * null. clearMsData resets both fields and every value. getMeasureMapData and initData share the
 * label text as keys for saving and restoring.
 */
package com.xr.xinrui.ui.fragment.measure;

import android.text.TextUtils;
import android.widget.TextView;

import com.xr.commonlib.bluetooth.bean.BleResultModeBean;
import com.xr.commonlib.utils.VoiceReportUtil;
import com.xr.xinrui.R;

import java.util.HashMap;
import java.util.Map;

public class MsStaticDistance2Fragment extends BaseMeasureFragment {
    private TextView tvTst1, tvTst2, tvTst1Value, tvTst2Value;
    private TextView tv_static_dis, tv_static_dis_value;

    private BleResultModeBean mBleResultData1;
    private BleResultModeBean mBleResultData2;

    @Override
    public void initView() {
        super.initView();
        tvTst1 = findViewById(R.id.tv_tst1);
        tvTst2 = findViewById(R.id.tv_tst2);
        tvTst1Value = findViewById(R.id.tv_tst1_value);
        tvTst2Value = findViewById(R.id.tv_tst2_value);
        tv_static_dis = findViewById(R.id.tv_static_dis);
        tv_static_dis_value = findViewById(R.id.tv_static_dis_value);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_ms_static_dis2_view;
    }

    @Override
    public void initData() {
        super.initData();
        // History mode restores every field by label text. The reading fields stay null, so a new
        // reading restarts at point one and overwrites the restored value.
        if (enterType == 1 && mRecordInfo != null && historDataMap != null) {
            tvTst1Value.setText(historDataMap.get(tvTst1.getText().toString()));
            tvTst2Value.setText(historDataMap.get(tvTst2.getText().toString()));
            tv_static_dis_value.setText(historDataMap.get(tv_static_dis.getText().toString()));
        } else {
            // Live mode prompts by voice for the high target point first, then the low one.
            // Readings fill point one and point two in the order they arrive.
            VoiceReportUtil.getInstance().startAuto("请测量高点目标点，再测量低点目标点");
        }
    }

    @Override
    public void setBleResultData(BleResultModeBean bleResultData) {
        if (this.mBleResultData1 == null) {
            this.mBleResultData1 = bleResultData;
            setData(1, this.mBleResultData1);
            return;
        }

        if (this.mBleResultData2 == null) {
            mBleResultData2 = bleResultData;
            setData(2, mBleResultData2);
            return;
        }

        // Only a reading that finds the distance field blank is used, and it is not stored. Later
        // readings are ignored until clearMsData, unless this reading's VD was empty.
        if (TextUtils.isEmpty(tv_static_dis_value.getText().toString())) {
            tv_static_dis_value.setText(bleResultData.getVD());
            startMeasure();
        }
    }


    /**
     * Index 1 or 2 fills that point's value with SD, or blanks it for a null reading; any other
     * index does nothing. Point two's label turns blue once point one is set and gray again when
     * cleared.
     */
    private void setData(int index, BleResultModeBean resultModeBean) {
        if (index == 1) {
            tvTst1Value.setText(resultModeBean == null ? "" : resultModeBean.getSD());
            tvTst2.setBackgroundResource(resultModeBean == null ? R.drawable.shape_gray_square_bg : R.drawable.shape_blue_square_bg);
        } else if (index == 2) {
            tvTst2Value.setText(resultModeBean == null ? "" : resultModeBean.getSD());
        }
    }

    @Override
    public void clearMsData() {
        mBleResultData1 = null;
        mBleResultData2 = null;
        setData(1, null);
        setData(2, null);
        tv_static_dis_value.setText("");
    }

    /**
     * The HashMap is keyed by label text, so two labels with equal text keep only the later value.
     */
    @Override
    public Map<String, String> getMeasureMapData() {
        Map<String, String> map = new HashMap<>();
        map.put(tvTst1.getText().toString(), tvTst1Value.getText().toString());
        map.put(tvTst2.getText().toString(), tvTst2Value.getText().toString());
        map.put(tv_static_dis.getText().toString(), tv_static_dis_value.getText().toString());
        return map;
    }

    @Override
    public boolean isCanSaveData() {
        return !TextUtils.isEmpty(tvTst1Value.getText().toString()) && !TextUtils.isEmpty(tvTst2Value.getText().toString());
    }
}
