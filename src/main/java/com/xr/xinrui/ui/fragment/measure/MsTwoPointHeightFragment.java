/*
 * Records a first and second target point by SD, then takes the VD of one further reading as the
 * height. The first two readings fill the two points in order; later readings set the height only
 * while its field is empty, then startMeasure is called. Results are saved and restored as
 * label/value pairs keyed by label text, and clearMsData resets the screen so the next reading is
 * point one.
 */
package com.xr.xinrui.ui.fragment.measure;

import android.text.TextUtils;
import android.widget.TextView;

import com.xr.commonlib.bluetooth.bean.BleResultModeBean;
import com.xr.commonlib.utils.VoiceReportUtil;
import com.xr.xinrui.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 测量目标高度
 */
public class MsTwoPointHeightFragment extends BaseMeasureFragment {
    private TextView tvTst1, tvTst2;
    private TextView tvTst1Value, tvTst2Value;
    private TextView tv_height, tv_height_value;

    /**
     * Slots for the first and second reading, the voice prompt asking for the highest point first;
     * null means not yet taken.
     */
    private BleResultModeBean mBleResultData1, mBleResultData2; //数据

    @Override
    public void initView() {
        super.initView();
        tvTst1 = findViewById(R.id.tv_tst1);
        tvTst2 = findViewById(R.id.tv_tst2);
        tvTst1Value = findViewById(R.id.tv_tst1_value);
        tvTst2Value = findViewById(R.id.tv_tst2_value);
        tv_height = findViewById(R.id.tv_height);
        tv_height_value = findViewById(R.id.tv_height_value);
    }

    @Override
    public void initData() {
        super.initData();
        // Saved values are restored through the same label-text keys getMeasureMapData writes.
        if (enterType == 1 && mRecordInfo != null && historDataMap != null) {
            tvTst1Value.setText(historDataMap.get(tvTst1.getText().toString()));
            tvTst2Value.setText(historDataMap.get(tvTst2.getText().toString()));
            tv_height_value.setText(historDataMap.get(tv_height.getText().toString()));
        } else {
            VoiceReportUtil.getInstance().startAuto("请测量目标最高点，再测量目标最低点");
        }
    }

    @Override
    public void setBleResultData(BleResultModeBean mBleResultData) {
        if (mBleResultData1 == null) {
            mBleResultData1 = mBleResultData;
            setData(1, mBleResultData1);
        } else if (mBleResultData2 == null) {
            mBleResultData2 = mBleResultData;
            setData(2, mBleResultData2);
        } else {
            // An empty height field means no height taken yet; once one is set, further readings
            // are ignored until clearMsData blanks it.
            if (TextUtils.isEmpty(tv_height_value.getText().toString())) {
                tv_height_value.setText(mBleResultData.getVD());
                startMeasure();
            }
        }
    }

    private void setData(int type, BleResultModeBean resultModeBean) {
        if (type == 1) {
            tvTst1Value.setText(resultModeBean == null ? "" : resultModeBean.getSD());
            // Point 2's label turns blue once point 1 is in, and gray again on clear.
            tvTst2.setBackgroundResource(resultModeBean == null ? R.drawable.shape_gray_square_bg : R.drawable.shape_blue_square_bg);
        } else if (type == 2) {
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
    }

    @Override
    public Map<String, String> getMeasureMapData() {
        Map<String, String> mapData = new HashMap<>();
        mapData.put(tvTst1.getText().toString(), tvTst1Value.getText().toString());
        mapData.put(tvTst2.getText().toString(), tvTst2Value.getText().toString());
        mapData.put(tv_height.getText().toString(), tv_height_value.getText().toString());
        return mapData;
    }

    @Override
    public boolean isCanSaveData() {
        // Unlike the other two-point screens, saving depends only on the height being present, not
        // on the point values.
        return !TextUtils.isEmpty(tv_height_value.getText().toString());
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_ms_two_point_height_view;
    }
}
