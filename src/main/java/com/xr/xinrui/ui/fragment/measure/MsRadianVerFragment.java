/*
 * Measures cable sag from two Bluetooth readings. The first reading's vertical distance fills the
 * first slot and highlights the second slot, and the second reading fills that slot. The
 * difference between the two is then shown as the sag. For a new measurement, initData prompts for
 * the highest point and then the lowest; in history mode it restores the three values by label
 * text. Both readings stay fixed until clearMsData nulls them and blanks the fields, and saving
 * requires both point values.
 */
package com.xr.xinrui.ui.fragment.measure;

import android.text.TextUtils;
import android.widget.TextView;

import com.xr.commonlib.bluetooth.bean.BleResultModeBean;
import com.xr.commonlib.utils.ArithUtil;
import com.xr.commonlib.utils.VoiceReportUtil;
import com.xr.xinrui.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 线缆弧深
 */
public class MsRadianVerFragment extends BaseMeasureFragment {

    private TextView tvTst1, tvTst2, tvTst1Value, tvTst2Value, tv_ver, tv_ver_value;

    /**
     * Slot order matters: mBleResultData1 holds the high point and mBleResultData2 the low point,
     * and they are passed to ArithUtil.sub in that order.
     */
    private BleResultModeBean mBleResultData1, mBleResultData2;


    @Override
    public void initView() {
        super.initView();
        tvTst1 = findViewById(R.id.tv_tst1);
        tvTst2 = findViewById(R.id.tv_tst2);
        tvTst1Value = findViewById(R.id.tv_tst1_value);
        tvTst2Value = findViewById(R.id.tv_tst2_value);
        tv_ver = findViewById(R.id.tv_ver);
        tv_ver_value = findViewById(R.id.tv_ver_value);
    }

    @Override
    public void initData() {
        super.initData();
        if (enterType == 1 && mRecordInfo != null && historDataMap != null) {
            tvTst1Value.setText(historDataMap.get(tvTst1.getText().toString()));
            tvTst2Value.setText(historDataMap.get(tvTst2.getText().toString()));
            tv_ver_value.setText(historDataMap.get(tv_ver.getText().toString()));
        } else {
            VoiceReportUtil.getInstance().startAuto("请测量线缆最高点，再测量线缆最低点");
        }
    }

    @Override
    public void setBleResultData(BleResultModeBean ms) {
        // The first reading only fills slot one. Every later call goes to the else branch, where a
        // third or later reading is not stored and the same two readings recompute the same
        // result.
        if (mBleResultData1 == null) {
            this.mBleResultData1 = ms;
            setData(1, mBleResultData1);
        } else {
            if (mBleResultData2 == null) {
                this.mBleResultData2 = ms;
                setData(2, mBleResultData2);
            }

            //线缆弧深，使用两个点中间差
            double value1 = Double.parseDouble(mBleResultData1.getVD());
            // Both VD strings must parse as numbers, or parseDouble throws NumberFormatException.
            // For example, "12.5" and "8.3" become 12.5 and 8.3, go to ArithUtil.sub in that
            // order, and the result is appended to "" to get its text.
            double value2 = Double.parseDouble(mBleResultData2.getVD());
            tv_ver_value.setText(ArithUtil.sub(value1, value2) + "");
        }
    }


    private void setData(int position, BleResultModeBean mBleResultData) {
        if (position == 1) {
            tvTst1Value.setText(mBleResultData == null ? "" : mBleResultData.getVD());
            // Slot two's background turns blue once slot one holds a reading and back to gray when
            // cleared, marking which point is measured next.
            tvTst2.setBackgroundResource(mBleResultData == null ? R.drawable.shape_gray_square_bg : R.drawable.shape_blue_square_bg);
        } else if (position == 2) {
            tvTst2Value.setText(mBleResultData == null ? "" : mBleResultData.getVD());
        }
    }

    @Override
    public void clearMsData() {
        mBleResultData1 = null;
        mBleResultData2 = null;
        setData(1, null);
        setData(2, null);
        tv_ver_value.setText("");
    }

    @Override
    public Map<String, String> getMeasureMapData() {
        Map<String, String> map = new HashMap<>();
        map.put(tvTst1.getText().toString(), tvTst1Value.getText().toString());
        map.put(tvTst2.getText().toString(), tvTst2Value.getText().toString());
        map.put(tv_ver.getText().toString(), tv_ver_value.getText().toString());
        return map;
    }


    @Override
    public boolean isCanSaveData() {
        // The derived sag isn't checked; both point values must be present, which for a new
        // measurement means both readings arrived.
        return !TextUtils.isEmpty(tvTst1Value.getText().toString()) && !TextUtils.isEmpty(tvTst2Value.getText().toString());
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_ms_radian_ver_view;
    }
}
