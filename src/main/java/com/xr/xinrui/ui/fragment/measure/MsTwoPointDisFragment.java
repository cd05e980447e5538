/*
 * Records two target points with their SD and azimuth text, then fills line, horizontal, vertical
 * and azimuth fields from a single further reading. The first two readings go to point 1 and point
 * 2 in arrival order; a third or later reading only counts while the line-distance field is empty,
 * and then startMeasure is called. All eight label/value pairs are saved and restored with the
 * label text as key, and clearMsData blanks everything so the next reading becomes point 1 again.
 */
package com.xr.xinrui.ui.fragment.measure;

import android.text.TextUtils;
import android.widget.TextView;

import com.xr.commonlib.bluetooth.bean.BleResultModeBean;
import com.xr.commonlib.utils.VoiceReportUtil;
import com.xr.xinrui.R;

import java.util.HashMap;
import java.util.Map;

public class MsTwoPointDisFragment extends BaseMeasureFragment {
    private TextView tvTst1, tvTst2;
    private TextView tvTst1Value, tvTst2Value;
    private TextView tv_tst1_az, tvTst1AzValue;
    private TextView tv_tst2_az, tvTst2AzValue;
    private TextView tv_line_dis, tvLineDis;
    private TextView tv_hor_dis, tvHorDis;
    private TextView tv_height_vd, tvHeightVD;
    private TextView tv_fangwei, tvFangwei;

    /**
     * A null slot is the next point to fill; both stay set until clearMsData.
     */
    private BleResultModeBean mBleResultData1, mBleResultData2; //数据

    @Override
    public void initView() {
        super.initView();
        tvTst1 = findViewById(R.id.tv_tst1);
        tvTst2 = findViewById(R.id.tv_tst2);
        tvTst1Value = findViewById(R.id.tv_tst1_value);
        tvTst2Value = findViewById(R.id.tv_tst2_value);
        tv_tst1_az = findViewById(R.id.tv_tst1_az);
        tvTst1AzValue = findViewById(R.id.tv_tst1_az_value);
        tv_tst2_az = findViewById(R.id.tv_tst2_az);
        tvTst2AzValue = findViewById(R.id.tv_tst2_az_value);
        tv_line_dis = findViewById(R.id.tv_line_dis);
        tvLineDis = findViewById(R.id.tv_line_dis_value);
        tv_hor_dis = findViewById(R.id.tv_hor_dis);
        tvHorDis = findViewById(R.id.tv_hor_dis_value);
        tv_height_vd = findViewById(R.id.tv_height_vd);
        tvHeightVD = findViewById(R.id.tv_height_vd_value);
        tv_fangwei = findViewById(R.id.tv_fangwei);
        tvFangwei = findViewById(R.id.tv_fangwei_value);
    }

    @Override
    public void initData() {
        super.initData();
        // Restore path for a saved record: each value is looked up by its label's current text,
        // matching the keys getMeasureMapData writes.
        if (enterType == 1 && mRecordInfo != null && historDataMap != null) {
            tvTst1Value.setText(historDataMap.get(tvTst1.getText().toString()));
            tvTst1AzValue.setText(historDataMap.get(tv_tst1_az.getText().toString()));
            tvTst2Value.setText(historDataMap.get(tvTst2.getText().toString()));
            tvTst2AzValue.setText(historDataMap.get(tv_tst2_az.getText().toString()));
            tvLineDis.setText(historDataMap.get(tv_line_dis.getText().toString()));
            tvHorDis.setText(historDataMap.get(tv_hor_dis.getText().toString()));
            tvHeightVD.setText(historDataMap.get(tv_height_vd.getText().toString()));
            tvFangwei.setText(historDataMap.get(tv_fangwei.getText().toString()));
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
            // The line-distance field acts as the done flag for the result block: once it holds
            // text, further readings change nothing, so one reading fills all four result fields
            // together.
            if (TextUtils.isEmpty(tvLineDis.getText().toString())) {
                tvLineDis.setText(mBleResultData.getSD());
                tvHorDis.setText(mBleResultData.getHD());
                tvHeightVD.setText(mBleResultData.getVD());
                // Azimuth is shown as the AZ text directly followed by the getAZUnit text with no
                // separator, and that joined text is also what gets saved.
                tvFangwei.setText(mBleResultData.getAZ() + mBleResultData.getAZUnit());
                startMeasure();
            }
        }
    }

    private void setData(int type, BleResultModeBean resultModeBean) {
        if (type == 1) {
            tvTst1Value.setText(resultModeBean == null ? "" : resultModeBean.getSD());
            // A null bean blanks the azimuth too; the conditional covers the whole concatenation,
            // so getAZ is never called on null.
            tvTst1AzValue.setText(resultModeBean == null ? "" : resultModeBean.getAZ() + resultModeBean.getAZUnit());
            tvTst2.setBackgroundResource(resultModeBean == null ? R.drawable.shape_gray_square_bg : R.drawable.shape_blue_square_bg);
        } else if (type == 2) {
            tvTst2Value.setText(resultModeBean == null ? "" : resultModeBean.getSD());
            tvTst2AzValue.setText(resultModeBean == null ? "" : resultModeBean.getAZ() + resultModeBean.getAZUnit());
        }
    }

    @Override
    public void clearMsData() {
        mBleResultData1 = null;
        mBleResultData2 = null;
        setData(1, null);
        setData(2, null);
        // The result fields are cleared here rather than in setData, and blanking line distance
        // re-arms the third-reading path in setBleResultData.
        tvLineDis.setText("");
        tvHorDis.setText("");
        tvHeightVD.setText("");
        tvFangwei.setText("");
    }

    @Override
    public Map<String, String> getMeasureMapData() {
        Map<String, String> mapData = new HashMap<>();
        mapData.put(tvTst1.getText().toString(), tvTst1Value.getText().toString());
        mapData.put(tv_tst1_az.getText().toString(), tvTst1AzValue.getText().toString());
        mapData.put(tvTst2.getText().toString(), tvTst2Value.getText().toString());
        mapData.put(tv_tst2_az.getText().toString(), tvTst2AzValue.getText().toString());
        mapData.put(tv_line_dis.getText().toString(), tvLineDis.getText().toString());
        mapData.put(tv_hor_dis.getText().toString(), tvHorDis.getText().toString());
        mapData.put(tv_height_vd.getText().toString(), tvHeightVD.getText().toString());
        mapData.put(tv_fangwei.getText().toString(), tvFangwei.getText().toString());
        return mapData;
    }

    @Override
    public boolean isCanSaveData() {
        // Saving needs only the two point values; the result block may still be empty.
        return !TextUtils.isEmpty(tvTst1Value.getText().toString()) && !TextUtils.isEmpty(tvTst2Value.getText().toString());
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_ms_two_point_dis_view;
    }
}
