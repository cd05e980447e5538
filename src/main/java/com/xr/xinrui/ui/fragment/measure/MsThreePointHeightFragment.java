/*
 * Shows a single height taken from the HT value of the first Bluetooth reading, which also
 * triggers startMeasure. Further readings are ignored until clearMsData nulls the stored reading.
 * The height is saved and restored keyed by its label text, and saving is allowed once it is
 * non-empty.
 */
package com.xr.xinrui.ui.fragment.measure;

import android.text.TextUtils;
import android.widget.TextView;

import com.xr.commonlib.bluetooth.bean.BleResultModeBean;
import com.xr.commonlib.utils.VoiceReportUtil;
import com.xr.xinrui.R;

import java.util.HashMap;
import java.util.Map;

public class MsThreePointHeightFragment extends BaseMeasureFragment {

    private TextView tv_height, tv_height_value;
    private BleResultModeBean mBleResultData1;

    @Override
    public void initView() {
        super.initView();
        tv_height = findViewById(R.id.tv_height);
        tv_height_value = findViewById(R.id.tv_height_value);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_ms_three_point_height_view;
    }

    @Override
    public void initData() {
        super.initData();
        // History mode restores the height. The stored reading stays null, so a new reading
        // replaces the restored value.
        if (enterType == 1 && mRecordInfo != null && historDataMap != null) {
            tv_height_value.setText(historDataMap.get(tv_height.getText().toString()));
        }else {
            // Live mode prompts by voice for the middle, lowest and highest target points, in that
            // order.
            VoiceReportUtil.getInstance().startAuto("先测量目标中间点，再测量目标最低点，再测量目标最高点");
        }
    }

    /**
     * The parameter shadows the field, so "this." is what makes the assignment and the checks
     * target the field.
     */
    @Override
    public void setBleResultData(BleResultModeBean mBleResultData1) {
        if (this.mBleResultData1 == null) {
            this.mBleResultData1 = mBleResultData1;
            tv_height_value.setText(this.mBleResultData1.getHT());
            startMeasure();
            return;
        }
    }

    @Override
    public void clearMsData() {
        mBleResultData1 = null;
        tv_height_value.setText("");
    }

    @Override
    public Map<String, String> getMeasureMapData() {
        Map<String, String> map = new HashMap<>();
        map.put(tv_height.getText().toString(), tv_height_value.getText().toString());
        return map;
    }

    @Override
    public boolean isCanSaveData() {
        return !TextUtils.isEmpty(tv_height_value.getText().toString());
    }
}
