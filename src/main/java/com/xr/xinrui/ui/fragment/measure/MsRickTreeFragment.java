/*
 * Measures a tall tree from two marked points plus a third reading. The first two readings fill
 * the two point slots with their slant distances. The third fills the slant, horizontal and
 * vertical distances directly from that reading, and then startMeasure is called. In history mode
 * initData restores all five values by label text; otherwise it prompts for the first point and
 * then the second. clearMsData resets both slots and every field so the sequence restarts, and
 * saving needs only the two point values.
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
 * 两点高大树
 */
public class MsRickTreeFragment extends BaseMeasureFragment {
    private TextView tvTst1, tvTst2, tv_line, tv_hor, tv_ver, tvTst1Value, tvTst2Value, tv_line_value, tv_hor_value, tv_ver_value;

    /**
     * Only the two point readings are stored; the third reading's values live only in the text
     * fields.
     */
    private BleResultModeBean mBleResultData1, mBleResultData2;


    @Override
    public void initView() {
        super.initView();
        tvTst1 = findViewById(R.id.tv_tst1);
        tvTst2 = findViewById(R.id.tv_tst2);
        tvTst1Value = findViewById(R.id.tv_tst1_value);
        tvTst2Value = findViewById(R.id.tv_tst2_value);
        tv_line = findViewById(R.id.tv_line);
        tv_hor = findViewById(R.id.tv_hor);
        tv_ver = findViewById(R.id.tv_ver);
        tv_line_value = findViewById(R.id.tv_line_value);
        tv_hor_value = findViewById(R.id.tv_hor_value);
        tv_ver_value = findViewById(R.id.tv_ver_value);
    }

    @Override
    public void initData() {
        super.initData();
        if (enterType == 1 && mRecordInfo != null && historDataMap != null) {
            tvTst1Value.setText(historDataMap.get(tvTst1.getText().toString()));
            tvTst2Value.setText(historDataMap.get(tvTst2.getText().toString()));
            tv_line_value.setText(historDataMap.get(tv_line.getText().toString()));
            tv_hor_value.setText(historDataMap.get(tv_hor.getText().toString()));
            tv_ver_value.setText(historDataMap.get(tv_ver.getText().toString()));
        } else {
            VoiceReportUtil.getInstance().startAuto("请测量第一个目标点，再测量第二个目标点");
        }
    }

    @Override
    public void setBleResultData(BleResultModeBean ms) {
        if (mBleResultData1 == null) {
            this.mBleResultData1 = ms;
            setData(1, mBleResultData1);
        } else {
            if (mBleResultData2 == null) {
                this.mBleResultData2 = ms;
                setData(2, mBleResultData2);
                // Returning here means the second reading only fills slot two, so the line,
                // horizontal and vertical fields wait for a separate third reading.
                return;
            }

            // An empty slant field means the third reading has not been shown yet. Once it is
            // filled, further readings are ignored until clearMsData empties it.
            if (TextUtils.isEmpty(tv_line_value.getText().toString())) {
                tv_line_value.setText(ms.getSD());

                tv_hor_value.setText(ms.getHD());

                tv_ver_value.setText(ms.getVD());

                // startMeasure is called only after the third reading is displayed, and only once
                // per sequence, because the empty-field check above fails afterwards.
                startMeasure();
            }
        }
    }


    private void setData(int position, BleResultModeBean mBleResultData) {
        if (position == 1) {
            tvTst1Value.setText(mBleResultData == null ? "" : mBleResultData.getSD());
            // Slot two turns blue once the first point is stored and gray on clear, marking the
            // second point as next.
            tvTst2.setBackgroundResource(mBleResultData == null ? R.drawable.shape_gray_square_bg : R.drawable.shape_blue_square_bg);
        } else if (position == 2) {
            tvTst2Value.setText(mBleResultData == null ? "" : mBleResultData.getSD());
        }
    }

    @Override
    public void clearMsData() {
        mBleResultData1 = null;
        mBleResultData2 = null;
        setData(1, null);
        setData(2, null);
        tv_line_value.setText("");
        tv_hor_value.setText("");
        tv_ver_value.setText("");
    }

    @Override
    public Map<String, String> getMeasureMapData() {
        Map<String, String> map = new HashMap<>();
        map.put(tvTst1.getText().toString(), tvTst1Value.getText().toString());
        map.put(tvTst2.getText().toString(), tvTst2Value.getText().toString());
        map.put(tv_line.getText().toString(), tv_line_value.getText().toString());
        map.put(tv_hor.getText().toString(), tv_hor_value.getText().toString());
        map.put(tv_ver.getText().toString(), tv_ver_value.getText().toString());
        return map;
    }

    @Override
    public boolean isCanSaveData() {
        // Saving is allowed after two readings even if the third has not arrived. In that case the
        // line, horizontal and vertical values are saved as empty strings.
        return !TextUtils.isEmpty(tvTst1Value.getText().toString()) && !TextUtils.isEmpty(tvTst2Value.getText().toString());
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_ms_rick_tree_view;
    }

}
