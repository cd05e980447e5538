/*
 * Shows a two-point measurement plus a gradient result, filled from readings passed to
 * setBleResultData. The first two readings fill the two point rows with their getSD values. The
 * third reading, if the distance row is still empty, fills the horizontal distance from its getHD,
 * the angle from its getINC, and a percent gradient computed from that angle, then calls
 * startMeasure(). clearMsData empties the fields and views so the sequence restarts.
 * getMeasureMapData and initData share one map format, keyed by each row's label text, for saving
 * and restoring a record.
 */
package com.xr.xinrui.ui.fragment.measure;

import android.text.TextUtils;
import android.widget.TextView;

import com.xr.commonlib.bluetooth.bean.BleResultModeBean;
import com.xr.commonlib.utils.VoiceReportUtil;
import com.xr.xinrui.R;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class MsHDGradientFragment extends BaseMeasureFragment {

    /**
     * Label views (tvTst1, tv_gradient and the rest) are read only for their text, which serves as
     * the key in the saved map; the matching *_value views hold the data.
     */
    private TextView tvTst1, tvTst2, tvTst1Value, tvTst2Value, tv_hor_distance, tv_hor_distance_value;
    private TextView tv_gradient, tv_gradient_value,
            tv_gradient_pre, tv_gradient_pre_value;
    /**
     * Readings for point one and point two; null means that slot is still open, and
     * setBleResultData fills them strictly in this order.
     */
    private BleResultModeBean mBleResultData1, mBleResultData2;


    @Override
    public void initView() {
        super.initView();
        tvTst1 = findViewById(R.id.tv_tst1);
        tvTst2 = findViewById(R.id.tv_tst2);
        tvTst1Value = findViewById(R.id.tv_tst1_value);
        tvTst2Value = findViewById(R.id.tv_tst2_value);
        tv_hor_distance = findViewById(R.id.tv_hor_distance);
        tv_hor_distance_value = findViewById(R.id.tv_hor_distance_value);
        tv_gradient = findViewById(R.id.tv_gradient);
        tv_gradient_value = findViewById(R.id.tv_gradient_value);
        tv_gradient_pre = findViewById(R.id.tv_gradient_pre);
        tv_gradient_pre_value = findViewById(R.id.tv_gradient_pre_value);
    }

    @Override
    public void initData() {
        super.initData();
        // When enterType is 1 and both a record and its map are present, the rows are refilled
        // from the map by label text; otherwise the user gets a spoken prompt to measure the two
        // points in order.
        if (enterType == 1 && mRecordInfo != null && historDataMap != null) {
            tvTst1Value.setText(historDataMap.get(tvTst1.getText().toString()));
            tvTst2Value.setText(historDataMap.get(tvTst2.getText().toString()));
            tv_gradient_value.setText(historDataMap.get(tv_gradient.getText().toString()));
            tv_gradient_pre_value.setText(historDataMap.get(tv_gradient_pre.getText().toString()));
            tv_hor_distance_value.setText(historDataMap.get(tv_hor_distance.getText().toString()));
        } else {
            VoiceReportUtil.getInstance().startAuto("请在垂直向内测量第一个目标点，再测量第二个目标点");
        }
    }

    @Override
    public void setBleResultData(BleResultModeBean bleResultData) {
        // Each reading goes to the first open slot; once both points are set, only one more
        // reading is taken, and only while the distance row is empty. Later readings are ignored
        // until clearMsData resets the slots.
        if (mBleResultData1 == null) {
            mBleResultData1 = bleResultData;
            setData(1, mBleResultData1);
        } else if (mBleResultData2 == null) {
            mBleResultData2 = bleResultData;
            setData(2, mBleResultData2);
        } else if (TextUtils.isEmpty(tv_hor_distance_value.getText().toString())) {
            tv_hor_distance_value.setText(bleResultData.getHD());
            // Float.parseFloat throws NumberFormatException if getINC is not numeric, and the
            // distance view has already been set by then, so this branch will not run again until
            // clearMsData.
            float INC = Float.parseFloat(bleResultData.getINC());
            tv_gradient_value.setText(bleResultData.getINC() + bleResultData.getINCUnit());
            // The angle is taken as degrees: INC 30 gives tan(30°) ≈ 0.57735, times 100 is 57.735,
            // and cutDec turns that into 57.74, shown as "57.74%". INC 45 gives 100.0%.
            double value = 100 * Math.tan(Math.toRadians(INC));
            tv_gradient_pre_value.setText(cutDec(value) + "%");
            startMeasure();
        }
    }

    /**
     * pos 1 also turns the second point's label blue once a reading is present, or gray when
     * passed null, as clearMsData does. pos 2 sets only its value.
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
        tv_gradient_value.setText("");
        tv_hor_distance_value.setText("");
        tv_gradient_pre_value.setText("");
    }

    @Override
    public Map<String, String> getMeasureMapData() {
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put(tvTst1.getText().toString(), tvTst1Value.getText().toString());
        dataMap.put(tvTst2.getText().toString(), tvTst2Value.getText().toString());
        dataMap.put(tv_gradient.getText().toString(), tv_gradient_value.getText().toString());
        dataMap.put(tv_gradient_pre.getText().toString(), tv_gradient_pre_value.getText().toString());
        dataMap.put(tv_hor_distance.getText().toString(), tv_hor_distance_value.getText().toString());
        return dataMap;
    }

    @Override
    public boolean isCanSaveData() {
        // Saving needs only the two point values; the distance and gradient rows may still be
        // empty.
        return !TextUtils.isEmpty(tvTst1Value.getText().toString()) && !TextUtils.isEmpty(tvTst2Value.getText().toString());
    }

    private double cutDec(double value) {
        // new BigDecimal(double) keeps the exact binary value, so a number just below a .005
        // boundary in binary rounds down even with HALF_UP.
        BigDecimal bigDecimal = new BigDecimal(value);
        return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();  //保留2位小数
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_ms_hd_gradient_view;
    }
}
