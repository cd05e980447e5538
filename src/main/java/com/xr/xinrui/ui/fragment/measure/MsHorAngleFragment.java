/*
 * Shows a two-point horizontal-angle measurement driven by setBleResultData. The first two
 * readings fill the point rows with getSD values. The third, while the angle row is empty, fills
 * the angle from getINC and calls startMeasure(). clearMsData empties the fields and views so the
 * sequence begins again, and the saved map uses label text as keys for both save and restore.
 */
package com.xr.xinrui.ui.fragment.measure;

import android.text.TextUtils;
import android.widget.TextView;

import com.xr.commonlib.bluetooth.bean.BleResultModeBean;
import com.xr.commonlib.utils.VoiceReportUtil;
import com.xr.xinrui.R;

import java.util.HashMap;
import java.util.Map;

public class MsHorAngleFragment extends BaseMeasureFragment {

    /**
     * Label views supply map keys through their text; the *_value views carry the numbers.
     */
    private TextView tvTst1, tvTst2, tvTst1Value, tvTst2Value, tv_hor_angle, tv_hor_angle_value;
    /**
     * Filled in order by setBleResultData; null means that point has not been measured yet.
     */
    private BleResultModeBean mBleResultData1, mBleResultData2;


    @Override
    public void initView() {
        super.initView();
        tvTst1 = findViewById(R.id.tv_tst1);
        tvTst2 = findViewById(R.id.tv_tst2);
        tvTst1Value = findViewById(R.id.tv_tst1_value);
        tvTst2Value = findViewById(R.id.tv_tst2_value);
        tv_hor_angle = findViewById(R.id.tv_hor_angle);
        tv_hor_angle_value = findViewById(R.id.tv_hor_angle_value);
    }

    @Override
    public void initData() {
        super.initData();
        // With enterType 1 and both the record and map present, the three value rows are refilled
        // from the map; otherwise a spoken prompt asks for the two points in turn.
        if (enterType == 1 && mRecordInfo != null && historDataMap != null) {
            tvTst1Value.setText(historDataMap.get(tvTst1.getText().toString()));
            tvTst2Value.setText(historDataMap.get(tvTst2.getText().toString()));
            tv_hor_angle_value.setText(historDataMap.get(tv_hor_angle.getText().toString()));
        } else {
            VoiceReportUtil.getInstance().startAuto("请测量第一个目标点，再测量第二个目标点");
        }
    }

    @Override
    public void setBleResultData(BleResultModeBean bleResultData) {
        // After both points are stored, one extra reading sets the angle; while the angle row
        // holds text, further readings are dropped until clearMsData runs.
        if (mBleResultData1 == null) {
            mBleResultData1 = bleResultData;
            setData(1, mBleResultData1);
        } else if (mBleResultData2 == null) {
            mBleResultData2 = bleResultData;
            setData(2, mBleResultData2);
        } else if (TextUtils.isEmpty(tv_hor_angle_value.getText().toString())) {
            tv_hor_angle_value.setText(bleResultData.getINC());
            startMeasure();
        }

    }

    /**
     * pos 1 sets the first value and marks the second label blue, or gray when given null; pos 2
     * sets only the second value.
     */
    private void setData(int pos, BleResultModeBean mBleResultData) {
        if (pos == 1) {
            tvTst1Value.setText(mBleResultData == null ? "" : mBleResultData.getSD());
            tvTst2.setBackgroundResource(mBleResultData == null ? R.drawable.shape_gray_square_bg : R.drawable.shape_blue_square_bg);
        } else if (pos == 2) {
            tvTst2Value.setText(mBleResultData == null ? "" : mBleResultData.getSD());
        }
    }

    @Override
    public void clearMsData() {
        mBleResultData1 = null;
        mBleResultData2 = null;
        setData(1, null);
        setData(2, null);
        // An empty angle row is what lets the next third reading through in setBleResultData.
        tv_hor_angle_value.setText("");
    }

    @Override
    public Map<String, String> getMeasureMapData() {
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put(tvTst1.getText().toString(), tvTst1Value.getText().toString());
        dataMap.put(tvTst2.getText().toString(), tvTst2Value.getText().toString());
        dataMap.put(tv_hor_angle.getText().toString(), tv_hor_angle_value.getText().toString());
        return dataMap;
    }

    @Override
    public boolean isCanSaveData() {
        // Saving needs both point values; the angle may still be blank.
        return !TextUtils.isEmpty(tvTst1Value.getText().toString()) && !TextUtils.isEmpty(tvTst2Value.getText().toString());
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_ms_hor_angle_view;
    }
}
