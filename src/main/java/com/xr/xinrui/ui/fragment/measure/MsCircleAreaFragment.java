/*
 * Works out a circle's area from one horizontal distance, treated as the diameter. The first
 * device result is kept and its HD is displayed. The radius is HD halved, and the area is 3.14
 * times the radius squared. Later results recompute from that first reading instead of replacing
 * it, until clearMsData resets it. Diameter, radius and area are saved and restored as
 * label-to-value pairs.
 */
package com.xr.xinrui.ui.fragment.measure;

import android.text.TextUtils;
import android.widget.TextView;

import com.xr.commonlib.bluetooth.bean.BleResultModeBean;
import com.xr.commonlib.utils.ArithUtil;
import com.xr.commonlib.utils.VoiceReportUtil;
import com.xr.xinrui.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 测量圆形面积
 */
public class MsCircleAreaFragment extends BaseMeasureFragment {
    private TextView tvTst1;
    private TextView tvTst1Value;
    private TextView tv_radiu;
    private TextView tv_radiu_value;
    private TextView tv_area;
    private TextView tv_area_value;
    private BleResultModeBean mBleResultData1;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_ms_circle_area_view;
    }

    @Override
    public void initView() {
        super.initView();
        tvTst1 = findViewById(R.id.tv_tst1);
        tvTst1Value = findViewById(R.id.tv_tst1_value);
        tv_radiu = findViewById(R.id.tv_radiu);
        tv_area = findViewById(R.id.tv_area);
        tv_radiu_value = findViewById(R.id.tv_radiu_value);
        tv_area_value = findViewById(R.id.tv_area_value);
    }

    @Override
    public void initData() {
        super.initData();
        //查看历史记录数据
        if(enterType==1&&mRecordInfo!=null&&historDataMap!=null){
            tvTst1Value.setText(historDataMap.get(tvTst1.getText().toString()));
            tv_radiu_value.setText(historDataMap.get(tv_radiu.getText().toString()));
            tv_area_value.setText(historDataMap.get(tv_area.getText().toString()));
        }else{
            VoiceReportUtil.getInstance().startAuto("请站在圆形边缘测量圆形的直径目标点");
        }
    }

    //子类接收结果
    @Override
    public void setBleResultData(BleResultModeBean data) {
        // Only the first reading is stored; clearMsData sets this back to null so the next result
        // becomes the new diameter.
        if (mBleResultData1 == null) {
            mBleResultData1 = data;
            setData(1, mBleResultData1);
        }

        //设置结果
        double radius = Double.valueOf(ArithUtil.div(Double.valueOf(mBleResultData1.getHD()), 2.0, 1));
        tv_radiu_value.setText("" + radius);
        double result = Double.valueOf(ArithUtil.mul(radius, radius));
        // The constant 3.14 is used for pi here.
        tv_area_value.setText(ArithUtil.mul(3.14, result));
    }

    private void setData(final int index, BleResultModeBean result) {
        if (index == 1) {
            tvTst1Value.setText(result == null ? "" : result.getHD());
        }
    }

    @Override
    public void clearMsData() {
        mBleResultData1 = null;
        setData(1, null);
        tv_radiu_value.setText("");
        tv_area_value.setText("");
    }

    //返回值给业务类上传数据
    @Override
    public Map<String, String> getMeasureMapData() {
        Map<String, String> map = new HashMap<>();
        map.put(tvTst1.getText().toString(), tvTst1Value.getText().toString());
        map.put(tv_radiu.getText().toString(), tv_radiu_value.getText().toString());
        map.put(tv_area.getText().toString(), tv_area_value.getText().toString());
        return map;
    }


    //判断是否可以保存数据
    @Override
    public boolean isCanSaveData() {
        // Saving needs only the diameter reading; radius and area follow from it.
        return !TextUtils.isEmpty(tvTst1Value.getText().toString());
    }
}
