/*
 * Measures a slope. The first two device results fill two reading slots that show their SD values,
 * and a third result produces the derived values. That third result shows VD as the height
 * difference and INC with its unit as the angle. It also turns the angle into a percentage, 100 ×
 * tan(angle), rounded half-up to two decimals, and then sends another measure command. Once the
 * height difference is shown, further results are ignored until clearMsData resets everything. The
 * five values are saved and restored under their label texts.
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

/**
 * 测量坡度百分比
 */
public class MsGradientFragment extends BaseMeasureFragment {

    private TextView tvTst1;
    private TextView tvTst2;
    private TextView tvTst1Value;
    private TextView tvTst2Value;
    private TextView tv_height_diff;
    private TextView tv_height_diff_value;
    private TextView tv_gradient;
    private TextView tv_gradient_value;
    private TextView tv_gradient_pre;
    private TextView tv_gradient_pre_value;
    private BleResultModeBean mBleResultData1;
    private BleResultModeBean mBleResultData2;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_ms_gradient_view;
    }

    @Override
    public void initView() {
        super.initView();
        tvTst1 = findViewById(R.id.tv_tst1);
        tvTst2 = findViewById(R.id.tv_tst2);
        tvTst1Value = findViewById(R.id.tv_tst1_value);
        tvTst2Value = findViewById(R.id.tv_tst2_value);
        tv_height_diff = findViewById(R.id.tv_height_diff);
        tv_height_diff_value = findViewById(R.id.tv_height_diff_value);
        tv_gradient = findViewById(R.id.tv_gradient);
        tv_gradient_value = findViewById(R.id.tv_gradient_value);
        tv_gradient_pre = findViewById(R.id.tv_gradient_pre);
        tv_gradient_pre_value = findViewById(R.id.tv_gradient_pre_value);
    }

    @Override
    public void initData() {
        super.initData();
        //查看历史记录数据
        if(enterType==1&&mRecordInfo!=null&&historDataMap!=null){
            tvTst1Value.setText(historDataMap.get(tvTst1.getText().toString()));
            tvTst2Value.setText(historDataMap.get(tvTst2.getText().toString()));
            tv_gradient_value.setText(historDataMap.get(tv_gradient.getText().toString()));
            tv_gradient_pre_value.setText(historDataMap.get(tv_gradient_pre.getText().toString()));
            tv_height_diff_value.setText(historDataMap.get(tv_height_diff.getText().toString()));
        }else{
            VoiceReportUtil.getInstance().startAuto("请测量目标高点，再测量低点");
        }
    }

    //子类接收结果
    @Override
    public void setBleResultData(BleResultModeBean data) {
        // Results fill the slots in order: first reading, then second reading, then the derived
        // values.
        if (mBleResultData1 == null) {
            mBleResultData1 = data;
            setData(1, mBleResultData1);
        } else if (mBleResultData2 == null) {
            mBleResultData2 = data;
            setData(2, mBleResultData2);
        } else {
            // A non-empty height difference means the derived values are already set, so this
            // result is dropped.
            if (!TextUtils.isEmpty(tv_height_diff_value.getText().toString()))  return;
            //高差
            tv_height_diff_value.setText(data.getVD());
            //角度
            float angle = Float.parseFloat(data.getINC());
            tv_gradient_value.setText(data.getINC() + data.getINCUnit());
            //计算百分比
            double tan = Math.tan(Math.toRadians(angle));
            // For example, INC 5.0 gives tan 0.08749, and 100 × 0.08749 = 8.749, which is shown as
            // 8.75%.
            double gradient = 100 * tan;
            tv_gradient_pre_value.setText(cutDec(gradient) + "%");
            //测量完成后再次发送测量命令
            startMeasure();
        }
    }

    private double cutDec(double d) {
        // new BigDecimal(double) keeps the exact binary value, and half-up rounding to two places
        // then turns 8.74887 into 8.75.
        BigDecimal data = new BigDecimal(d).setScale(2, BigDecimal.ROUND_HALF_UP);
        return data.doubleValue();
    }

    private void setData(final int index, BleResultModeBean result) {
        if (index == 1) {
            tvTst1Value.setText(result == null ? "" : result.getSD());
            // After the first reading the second label turns blue to prompt the next point;
            // clearing turns it gray again.
            tvTst2.setBackgroundResource(result == null ? R.drawable.shape_gray_square_bg : R.drawable.shape_blue_square_bg);
        } else if (index == 2) {
            tvTst2Value.setText(result == null ? "" : result.getSD());
        }
    }

    @Override
    public void clearMsData() {
        mBleResultData1 = null;
        mBleResultData2 = null;
        setData(1, null);
        setData(2, null);
        tv_height_diff_value.setText("");
        tv_gradient_value.setText("");
        tv_gradient_pre_value.setText("");
    }

    //返回值给业务类上传数据
    @Override
    public Map<String, String> getMeasureMapData() {
        Map<String, String> map = new HashMap<>();
        map.put(tvTst1.getText().toString(), tvTst1Value.getText().toString());
        map.put(tvTst2.getText().toString(), tvTst2Value.getText().toString());
        map.put(tv_gradient.getText().toString(), tv_gradient_value.getText().toString());
        map.put(tv_gradient_pre.getText().toString(), tv_gradient_pre_value.getText().toString());
        map.put(tv_height_diff.getText().toString(), tv_height_diff_value.getText().toString());
        return map;
    }


    //判断是否可以保存数据
    @Override
    public boolean isCanSaveData() {
        // Saving needs both readings, even if the gradient has not been computed yet.
        return !TextUtils.isEmpty(tvTst1Value.getText().toString()) &&
                !TextUtils.isEmpty(tvTst2Value.getText().toString());
    }
}
