/*
 * Walks the user through four readings taken one after another, shows each point's VD value and
 * the three gaps between neighbouring points, and hands all seven label/value pairs back to the
 * base measuring screen for saving. Each incoming reading fills the first empty slot among
 * mBleResultData1 to mBleResultData4, so arrival order decides which point a reading becomes, and
 * points 2 to 4 also write their gap to the point before. clearMsData empties every slot so the
 * next reading starts again at point one. When a saved record is opened, initData refills the
 * values from historDataMap instead of giving the voice prompt.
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
 * 依次测量测量线缆
 */
public class MsTierDisFragment extends BaseMeasureFragment {
    private TextView tvTst1, tvTst2, tvTst3, tvTst4;
    private TextView tvTst1Value, tvTst2Value, tvTst3Value, tvTst4Value;
    private TextView tv_tier_dis1, tv_tier_dis2, tv_tier_dis3;
    private TextView tv_tier_dis1_value, tv_tier_dis2_value, tv_tier_dis3_value;

    /**
     * Slots for points 1 to 4; a null slot is the next one to fill, and once all four are set
     * further readings are dropped.
     */
    private BleResultModeBean mBleResultData1, mBleResultData2, mBleResultData3, mBleResultData4; //数据

    /**
     * Parsed VD of each point, kept so a new point's gap needs no second parse of the previous
     * bean; clearMsData leaves these alone, but each is overwritten before it is read again.
     */
    double onePoint, twoPoint, threePoint, fourPoint;

    @Override
    public void initView() {
        super.initView();
        tvTst1 = findViewById(R.id.tv_tst1);
        tvTst2 = findViewById(R.id.tv_tst2);
        tvTst3 = findViewById(R.id.tv_tst3);
        tvTst4 = findViewById(R.id.tv_tst4);
        tvTst1Value = findViewById(R.id.tv_tst1_value);
        tvTst2Value = findViewById(R.id.tv_tst2_value);
        tvTst3Value = findViewById(R.id.tv_tst3_value);
        tvTst4Value = findViewById(R.id.tv_tst4_value);
        tv_tier_dis1 = findViewById(R.id.tv_tier_dis1);
        tv_tier_dis2 = findViewById(R.id.tv_tier_dis2);
        tv_tier_dis3 = findViewById(R.id.tv_tier_dis3);
        tv_tier_dis1_value = findViewById(R.id.tv_tier_dis1_value);
        tv_tier_dis2_value = findViewById(R.id.tv_tier_dis2_value);
        tv_tier_dis3_value = findViewById(R.id.tv_tier_dis3_value);
    }

    @Override
    public void initData() {
        super.initData();
        // enterType 1 with a record and its map shows a saved result; values are looked up by each
        // label's displayed text, the same keys getMeasureMapData writes, so both must see the
        // same label texts.
        if (enterType == 1 && mRecordInfo != null && historDataMap != null) {
            tvTst1Value.setText(historDataMap.get(tvTst1.getText().toString()));
            tvTst2Value.setText(historDataMap.get(tvTst2.getText().toString()));
            tvTst3Value.setText(historDataMap.get(tvTst3.getText().toString()));
            tvTst4Value.setText(historDataMap.get(tvTst4.getText().toString()));
            tv_tier_dis1_value.setText(historDataMap.get(tv_tier_dis1.getText().toString()));
            tv_tier_dis2_value.setText(historDataMap.get(tv_tier_dis2.getText().toString()));
            tv_tier_dis3_value.setText(historDataMap.get(tv_tier_dis3.getText().toString()));
        } else {
            VoiceReportUtil.getInstance().startAuto("请从高到低依次测量线缆目标点");
        }
    }

    @Override
    public void setBleResultData(BleResultModeBean mBleResultData) {
        // Only the first null slot is filled per call, so four calls fill points 1 to 4 in order
        // and a fifth call does nothing.
        if (mBleResultData1 == null) {
            mBleResultData1 = mBleResultData;
            // A VD string Double.parseDouble can't read throws NumberFormatException here, after
            // the slot is already assigned, so the point counts as taken but setData never shows
            // it.
            onePoint = Double.parseDouble(mBleResultData1.getVD());
            setData(1, mBleResultData1);
        } else if (mBleResultData2 == null) {
            mBleResultData2 = mBleResultData;
            twoPoint = Double.parseDouble(mBleResultData2.getVD());
            // Gap 1 is ArithUtil.sub(onePoint, twoPoint), earlier point first; readings 12.5 then
            // 10.2 show the text of ArithUtil.sub(12.5, 10.2), the + "" turning the double into a
            // string.
            tv_tier_dis1_value.setText(ArithUtil.sub(onePoint, twoPoint) + "");
            setData(2, mBleResultData2);
        } else if (mBleResultData3 == null) {
            mBleResultData3 = mBleResultData;
            threePoint = Double.parseDouble(mBleResultData3.getVD());
            tv_tier_dis2_value.setText(ArithUtil.sub(twoPoint, threePoint) + "");
            setData(3, mBleResultData3);
        } else if (mBleResultData4 == null) {
            mBleResultData4 = mBleResultData;
            fourPoint = Double.parseDouble(mBleResultData4.getVD());
            tv_tier_dis3_value.setText(ArithUtil.sub(threePoint, fourPoint) + "");
            setData(4, mBleResultData4);
        }
    }

    /**
     * Type k shows point k's VD and turns label k+1 blue as the next point to measure. A null
     * blanks the value and turns that label gray. Point 4 has no next label.
     */
    private void setData(int type, BleResultModeBean resultModeBean) {
        if (type == 1) {
            tvTst1Value.setText(resultModeBean == null ? "" : resultModeBean.getVD());
            tvTst2.setBackgroundResource(resultModeBean != null ? R.drawable.shape_blue_square_bg : R.drawable.shape_gray_square_bg);
        } else if (type == 2) {
            tvTst2Value.setText(resultModeBean == null ? "" : resultModeBean.getVD());
            tvTst3.setBackgroundResource(resultModeBean != null ? R.drawable.shape_blue_square_bg : R.drawable.shape_gray_square_bg);
        } else if (type == 3) {
            tvTst3Value.setText(resultModeBean == null ? "" : resultModeBean.getVD());
            tvTst4.setBackgroundResource(resultModeBean != null ? R.drawable.shape_blue_square_bg : R.drawable.shape_gray_square_bg);
        } else if (type == 4) {
            tvTst4Value.setText(resultModeBean == null ? "" : resultModeBean.getVD());
        }
    }

    @Override
    public void clearMsData() {
        mBleResultData1 = null;
        mBleResultData2 = null;
        mBleResultData3 = null;
        mBleResultData4 = null;
        // Passing null blanks each point value and grays labels 2 to 4, returning the screen to
        // its start state.
        setData(1, null);
        setData(2, null);
        setData(3, null);
        setData(4, null);
        tv_tier_dis1_value.setText("");
        tv_tier_dis2_value.setText("");
        tv_tier_dis3_value.setText("");
    }

    @Override
    public Map<String, String> getMeasureMapData() {
        Map<String, String> mapData = new HashMap<>();
        // Keys are label texts, so if two labels ever read the same, the later put replaces the
        // earlier value.
        mapData.put(tvTst1.getText().toString(), tvTst1Value.getText().toString());
        mapData.put(tvTst2.getText().toString(), tvTst2Value.getText().toString());
        mapData.put(tvTst3.getText().toString(), tvTst3Value.getText().toString());
        mapData.put(tvTst4.getText().toString(), tvTst4Value.getText().toString());
        mapData.put(tv_tier_dis1.getText().toString(), tv_tier_dis1_value.getText().toString());
        mapData.put(tv_tier_dis2.getText().toString(), tv_tier_dis2_value.getText().toString());
        mapData.put(tv_tier_dis3.getText().toString(), tv_tier_dis3_value.getText().toString());
        return mapData;
    }

    @Override
    public boolean isCanSaveData() {
        // Saving needs all four point values; the gaps are not checked.
        return !TextUtils.isEmpty(tvTst1Value.getText().toString()) && !TextUtils.isEmpty(tvTst2Value.getText().toString()) &&
                !TextUtils.isEmpty(tvTst3Value.getText().toString()) && !TextUtils.isEmpty(tvTst4Value.getText().toString());
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_ms_tier_dis_view;
    }
}
