/*
 * Manages projects through the engine/ endpoints: paged listing, fetching the measure records of
 * given projects, creating, renaming and deleting. Each method builds a request, posts it through
 * HttpUtil, and on success reports to ProjectView; on failure the base handling runs and the
 * server message is toasted. List, detail and create chain their callback through
 * dialog(mContext), while rename and delete do not. Rename and delete return no data, so the view
 * only learns that the call succeeded.
 */
package com.xr.xinrui.ui.p;

import com.blankj.utilcode.util.ToastUtils;
import com.xr.commonlib.base.mvp.BasePresenter;
import com.xr.commonlib.http.DefNetCallback;
import com.xr.commonlib.http.HttpUtil;
import com.xr.commonlib.http.NetBaseBean;
import com.xr.xinrui.bean.request.CreateProjectReq;
import com.xr.xinrui.bean.request.DelProjectReq;
import com.xr.xinrui.bean.request.EditProjectNameReq;
import com.xr.xinrui.bean.request.FolderRecordListReq;
import com.xr.xinrui.bean.request.ProjectReq;
import com.xr.xinrui.bean.response.MeasureRecordInfo;
import com.xr.xinrui.bean.response.ProjectListBean;
import com.xr.xinrui.bean.response.ProjectResponse;
import com.xr.xinrui.ui.v.ProjectView;

import java.util.List;

public class ProjectPresenter extends BasePresenter<ProjectView> {

    public void getProjectList(int page){
        ProjectReq req =new ProjectReq();
        req.page=page;
        HttpUtil.post("engine/list", req, new DefNetCallback<NetBaseBean<ProjectResponse>>() {
            @Override
            public void onSuccess(NetBaseBean<ProjectResponse> bean) {
                // Only a null bean is dropped; a null data is still passed to getProjectInfo.
                if(bean==null){return;}
                mView.getProjectInfo(bean.getData());
            }

            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                ToastUtils.showShort(msg);
            }
        }.dialog(mContext));
    }

    /**
     * ids is a single string passed on as given, so joining several ids into it is up to the
     * caller.
     */
    public void getFolderRecordList(String ids){
        FolderRecordListReq req=new FolderRecordListReq();
        req.ids=ids;
        HttpUtil.post("engine/list-detail", req, new DefNetCallback<NetBaseBean<List<MeasureRecordInfo>>>() {
            @Override
            public void onSuccess(NetBaseBean<List<MeasureRecordInfo>> bean) {
                // A missing or empty list gets a fixed toast instead of a view call, so
                // getFolderDetailList only ever receives a non-empty list.
                if(bean==null||bean.getData()==null||bean.getData().size()==0){
                    ToastUtils.showShort("无数据发送");
                    return;
                }
                mView.getFolderDetailList(bean.getData());
            }

            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                ToastUtils.showShort(msg);
            }
        }.dialog(mContext));
    }

    public void newCreateProject(String name){
        CreateProjectReq req=new CreateProjectReq();
        req.name=name;
        HttpUtil.post("engine/create", req, new DefNetCallback<NetBaseBean<ProjectListBean>>() {
            @Override
            public void onSuccess(NetBaseBean<ProjectListBean> bean) {
                // Only the bean is checked, so createProject can receive null data.
                if(bean==null){return;}
                mView.createProject(bean.getData());
            }

            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                ToastUtils.showShort(msg);
            }
        }.dialog(mContext));
    }


    /**
     * Success carries no data back; the caller already holds the id and new name if it needs to
     * update its list.
     */
    public void editName(String id,String name){
        EditProjectNameReq req=new EditProjectNameReq();
        req.id=id;
        req.name=name;
        HttpUtil.post("engine/rename", req, new DefNetCallback<NetBaseBean>() {
            @Override
            public void onSuccess(NetBaseBean bean) {
                mView.editNameSuccess();
            }

            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                ToastUtils.showShort(msg);
            }
        });
    }


    public void delProject(String projectId){
        DelProjectReq req=new DelProjectReq();
        // The project id goes in the request's id field.
        req.id=projectId;
        HttpUtil.post("engine/del", req, new DefNetCallback<NetBaseBean>() {
            @Override
            public void onSuccess(NetBaseBean bean) {
                mView.delProejectSuccess();
            }

            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                ToastUtils.showShort(msg);
            }
        });
    }
}
