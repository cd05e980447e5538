/*
 * Shows one Bluetooth reading as slant distance, horizontal distance, pitch and azimuth. initData
 * restores those four values from a saved record by label text when enterType is 1 and a record
 * exists, and otherwise announces an aiming prompt. setBleResultData writes a reading only while
 * the slant field is empty, so the first reading after a clear stays on screen. clearMsData
 * empties the four fields so the next reading is accepted.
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
 * 单点测量
 */
public class MsSinglePointFragment extends BaseMeasureFragment {
    private TextView tv_point, tv_hor_distance, tv_pitc_angle, tv_ori_angle, tv_point_value, tv_hor_distance_value, tv_pitc_angle_value, tv_ori_angle_value;
    /**
     * Holds the most recent reading. It is replaced on every call even while the screen keeps
     * showing an earlier one, and clearMsData leaves it as is.
     */
    private BleResultModeBean mBleResultData;

    @Override
    public void initView() {
        super.initView();
        tv_point = findViewById(R.id.tv_point);
        tv_point_value = findViewById(R.id.tv_point_value);

        tv_hor_distance = findViewById(R.id.tv_hor_distance);
        tv_hor_distance_value = findViewById(R.id.tv_hor_distance_value);

        tv_pitc_angle = findViewById(R.id.tv_pitc_angle);
        tv_pitc_angle_value = findViewById(R.id.tv_pitc_angle_value);

        tv_ori_angle = findViewById(R.id.tv_ori_angle);
        tv_ori_angle_value = findViewById(R.id.tv_ori_angle_value);
    }

    @Override
    public void initData() {
        super.initData();
        if (enterType == 1 && mRecordInfo != null) {
            tv_point_value.setText(historDataMap.get(tv_point.getText().toString()));
            tv_hor_distance_value.setText(historDataMap.get(tv_hor_distance.getText().toString()));
            tv_pitc_angle_value.setText(historDataMap.get(tv_pitc_angle.getText().toString()));
            tv_ori_angle_value.setText(historDataMap.get(tv_ori_angle.getText().toString()));
        } else {
            VoiceReportUtil.getInstance().startAuto("请对准目标点，点击测量键");
        }
    }


    @Override
    public void setBleResultData(BleResultModeBean ms) {
        this.mBleResultData = ms;
        // The empty slant field, not the stored reading, decides whether a reading is shown, so a
        // history value restored into it also blocks new readings until cleared.
        if (TextUtils.isEmpty(tv_point_value.getText().toString())) {
            tv_point_value.setText(mBleResultData.getSD());
            tv_hor_distance_value.setText(mBleResultData.getHD());
            // Each angle is shown as its value text followed directly by its unit text, with no
            // separator.
            tv_pitc_angle_value.setText(mBleResultData.getINC() + mBleResultData.getINCUnit());

            tv_ori_angle_value.setText(mBleResultData.getAZ() + mBleResultData.getAZUnit());
        }
    }

    @Override
    public void clearMsData() {
        tv_point_value.setText("");
        tv_hor_distance_value.setText("");
        tv_pitc_angle_value.setText("");
        tv_ori_angle_value.setText("");
    }

    @Override
    public Map<String, String> getMeasureMapData() {
        Map<String, String> map = new HashMap<>();
        // Keys are the label texts, the same ones initData uses to look up a saved record.
        map.put(tv_point.getText().toString(), tv_point_value.getText().toString());
        map.put(tv_hor_distance.getText().toString(), tv_hor_distance_value.getText().toString());
        map.put(tv_pitc_angle.getText().toString(), tv_pitc_angle_value.getText().toString());
        map.put(tv_ori_angle.getText().toString(), tv_ori_angle_value.getText().toString());
        return map;
    }

    @Override
    public boolean isCanSaveData() {
        // Only the slant value decides whether saving is allowed, since all four fields are filled
        // together.
        return !TextUtils.isEmpty(tv_point_value.getText().toString());
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_ms_single_point_view;
    }
}
