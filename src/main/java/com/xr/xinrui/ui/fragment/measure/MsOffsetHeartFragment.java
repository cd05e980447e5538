/*
 * Shows an offset measurement taken from one Bluetooth reading, or restores a saved one from
 * history. For a new measurement, initData announces an aiming prompt. setBleResultData then keeps
 * only the first reading and fills the horizontal distance, slant distance, pitch and azimuth from
 * it. getMeasureMapData turns the screen into a label-to-value map, and initData reads a saved
 * record back through the same label texts, so the two must stay in step. clearMsData drops the
 * kept reading so the next one is accepted, and isCanSaveData allows saving once the first value
 * is present.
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
 * 偏心测量
 */
public class MsOffsetHeartFragment extends BaseMeasureFragment {
    private TextView tvTst1, tvTst1Value, tv_line_dis, tv_fuyang_angle, tv_fangwei_angle,
            tv_line_value, tv_fuyang_angle_value, tv_fangwei_angle_value;

    /**
     * The first reading since the last clear; once set, later readings are ignored until
     * clearMsData resets it to null.
     */
    private BleResultModeBean mBleResultData1;

    @Override
    public void initView() {
        super.initView();
        tvTst1 = findViewById(R.id.tv_tst1);
        tvTst1Value = findViewById(R.id.tv_tst1_value);
        tv_line_dis = findViewById(R.id.tv_line_dis);
        tv_fuyang_angle = findViewById(R.id.tv_fuyang_angle);
        tv_fangwei_angle = findViewById(R.id.tv_fangwei_angle);
        tv_line_value = findViewById(R.id.tv_line_dis_value);
        tv_fuyang_angle_value = findViewById(R.id.tv_fuyang_angle_value);
        tv_fangwei_angle_value = findViewById(R.id.tv_fangwei_angle_value);
    }

    @Override
    public void initData() {
        super.initData();
        // enterType 1 with a record and its map means viewing history. Each value is looked up by
        // its label's current text, so a label that no longer matches a saved key shows no value.
        if (enterType == 1 && mRecordInfo != null && historDataMap != null) {
            tvTst1Value.setText(historDataMap.get(tvTst1.getText().toString()));
            tv_line_value.setText(historDataMap.get(tv_line_dis.getText().toString()));
            tv_fuyang_angle_value.setText(historDataMap.get(tv_fuyang_angle.getText().toString()));
            tv_fangwei_angle_value.setText(historDataMap.get(tv_fangwei_angle.getText().toString()));
        } else {
            VoiceReportUtil.getInstance().startAuto("请对准目标点击测量键");
        }
    }


    @Override
    public void setBleResultData(BleResultModeBean ms) {
        // Only the first reading is kept. The lines below always render from mBleResultData1, so a
        // second reading shows the first one's values again, not the new one's.
        if (mBleResultData1 == null) {
            this.mBleResultData1 = ms;
            setData(1, mBleResultData1);
        }

        //斜距
        tv_line_value.setText(mBleResultData1.getSD());

        //俯仰角
        tv_fuyang_angle_value.setText(mBleResultData1.getINC() + mBleResultData1.getINCUnit());

        //方位角
        tv_fangwei_angle_value.setText(mBleResultData1.getAZ() + mBleResultData1.getAZUnit());
    }

    /**
     * Position 1 is the only slot here. A null reading clears the field to empty, which
     * clearMsData relies on.
     */
    private void setData(int position, BleResultModeBean mBleResultData) {
        if (position == 1) {
            tvTst1Value.setText(mBleResultData == null ? "" : mBleResultData.getHD());

        }
    }

    @Override
    public void clearMsData() {
        mBleResultData1 = null;
        setData(1, null);
        tv_line_value.setText("");
        tv_fuyang_angle_value.setText("");
        tv_fangwei_angle_value.setText("");
    }

    @Override
    public Map<String, String> getMeasureMapData() {
        Map<String, String> map = new HashMap<>();
        // Keys are the label texts shown on screen, so if two labels had the same text the later
        // put would overwrite the earlier one.
        map.put(tvTst1.getText().toString(), tvTst1Value.getText().toString());
        map.put(tv_line_dis.getText().toString(), tv_line_value.getText().toString());
        map.put(tv_fuyang_angle.getText().toString(), tv_fuyang_angle_value.getText().toString());
        map.put(tv_fangwei_angle.getText().toString(), tv_fangwei_angle_value.getText().toString());
        return map;
    }

    @Override
    public boolean isCanSaveData() {
        // Saving only needs the first value, which is empty until a reading arrives or a history
        // value is restored.
        return !TextUtils.isEmpty(tvTst1Value.getText().toString());
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_ms_offset_heart_view;
    }
}
