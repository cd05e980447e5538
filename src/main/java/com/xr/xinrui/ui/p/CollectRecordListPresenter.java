/*
 * Fetches one page of collect records from the server and deletes a record, handing each result to
 * the attached CollectRecordListView through mView. Both methods build a request object, post it
 * through HttpUtil with a DefNetCallback chained through dialog(mContext), and on success call the
 * view. On failure they run the base onFailure first and then toast the server's msg.
 */
package com.xr.xinrui.ui.p;

import com.blankj.utilcode.util.ToastUtils;
import com.xr.commonlib.base.mvp.BasePresenter;
import com.xr.commonlib.http.DefNetCallback;
import com.xr.commonlib.http.HttpUtil;
import com.xr.commonlib.http.NetBaseBean;
import com.xr.xinrui.bean.request.CollectRecordListReq;
import com.xr.xinrui.bean.request.DelCollectRecordDataReq;
import com.xr.xinrui.bean.response.CollectRecordResponse;
import com.xr.xinrui.ui.v.CollectRecordListView;

public class CollectRecordListPresenter extends BasePresenter<CollectRecordListView> {
    /**
     * Sends the page number unchanged and forwards the response's data, as received, to the view.
     */
    public void getCollectRecordList(int page){
        CollectRecordListReq req=new CollectRecordListReq();
        req.page=page;
        HttpUtil.post("graphical/log-list",req,new DefNetCallback<NetBaseBean<CollectRecordResponse>>(){
            @Override
            public void onSuccess(NetBaseBean<CollectRecordResponse> bean) {
                mView.getCollectRecordList(bean.getData());
            }

            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                ToastUtils.showShort(msg);
            }
        }.dialog(mContext));
    }

    /**
     * delSuccess carries no data back, so any refresh of the shown list is left to the view.
     */
    public void delRecord(String id){
        DelCollectRecordDataReq req=new DelCollectRecordDataReq();
        req.ids=id;
        HttpUtil.post("graphical/del",req,new DefNetCallback<NetBaseBean>(){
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
