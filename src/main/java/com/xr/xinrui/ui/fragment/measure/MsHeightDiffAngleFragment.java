/*
 * Shows a two-point height-difference measurement, filled from readings passed to
 * setBleResultData. The first two readings fill the two point rows with their getVD values. A
 * third reading, while the result row is empty, supplies the height difference (getVD) and angle
 * (getINC), then calls startMeasure(). clearMsData resets both the stored readings and the views.
 * getMeasureMapData saves values keyed by label text, and initData restores them with the same
 * keys.
 */
package com.xr.xinrui.ui.fragment.measure;

import android.text.TextUtils;
import android.widget.TextView;

import com.xr.commonlib.bluetooth.bean.BleResultModeBean;
import com.xr.commonlib.utils.VoiceReportUtil;
import com.xr.xinrui.R;

import java.util.HashMap;
import java.util.Map;

public class MsHeightDiffAngleFragment extends BaseMeasureFragment {

    /**
     * The label views' text doubles as the key in the saved map, so each label must read the same
     * when a record is saved and when it is restored.
     */
    private TextView tvTst1, tvTst2, tvTst1Value, tvTst2Value, tv_height_diff, tv_height_diff_value;
    private TextView tv_height_diff_angle, tv_height_diff_angle_value;
    /**
     * Point one and point two readings; null marks an open slot.
     */
    private BleResultModeBean mBleResultData1, mBleResultData2;


    @Override
    public void initView() {
        super.initView();
        tvTst1 = findViewById(R.id.tv_tst1);
        tvTst2 = findViewById(R.id.tv_tst2);
        tvTst1Value = findViewById(R.id.tv_tst1_value);
        tvTst2Value = findViewById(R.id.tv_tst2_value);
        tv_height_diff = findViewById(R.id.tv_height_diff);
        tv_height_diff_angle = findViewById(R.id.tv_height_diff_angle);
        tv_height_diff_value = findViewById(R.id.tv_height_diff_value);
        tv_height_diff_angle_value = findViewById(R.id.tv_height_diff_angle_value);
    }

    @Override
    public void initData() {
        super.initData();

        // With enterType 1 and a record and map present, the values come from the map instead of
        // the device, and no voice prompt is played.
        if (enterType == 1 && mRecordInfo != null && historDataMap != null) {
            tvTst1Value.setText(historDataMap.get(tvTst1.getText().toString()));
            tvTst2Value.setText(historDataMap.get(tvTst2.getText().toString()));
            tv_height_diff_value.setText(historDataMap.get(tv_height_diff.getText().toString()));
            tv_height_diff_angle_value.setText(historDataMap.get(tv_height_diff_angle.getText().toString()));
        } else {
            VoiceReportUtil.getInstance().startAuto("请测量第一个目标点，再测量第二个目标点");
        }
    }

    @Override
    public void setBleResultData(BleResultModeBean bleResultData) {
        // The slots fill in order, and one more reading is accepted only while the
        // height-difference row is empty, so any later readings do nothing until clearMsData runs.
        if (mBleResultData1 == null) {
            mBleResultData1 = bleResultData;
            setData(1, mBleResultData1);
        } else if (mBleResultData2 == null) {
            mBleResultData2 = bleResultData;
            setData(2, mBleResultData2);
        } else if (TextUtils.isEmpty(tv_height_diff_value.getText().toString())) {
            // Both results come from this third reading alone; the two stored point readings are
            // not used in the calculation.
            tv_height_diff_value.setText(bleResultData.getVD());
            tv_height_diff_angle_value.setText(bleResultData.getINC());
            startMeasure();
        }
    }

    private void setData(int pos, BleResultModeBean mBleResultData) {
        if (pos == 1) {
            // Point rows show getVD here. pos 1 also switches the second label's background to
            // blue for a reading or back to gray for null.
            tvTst1Value.setText(mBleResultData == null ? "" : mBleResultData.getVD());
            tvTst2.setBackgroundResource(mBleResultData == null ? R.drawable.shape_gray_square_bg : R.drawable.shape_blue_square_bg);
        } else if (pos == 2) {
            tvTst2Value.setText(mBleResultData == null ? "" : mBleResultData.getVD());
        }
    }

    /**
     * Clearing both fields is needed as well as the views, since setBleResultData decides which
     * slot to fill from the fields.
     */
    @Override
    public void clearMsData() {
        mBleResultData1 = null;
        mBleResultData2 = null;
        setData(1, null);
        setData(2, null);
        tv_height_diff_value.setText("");
        tv_height_diff_angle_value.setText("");
    }

    @Override
    public Map<String, String> getMeasureMapData() {
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put(tvTst1.getText().toString(), tvTst1Value.getText().toString());
        dataMap.put(tvTst2.getText().toString(), tvTst2Value.getText().toString());
        dataMap.put(tv_height_diff.getText().toString(), tv_height_diff_value.getText().toString());
        dataMap.put(tv_height_diff_angle.getText().toString(), tv_height_diff_angle_value.getText().toString());
        return dataMap;
    }

    @Override
    public boolean isCanSaveData() {
        // Only the two point rows must be non-empty; the result rows are not checked.
        return !TextUtils.isEmpty(tvTst1Value.getText().toString()) && !TextUtils.isEmpty(tvTst2Value.getText().toString());
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_ms_height_diff_view;
    }
}
