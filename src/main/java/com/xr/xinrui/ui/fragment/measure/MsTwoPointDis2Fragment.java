/*
 * Records two target points, showing each reading's SD, then takes the HD value of one further
 * reading as the ground distance. Readings fill point 1, then point 2; any later reading is used
 * only while the distance field is empty, after which startMeasure is called. Values are saved and
 * restored as label/value pairs keyed by label text, and clearMsData blanks everything so the next
 * reading is point 1 again.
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
 * 测量地面距离
 */
public class MsTwoPointDis2Fragment extends BaseMeasureFragment {
    private TextView tvTst1, tvTst2;
    private TextView tvTst1Value, tvTst2Value;
    private TextView tv_hor_dis;
    private TextView tvHorDis;

    private BleResultModeBean mBleResultData1, mBleResultData2; //数据

    @Override
    public void initView() {
        super.initView();
        tvTst1 = findViewById(R.id.tv_tst1);
        tvTst2 = findViewById(R.id.tv_tst2);
        tvTst1Value = findViewById(R.id.tv_tst1_value);
        tvTst2Value = findViewById(R.id.tv_tst2_value);
        tv_hor_dis = findViewById(R.id.tv_hor_dis);
        tvHorDis = findViewById(R.id.tv_hor_dis_value);
    }

    @Override
    public void initData() {
        super.initData();
        // Saved values are looked up by the same label texts getMeasureMapData uses as keys.
        if (enterType == 1 && mRecordInfo != null && historDataMap != null) {
            tvTst1Value.setText(historDataMap.get(tvTst1.getText().toString()));
            tvTst2Value.setText(historDataMap.get(tvTst2.getText().toString()));
            tvHorDis.setText(historDataMap.get(tv_hor_dis.getText().toString()));
        } else {
            VoiceReportUtil.getInstance().startAuto("请测量第一个目标点，再测量第二个目标点");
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
            // The emptiness check means only the first reading after both points counts; later
            // ones are ignored until clearMsData blanks the field.
            if (TextUtils.isEmpty(tvHorDis.getText().toString())) {
                tvHorDis.setText(mBleResultData.getHD());
                startMeasure();
            }
        }
    }

    private void setData(int type, BleResultModeBean resultModeBean) {
        if (type == 1) {
            tvTst1Value.setText(resultModeBean == null ? "" : resultModeBean.getSD());
            // Filling point 1 turns the point-2 label blue as the next to measure; null turns it
            // back to gray.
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
        tvHorDis.setText("");
    }

    @Override
    public Map<String, String> getMeasureMapData() {
        Map<String, String> mapData = new HashMap<>();
        mapData.put(tvTst1.getText().toString(), tvTst1Value.getText().toString());
        mapData.put(tvTst2.getText().toString(), tvTst2Value.getText().toString());
        mapData.put(tv_hor_dis.getText().toString(), tvHorDis.getText().toString());
        return mapData;
    }

    @Override
    public boolean isCanSaveData() {
        // Only the two point values are required, so a record can be saved with an empty ground
        // distance.
        return !TextUtils.isEmpty(tvTst1Value.getText().toString()) && !TextUtils.isEmpty(tvTst2Value.getText().toString());
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_ms_two_point_dis2_view;
    }
}
