/*
 * Shared base for the measurement screens hosted by MeasureDetailActivity. It binds the project
 * name, remarks, GPS text and picture views, then fills them in one of two modes: history
 * (enterType 1) reads them from the saved record, and live mode shows the current location.
 * Between onStart and onStop the fragment is registered on EventBus, and each BleResultEvent is
 * handed to the subclass through setBleResultData. getMeasureData merges the subclass's
 * label-to-value map with a "GPS" entry into one JSON string. initView must run before initData,
 * because initData writes into the views it looks up.
 */
package com.xr.xinrui.ui.fragment.measure;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.xr.commonlib.base.fragment.BaseMvpFragment;
import com.xr.commonlib.base.mvp.BasePresenter;
import com.xr.commonlib.base.mvp.BaseView;
import com.xr.commonlib.bean.eventbus.BleResultEvent;
import com.xr.commonlib.bluetooth.BluetoothUtils;
import com.xr.commonlib.bluetooth.bean.BleResultModeBean;
import com.xr.commonlib.imageloader.ImageLoaderClient;
import com.xr.commonlib.utils.json.JSONUtil;
import com.xr.xinrui.R;
import com.xr.xinrui.bean.response.MeasureRecordInfo;
import com.xr.xinrui.ui.activity.measure.MeasureDetailActivity;
import com.xr.xinrui.ui.preview.ImagePreviewActivity;
import com.xr.xinrui.utils.LocalAddrManager;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseMeasureFragment extends BaseMvpFragment<BaseView, BasePresenter<BaseView>> {
    public int enterType;
    public MeasureRecordInfo mRecordInfo;
    public Map<String, String> historDataMap;

    private EditText mEtProjectName;
    private EditText mEtProjectPs;
    private TextView mTvLatLon;
    private ImageView mIvPicture;

    private String imgPath;
    private double lat;
    private double lon;

    @Override
    public BasePresenter initPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        // Each subclass here returns its own layout instead; every layout must contain the four
        // view ids initView looks up, or the listener call in initView fails on a null view.
        return 0;
    }

    @Override
    public void initView() {
        mEtProjectName = findViewById(R.id.et_project_name);
        mEtProjectPs = findViewById(R.id.et_project_ps);
        mTvLatLon = findViewById(R.id.tv_gps_value);
        mIvPicture = findViewById(R.id.iv_picture_img);
        mIvPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // imgPath is set only by setPicture and reset to "" by clearAllData, so a tap
                // before any picture is loaded does nothing.
                if (!TextUtils.isEmpty(imgPath)) {
                    Intent intent = new Intent(getActivity(), ImagePreviewActivity.class);
                    intent.putExtra("data", imgPath);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void initData() {
        //enterType ==1:查看历史
        enterType = ((MeasureDetailActivity) getActivity()).enterType;
        // Both values are read through a cast of the host, so this fragment only works inside
        // MeasureDetailActivity; any other host makes the cast throw.
        mRecordInfo = ((MeasureDetailActivity) getActivity()).mRecordInfo;
        //查看历史记录数据
        if (enterType == 1) {
            // The saved bluetooth JSON holds the subclass's label-text keys plus "GPS", the same
            // shape getMeasureData writes.
            historDataMap = JSONUtil.parseObject(mRecordInfo.getBluetooth(), Map.class);
            // Unfocusable fields make the history view read-only.
            mEtProjectName.setFocusable(false);
            mEtProjectPs.setFocusable(false);
            mEtProjectName.setText(mRecordInfo.getName());
            mEtProjectPs.setText(mRecordInfo.getRemarks());
            if (!TextUtils.isEmpty(historDataMap.get("GPS"))) {
                mTvLatLon.setText(historDataMap.get("GPS"));
            }
            setPicture(mRecordInfo.getImage());
        } else {
            // Without a current address, lat and lon keep their 0.0 defaults, so getMeasureData
            // still writes "0.0,0.0" under GPS.
            if (LocalAddrManager.getInstance().getmCurrentAddrInfo() != null && mTvLatLon != null) {
                lat = LocalAddrManager.getInstance().getmCurrentAddrInfo().getLat();
                lon = LocalAddrManager.getInstance().getmCurrentAddrInfo().getLon();
                // For example, lat 30.5 and lon 114.3 display as "30.5,114.3".
                mTvLatLon.setText(lat + "," + lon);
            }
        }
    }

    public void setPicture(String path) {
        // An empty path leaves both the shown picture and imgPath unchanged.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        imgPath = path;
        ImageLoaderClient.getInstance().loadRound(getActivity(), mIvPicture, 8, path);
    }

    public String getProjectName() {
        return mEtProjectName.getText().toString().trim();
    }

    public String getProjectPs() {
        return mEtProjectPs.getText().toString().trim();
    }

    //清理所有数据
    public void clearAllData(){
        // lat, lon and the GPS text are not reset here, so a cleared live screen still saves the
        // earlier location.
        imgPath="";
        mIvPicture.setImageResource(0);
        mEtProjectName.setText("");
        mEtProjectPs.setText("");
        clearMsData();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration lasts only while the fragment is started, so results arriving while it is
        // stopped are not delivered to it.
        EventBus.getDefault().register(this);// 注册
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);// 取消注册
    }

    //子类接收结果
    public abstract void setBleResultData(BleResultModeBean data);

    //子类清理数据
    public abstract void clearMsData();

    //返回值给业务类上传数据
    public abstract Map<String, String> getMeasureMapData();

    //判断是否可以保存数据
    public abstract boolean isCanSaveData();

    //接收蓝牙测量结果
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void bleDeviceResultChange(BleResultEvent event) {
        // MAIN thread mode means every subclass can write to its views directly from
        // setBleResultData.
        setBleResultData(event.bleResultModeBean);
    }

    //获取数据值给父类
    public String getMeasureData() {
        Map<String, String> data = getMeasureMapData();
        if (mTvLatLon != null) {
            // lat and lon are set only in live mode; in history mode they keep 0.0, and this entry
            // is written from them rather than from the text shown.
            data.put("GPS", lat + "," + lon);
        }
        return JSONUtil.toJson(data);
    }

    //发送测量命令
    public void startMeasure(){
        // MsFangWeiAngleFragment overrides this to repeat the command on a timer, and
        // MsGradientFragment calls it again after finishing a result.
        BluetoothUtils.getInstance().writeData("$ST:");
    }
}
