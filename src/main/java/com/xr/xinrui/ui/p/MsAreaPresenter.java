/*
 * Asks the server for an area value tied to a bluetooth string: posts an MsAreaReq to engine/area
 * and passes only the area field of the response to MsAreaView. The callback is not chained
 * through dialog(mContext); a missing bean or data is dropped silently, and failures toast the
 * server message.
 */
package com.xr.xinrui.ui.p;

import com.blankj.utilcode.util.ToastUtils;
import com.xr.commonlib.base.mvp.BasePresenter;
import com.xr.commonlib.http.DefNetCallback;
import com.xr.commonlib.http.HttpUtil;
import com.xr.commonlib.http.NetBaseBean;
import com.xr.xinrui.bean.request.MsAreaReq;
import com.xr.xinrui.bean.response.MsAreaResponse;
import com.xr.xinrui.ui.v.MsAreaView;

public class MsAreaPresenter extends BasePresenter<MsAreaView> {
    public void engineArea(String bluetooth){
        MsAreaReq msAreaReq=new MsAreaReq();
        msAreaReq.bluetooth=bluetooth;

        HttpUtil.post("engine/area", msAreaReq, new DefNetCallback<NetBaseBean<MsAreaResponse>>() {
            @Override
            public void onSuccess(NetBaseBean<MsAreaResponse> bean) {
                if(bean==null||bean.getData()==null){return;}
                mView.engineArea(bean.getData().getArea());
            }

            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                ToastUtils.showShort(msg);
            }
        });
    }
}
