/*
 * Measures an area from a chain of points. The adapter list always ends with one empty MsAreaBean;
 * each device result fills that entry with HD and AZ and then appends a new empty one. Once the
 * list reaches three entries, the whole list is posted as JSON to "engine/area", and the returned
 * area is shown with an m² suffix. Saving stores the area under its label text and the list under
 * JSON_KEY, and history mode restores both.
 */
package com.xr.xinrui.ui.fragment.measure;

import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.xr.commonlib.bluetooth.bean.BleResultModeBean;
import com.xr.commonlib.http.DefNetCallback;
import com.xr.commonlib.http.HttpUtil;
import com.xr.commonlib.http.NetBaseBean;
import com.xr.commonlib.utils.VoiceReportUtil;
import com.xr.commonlib.utils.json.JSONUtil;
import com.xr.xinrui.R;
import com.xr.xinrui.adapter.MsAreaAdapter;
import com.xr.xinrui.bean.MsAreaBean;
import com.xr.xinrui.bean.request.MsAreaReq;
import com.xr.xinrui.bean.response.MsAreaResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 测量区间面积
 */
public class MsAreaFragment extends BaseMeasureFragment {
    /**
     * Key of the point list in the saved map; initData reads the list back under it.
     */
    public static final String JSON_KEY = "测量列表";
    private RecyclerView mRecyclerview;
    private TextView tv_area_txt;
    private TextView tv_area_value;

    private List<MsAreaBean> mBleDatas;
    private MsAreaAdapter msAreaAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_ms_area_view;
    }

    @Override
    public void initView() {
        super.initView();
        mRecyclerview = findViewById(R.id.recvclerview);
        tv_area_txt = findViewById(R.id.tv_area_txt);
        tv_area_value = findViewById(R.id.tv_area_value);
    }

    @Override
    public void initData() {
        super.initData();
        mBleDatas = new ArrayList<>();
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        mRecyclerview.setLayoutManager(manager);
        msAreaAdapter = new MsAreaAdapter();
        mRecyclerview.setAdapter(msAreaAdapter);
        //查看历史记录数据
        if(enterType==1&&mRecordInfo!=null&&historDataMap!=null){
            // The area is looked up by the label's current text, the same key getMeasureMapData
            // writes.
            tv_area_value.setText(historDataMap.get(tv_area_txt.getText().toString()));
            // The saved list still carries its trailing empty entry, because getMeasureMapData
            // serializes the list as it is.
            mBleDatas=JSONUtil.parseArray(historDataMap.get(JSON_KEY), MsAreaBean.class);
            msAreaAdapter.setNewData(mBleDatas);
        }else{
            VoiceReportUtil.getInstance().startAuto("请依次测量目标连接点");
            MsAreaBean entity = new MsAreaBean();
            // Live mode starts with a single empty slot for the first result to fill.
            msAreaAdapter.addData(entity);
            msAreaAdapter.notifyDataSetChanged();
        }
    }

    //子类接收结果
    @Override
    public void setBleResultData(BleResultModeBean data) {
        if (data == null) return;
        // The last entry is always the empty slot, so the result fills it and a fresh empty slot
        // follows.
        msAreaAdapter.getData().get(msAreaAdapter.getData().size() - 1).setHd(data.getHD());
        msAreaAdapter.getData().get(msAreaAdapter.getData().size() - 1).setAz(data.getAZ());
        MsAreaBean entity = new MsAreaBean();
        msAreaAdapter.addData(entity);
        msAreaAdapter.notifyDataSetChanged();
        mRecyclerview.scrollToPosition(msAreaAdapter.getData().size() - 1);
        // The size includes the trailing empty slot, so the request first fires after the second
        // result (three entries). Every later result re-posts the whole list; after the third
        // result, for example, it sends three filled entries and one empty entry.
        if (msAreaAdapter.getData().size() >= 3) {
            engineArea(JSONUtil.toJson(msAreaAdapter.getData()));
        }
    }

    @Override
    public void clearMsData() {
        // The empty slot is put back, so the next device result has an entry to fill.
        msAreaAdapter.getData().clear();
        msAreaAdapter.getData().add(new MsAreaBean());
        msAreaAdapter.notifyDataSetChanged();
        tv_area_value.setText("");
    }

    //返回值给业务类上传数据
    @Override
    public Map<String, String> getMeasureMapData() {
        Map<String, String> map = new HashMap<>();
        // The key is the label's displayed text, so changing that text changes the saved key and
        // history lookups.
        map.put(tv_area_txt.getText().toString(), tv_area_value.getText().toString());
        map.put(JSON_KEY, JSONUtil.toJson(msAreaAdapter.getData()));
        return map;
    }


    //判断是否可以保存数据
    @Override
    public boolean isCanSaveData() {
        // The list starts at one empty entry, so two or more means at least one result has been
        // recorded.
        return msAreaAdapter.getData() != null && msAreaAdapter.getData().size() >= 2;
    }

    //计算面积
    public void engineArea(String bluetooth) {
        MsAreaReq msAreaReq = new MsAreaReq();
        msAreaReq.bluetooth = bluetooth;
        // The request is asynchronous, and the area text changes only when a reply arrives.
        HttpUtil.post("engine/area", msAreaReq, new DefNetCallback<NetBaseBean<MsAreaResponse>>() {
            @Override
            public void onSuccess(NetBaseBean<MsAreaResponse> response) {
                // A reply without data leaves the previously shown area in place.
                if (response == null || response.getData() == null) {
                    return;
                }
                tv_area_value.setText(response.getData().getArea()+"m\u00B2");

            }

            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                // A failure shows the server or callback message as a short toast and keeps the
                // old area.
                ToastUtils.showShort(msg);
            }
        });

    }
}
