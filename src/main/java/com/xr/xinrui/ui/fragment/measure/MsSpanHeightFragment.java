/*
 * Collects two point readings from the Bluetooth instrument, then one result reading whose VD and
 * INC fill the height and angle fields. The two reading fields track progress: setBleResultData
 * fills point one, then point two, then the result and calls startMeasure. clearMsData nulls both
 * fields and blanks every value so the sequence restarts. Values are saved and restored keyed by
 * each label's text.
 */
package com.xr.xinrui.ui.fragment.measure;

import android.text.TextUtils;
import android.widget.TextView;

import com.xr.commonlib.bluetooth.bean.BleResultModeBean;
import com.xr.commonlib.utils.VoiceReportUtil;
import com.xr.xinrui.R;

import java.util.HashMap;
import java.util.Map;

public class MsSpanHeightFragment extends BaseMeasureFragment {

    private TextView tvTst1, tvTst2, tvTst1Value, tvTst2Value;
    private TextView tv_height, tv_height_value;
    private TextView tv_height_diff_angle, tv_height_diff_angle_value;

    private BleResultModeBean mBleResultData1;
    private BleResultModeBean mBleResultData2;

    @Override
    public void initView() {
        super.initView();
        tvTst1 = findViewById(R.id.tv_tst1);
        tvTst2 = findViewById(R.id.tv_tst2);
        tvTst1Value = findViewById(R.id.tv_tst1_value);
        tvTst2Value = findViewById(R.id.tv_tst2_value);
        tv_height = findViewById(R.id.tv_height);
        tv_height_value = findViewById(R.id.tv_height_value);
        tv_height_diff_angle = findViewById(R.id.tv_height_diff_angle);
        tv_height_diff_angle_value = findViewById(R.id.tv_height_diff_angle_value);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_ms_span_height_view;
    }

    @Override
    public void initData() {
        super.initData();
        // History mode restores every field by label text. The reading fields stay null, so a new
        // reading restarts at point one and overwrites the restored value.
        if (enterType == 1 && mRecordInfo != null && historDataMap != null) {
            tvTst1Value.setText(historDataMap.get(tvTst1.getText().toString()));
            tvTst2Value.setText(historDataMap.get(tvTst2.getText().toString()));
            tv_height_value.setText(historDataMap.get(tv_height.getText().toString()));
            tv_height_diff_angle_value.setText(historDataMap.get(tv_height_diff_angle.getText().toString()));
        } else {
            VoiceReportUtil.getInstance().startAuto("请先测量第一个目标点，再测量第二个目标点");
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

        // Only a reading that finds the height field blank is used, and it is not stored. Later
        // readings are ignored until clearMsData, unless this reading's VD was empty.
        if (TextUtils.isEmpty(tv_height_value.getText().toString())){
            tv_height_value.setText(bleResultData.getVD());
            tv_height_diff_angle_value.setText(bleResultData.getINC());
            startMeasure();
        }
    }


    /**
     * Index 1 or 2 fills that point's value with SD, or blanks it for a null reading; any other
     * index does nothing.
     */
    private void setData(int index, BleResultModeBean resultModeBean) {
        if (index == 1) {
            tvTst1Value.setText(resultModeBean == null ? "" : resultModeBean.getSD());
            // Point two's label turns blue once point one is set and gray again when it is
            // cleared.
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

        tv_height_value.setText("");
        tv_height_diff_angle_value.setText("");
    }

    /**
     * The HashMap is keyed by label text, so two labels with equal text keep only the later value.
     */
    @Override
    public Map<String, String> getMeasureMapData() {
        Map<String, String> map = new HashMap<>();
        map.put(tvTst1.getText().toString(), tvTst1Value.getText().toString());
        map.put(tvTst2.getText().toString(), tvTst2Value.getText().toString());
        map.put(tv_height.getText().toString(), tv_height_value.getText().toString());
        map.put(tv_height_diff_angle.getText().toString(), tv_height_diff_angle_value.getText().toString());
        return map;
    }

    /**
     * Only the two point values are required; the height and angle fields may still be blank.
     */
    @Override
    public boolean isCanSaveData() {
        return !TextUtils.isEmpty(tvTst1Value.getText().toString()) && !TextUtils.isEmpty(tvTst2Value.getText().toString());
    }
}
