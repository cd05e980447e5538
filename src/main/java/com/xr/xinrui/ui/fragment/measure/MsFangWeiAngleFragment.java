/*
 * Shows the azimuth (AZ followed by its unit) of the latest device result; each new result
 * overwrites the previous one. startMeasure toggles a continuous mode. Turning it on sends a
 * command at once and then resends "$ST:" every 2 s from a Handler runnable. Turning it off clears
 * the flag so the runnable stops reposting. Each toggle reports the new state to
 * MeasureDetailActivity, and onDestroy clears the flag to end the loop.
 */
package com.xr.xinrui.ui.fragment.measure;

import android.os.Handler;
import android.text.TextUtils;
import android.widget.TextView;

import com.xr.commonlib.bluetooth.BluetoothUtils;
import com.xr.commonlib.bluetooth.bean.BleResultModeBean;
import com.xr.commonlib.utils.VoiceReportUtil;
import com.xr.xinrui.R;
import com.xr.xinrui.ui.activity.measure.MeasureDetailActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 测量方位角度
 */
public class MsFangWeiAngleFragment extends BaseMeasureFragment {
    private TextView tvTst1;
    private TextView tvTst1Value;
    private BleResultModeBean mBleResultData1;
    private boolean isMeasureing;
    @Override
    public int getLayoutId() {
        return R.layout.fragment_ms_fangwei_angle_view;
    }

    @Override
    public void initView() {
        super.initView();
        tvTst1 = findViewById(R.id.tv_tst1);
        tvTst1Value = findViewById(R.id.tv_tst1_value);
    }

    @Override
    public void initData() {
        super.initData();
        //查看历史记录数据
        if(enterType==1&&mRecordInfo!=null&&historDataMap!=null){
            tvTst1Value.setText(historDataMap.get(tvTst1.getText().toString()));
        }else{
            VoiceReportUtil.getInstance().startAuto("请对准目标点点击测量键");
        }
    }

    //子类接收结果
    @Override
    public void setBleResultData(BleResultModeBean data) {
        mBleResultData1 = data;
        setData(1, mBleResultData1);
    }

    @Override
    public void startMeasure() {
        // The base command is sent on every call, including the call that turns the loop off.
        super.startMeasure();
        if (!isMeasureing) {
            isMeasureing = true;
            // A stop and a new start within 2 s must not leave two repeat loops.
            mHandler.removeCallbacks(measureRunnable);
            mHandler.postDelayed(measureRunnable, 2000);
        } else {
            // Stopping only clears the flag; any queued tick still runs once, sees false and does
            // not repost.
            isMeasureing = false;
        }
        ((MeasureDetailActivity) getActivity()).setMeasureStatus(isMeasureing);
    }

    /**
     * The Handler is created with no looper argument, so it runs the runnable on the thread that
     * constructed the fragment.
     */
    private Handler mHandler = new Handler();
    Runnable measureRunnable = new Runnable() {
        @Override
        public void run() {
            // The flag is checked on every tick, which is what lets startMeasure and onDestroy end
            // the loop.
            if (isMeasureing) {
                BluetoothUtils.getInstance().writeData("$ST:");
                mHandler.postDelayed(this, 2000);
            }
        }
    };

    private void setData(final int index, BleResultModeBean result) {
        if (index == 1) {
            // The unit is appended directly with no space; for example, AZ 123.4 is followed
            // immediately by its unit text.
            tvTst1Value.setText(result == null ? "" : result.getAZ() + result.getAZUnit());
        }
    }

    @Override
    public void clearMsData() {
        mBleResultData1 = null;
        setData(1, null);
    }

    //返回值给业务类上传数据
    @Override
    public Map<String, String> getMeasureMapData() {
        Map<String, String> map = new HashMap<>();
        map.put(tvTst1.getText().toString(), tvTst1Value.getText().toString());
        return map;
    }


    //判断是否可以保存数据
    @Override
    public boolean isCanSaveData() {
        return !TextUtils.isEmpty(tvTst1Value.getText().toString());
    }

    @Override
    public void onDestroy() {
        // Clearing the flag ends the repeat loop at its next tick.
        isMeasureing=false;
        super.onDestroy();
    }
}
