/*
 * Lists the measurement records inside one folder page by page and deletes one record, passing
 * results to MeasureRecordListView. Both calls build their request, post it through HttpUtil with
 * a DefNetCallback chained through dialog(mContext), and on failure run the base handling before
 * toasting the server message.
 */
package com.xr.xinrui.ui.p;

import com.blankj.utilcode.util.ToastUtils;
import com.xr.commonlib.base.mvp.BasePresenter;
import com.xr.commonlib.http.DefNetCallback;
import com.xr.commonlib.http.HttpUtil;
import com.xr.commonlib.http.NetBaseBean;
import com.xr.xinrui.bean.request.DelRecordDataReq;
import com.xr.xinrui.bean.request.MeasureRecordListReq;
import com.xr.xinrui.bean.response.MeasureRecordResponse;
import com.xr.xinrui.ui.v.MeasureRecordListView;

public class MeasureRecordListPresenter extends BasePresenter<MeasureRecordListView> {
    public void getMeasureRecordList(int page,String folder_id){
        MeasureRecordListReq measureRecordListReq=new MeasureRecordListReq();
        measureRecordListReq.page=page;
        // The caller's folder id is stored in the request's engine_id field, so the list requested
        // is that folder's.
        measureRecordListReq.engine_id=folder_id;
        HttpUtil.post("engine/data-list",measureRecordListReq,new DefNetCallback<NetBaseBean<MeasureRecordResponse>>(){
            @Override
            public void onSuccess(NetBaseBean<MeasureRecordResponse> bean) {
                // The response data goes to the view as received.
                mView.getMeasureRecordList(bean.getData());
            }

            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                ToastUtils.showShort(msg);
            }
        }.dialog(mContext));
    }

    public void delRecord(String id){
        DelRecordDataReq delRecordDataReq=new DelRecordDataReq();
        // One id is deleted per call, and delSuccess carries no data back.
        delRecordDataReq.id=id;
        HttpUtil.post("engine/del-data",delRecordDataReq,new DefNetCallback<NetBaseBean>(){
            @Override
            public void onSuccess(NetBaseBean bean) {
                mView.delSuccess();
            }

            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                ToastUtils.showShort(msg);
            }
        }.dialog(mContext));
    }
}
