/*
 * Computes a rectangle's area from two Bluetooth readings. The first reading's horizontal distance
 * is the length, the second's is the width, and their product is shown as the area. initData
 * either restores length, width and area from a saved record by label text or announces a prompt
 * to measure the length and then the width. Both readings are kept until clearMsData nulls them
 * and blanks every field, and saving requires both sides to be filled.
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
 * 矩形面积
 */
public class MsRecAreaFragment extends BaseMeasureFragment {
    private TextView tvTst1, tvTst2, tv_area, tvTst1Value, tvTst2Value, tv_area_value;

    private BleResultModeBean mBleResultData1, mBleResultData2;


    @Override
    public void initView() {
        super.initView();
        tvTst1 = findViewById(R.id.tv_tst1);
        tvTst2 = findViewById(R.id.tv_tst2);
        tvTst1Value = findViewById(R.id.tv_tst1_value);
        tvTst2Value = findViewById(R.id.tv_tst2_value);
        tv_area = findViewById(R.id.tv_area);
        tv_area_value = findViewById(R.id.tv_area_value);
    }

    @Override
    public void initData() {
        super.initData();
        if (enterType == 1 && mRecordInfo != null && historDataMap != null) {
            tvTst1Value.setText(historDataMap.get(tvTst1.getText().toString()));
            tvTst2Value.setText(historDataMap.get(tvTst2.getText().toString()));
            tv_area_value.setText(historDataMap.get(tv_area.getText().toString()));
        } else {
            VoiceReportUtil.getInstance().startAuto("请测量目标的长度，再测量目标的宽度");
        }
    }

    @Override
    public void setBleResultData(BleResultModeBean ms) {
        // Slot one is filled by the first reading. Any later call multiplies the two stored
        // readings, so a third reading leaves the area unchanged.
        if (mBleResultData1 == null) {
            this.mBleResultData1 = ms;
            setData(1, mBleResultData1);
        } else {
            if (mBleResultData2 == null) {
                this.mBleResultData2 = ms;
                setData(2, mBleResultData2);
            }
            //矩形面积相乘
            double value1 = Double.valueOf(mBleResultData1.getHD());
            // Each HD string must parse as a number, or Double.valueOf throws
            // NumberFormatException. For example, "4.0" and "2.5" reach ArithUtil.mul as 4.0 and
            // 2.5, and the returned double becomes text by concatenation with "".
            double value2 = Double.valueOf(mBleResultData2.getHD());
            tv_area_value.setText(ArithUtil.mul(value1, value2) + "");
        }
    }


    private void setData(int position, BleResultModeBean mBleResultData) {
        if (position == 1) {
            tvTst1Value.setText(mBleResultData == null ? "" : mBleResultData.getHD());
            // Slot two's background turns blue once the length is measured and gray again on
            // clear, marking the width as the next reading.
            tvTst2.setBackgroundResource(mBleResultData == null ? R.drawable.shape_gray_square_bg : R.drawable.shape_blue_square_bg);
        } else if (position == 2) {
            tvTst2Value.setText(mBleResultData == null ? "" : mBleResultData.getHD());
        }
    }

    @Override
    public void clearMsData() {
        mBleResultData1 = null;
        mBleResultData2 = null;
        setData(1, null);
        setData(2, null);
        // Clearing both slots returns the fragment to its start state, so the next reading is
        // again treated as the length.
        tv_area_value.setText("");
    }

    @Override
    public Map<String, String> getMeasureMapData() {
        // Label texts act as keys, matching the lookups that initData uses to restore a saved
        // record.
        Map<String, String> map = new HashMap<>();
        map.put(tvTst1.getText().toString(), tvTst1Value.getText().toString());
        map.put(tvTst2.getText().toString(), tvTst2Value.getText().toString());
        map.put(tv_area.getText().toString(), tv_area_value.getText().toString());
        return map;
    }


    @Override
    public boolean isCanSaveData() {
        return !TextUtils.isEmpty(tvTst1Value.getText().toString()) && !TextUtils.isEmpty(tvTst2Value.getText().toString());
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_ms_rec_area_view;
    }
}
