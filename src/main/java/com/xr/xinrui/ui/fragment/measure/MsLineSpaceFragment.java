/*
 * Shows a spacing measurement between two cable points, fed by setBleResultData. The first two
 * readings fill the point rows with getSD values. A third, while the spacing row is empty, puts
 * its own getSD into that row and calls startMeasure(). clearMsData resets the fields and views.
 * getMeasureMapData saves the rows keyed by label text, which initData uses to restore them.
 */
package com.xr.xinrui.ui.fragment.measure;

import android.text.TextUtils;
import android.widget.TextView;

import com.xr.commonlib.bluetooth.bean.BleResultModeBean;
import com.xr.commonlib.utils.VoiceReportUtil;
import com.xr.xinrui.R;

import java.util.HashMap;
import java.util.Map;

public class MsLineSpaceFragment extends BaseMeasureFragment {

    /**
     * Label text serves as the key when saving and restoring, so the same label strings are needed
     * on both sides.
     */
    private TextView tvTst1, tvTst2, tvTst1Value, tvTst2Value, tv_line_space, tv_line_space_value;
    /**
     * The two point readings; null means not yet received, which is what setBleResultData checks.
     */
    private BleResultModeBean mBleResultData1, mBleResultData2;

    @Override
    public void initView() {
        super.initView();
        tvTst1 = findViewById(R.id.tv_tst1);
        tvTst2 = findViewById(R.id.tv_tst2);
        tvTst1Value = findViewById(R.id.tv_tst1_value);
        tvTst2Value = findViewById(R.id.tv_tst2_value);
        tv_line_space = findViewById(R.id.tv_line_space);
        tv_line_space_value = findViewById(R.id.tv_line_space_value);
    }

    @Override
    public void initData() {
        super.initData();
        // For enterType 1 with a record and map present, values are restored from the map;
        // otherwise the user gets a spoken prompt to measure the two cables in turn.
        if (enterType == 1 && mRecordInfo != null && historDataMap != null) {
            tvTst1Value.setText(historDataMap.get(tvTst1.getText().toString()));
            tvTst2Value.setText(historDataMap.get(tvTst2.getText().toString()));
            tv_line_space_value.setText(historDataMap.get(tv_line_space.getText().toString()));
        } else {
            VoiceReportUtil.getInstance().startAuto("请分别依次测量两根线缆目标点");
        }
    }

    @Override
    public void setBleResultData(BleResultModeBean bleResultData) {
        // The order is point one, point two, then the spacing. The spacing comes straight from the
        // third reading's getSD and not from the first two, and once it is shown later readings
        // are ignored.
        if (mBleResultData1 == null) {
            mBleResultData1 = bleResultData;
            setData(1, mBleResultData1);
        } else if (mBleResultData2 == null) {
            mBleResultData2 = bleResultData;
            setData(2, mBleResultData2);
        } else if (TextUtils.isEmpty(tv_line_space_value.getText().toString())) {
            tv_line_space_value.setText(bleResultData.getSD());
            startMeasure();
        }
    }

    /**
     * pos 1 also colors the second label: blue once a reading is present, gray when reset with
     * null.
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
        // Leaving this row blank is what reopens the third-reading branch in setBleResultData.
        tv_line_space_value.setText("");
    }

    @Override
    public Map<String, String> getMeasureMapData() {
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put(tvTst1.getText().toString(), tvTst1Value.getText().toString());
        dataMap.put(tvTst2.getText().toString(), tvTst2Value.getText().toString());
        dataMap.put(tv_line_space.getText().toString(), tv_line_space_value.getText().toString());
        return dataMap;
    }

    @Override
    public boolean isCanSaveData() {
        // True once both point rows have text, even if the spacing is still blank.
        return !TextUtils.isEmpty(tvTst1Value.getText().toString()) && !TextUtils.isEmpty(tvTst2Value.getText().toString());
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_ms_line_space_view;
    }
}
