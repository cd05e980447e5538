/*
 * Collects two point readings from the Bluetooth instrument, then one result reading. Its HD fills
 * the horizontal field and its INC plus INCUnit fills the direction field. setBleResultData picks
 * the step by which reading field is still null. clearMsData nulls both fields and blanks every
 * value so the sequence restarts. Values are saved and restored keyed by the labels' text.
 */
package com.xr.xinrui.ui.fragment.measure;

import android.text.TextUtils;
import android.widget.TextView;

import com.xr.commonlib.bluetooth.bean.BleResultModeBean;
import com.xr.commonlib.utils.VoiceReportUtil;
import com.xr.xinrui.R;

import java.util.HashMap;
import java.util.Map;

public class MsSpanHorFragment extends BaseMeasureFragment {

    private TextView tvTst1, tvTst2, tvTst1Value, tvTst2Value;
    private TextView tv_hor, tv_hor_value;
    private TextView tv_fangxiang, tv_fangxiang_value;
    private BleResultModeBean mBleResultData1;
    private BleResultModeBean mBleResultData2;

    @Override
    public void initView() {
        super.initView();
        tvTst1 = findViewById(R.id.tv_tst1);
        tvTst2 = findViewById(R.id.tv_tst2);
        tvTst1Value = findViewById(R.id.tv_tst1_value);
        tvTst2Value = findViewById(R.id.tv_tst2_value);
        tv_hor = findViewById(R.id.tv_hor);
        tv_hor_value = findViewById(R.id.tv_hor_value);
        tv_fangxiang = findViewById(R.id.tv_fangxiang);
        tv_fangxiang_value = findViewById(R.id.tv_fangxiang_value);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_ms_span_hor_view;
    }

    @Override
    public void initData() {
        super.initData();
        // History mode restores every field by label text. The reading fields stay null, so a new
        // reading restarts at point one and overwrites the restored value.
        if (enterType == 1 && mRecordInfo != null && historDataMap != null) {
            tvTst1Value.setText(historDataMap.get(tvTst1.getText().toString()));
            tvTst2Value.setText(historDataMap.get(tvTst2.getText().toString()));
            tv_hor_value.setText(historDataMap.get(tv_hor.getText().toString()));
            tv_fangxiang_value.setText(historDataMap.get(tv_fangxiang.getText().toString()));
        } else {
            // In live mode the voice prompt asks for the first tower and then the second.
            VoiceReportUtil.getInstance().startAuto("请测量第一个杆塔，再测量第二个杆塔");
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

        // Only a reading that finds the horizontal field blank is used, and it is not stored.
        // Later readings are ignored until clearMsData, unless this reading's HD was empty.
        if (TextUtils.isEmpty(tv_hor_value.getText().toString())) {
            tv_hor_value.setText(bleResultData.getHD());
            // INC and its unit text are joined with nothing between them.
            tv_fangxiang_value.setText(bleResultData.getINC() + bleResultData.getINCUnit());
            startMeasure();
        }
    }


    /**
     * Index 1 or 2 fills that point's value with SD, or blanks it for a null reading; any other
     * index does nothing. Point two's label turns blue once point one is set and gray again when
     * it is cleared.
     */
    private void setData(int index, BleResultModeBean resultModeBean) {
        if (index == 1) {
            tvTst1Value.setText(resultModeBean == null ? "" : resultModeBean.getSD());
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

        tv_hor_value.setText("");
        tv_fangxiang_value.setText("");
    }


    @Override
    public Map<String, String> getMeasureMapData() {
        Map<String, String> map = new HashMap<>();
        map.put(tvTst1.getText().toString(), tvTst1Value.getText().toString());
        map.put(tvTst2.getText().toString(), tvTst2Value.getText().toString());
        map.put(tv_hor.getText().toString(), tv_hor_value.getText().toString());
        map.put(tv_fangxiang.getText().toString(), tv_fangxiang_value.getText().toString());
        return map;
    }

    @Override
    public boolean isCanSaveData() {
        return !TextUtils.isEmpty(tvTst1Value.getText().toString()) && !TextUtils.isEmpty(tvTst2Value.getText().toString());
    }
}
