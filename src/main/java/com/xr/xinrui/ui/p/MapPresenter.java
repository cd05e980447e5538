/*
 * Server calls for the map screen: getMapData posts a graphical id with a dot_json payload to
 * graphical/calculation and returns the result, saveCollectData stores the same pair plus machine
 * and measurement fields at graphical/coordinate, and uploadImg sends a local file to upload/image
 * and returns its URL. Results reach MapView through mView. Only uploadImg chains its callback
 * through dialog(mContext); getMapData fails without a toast while the other two show one.
 */
package com.xr.xinrui.ui.p;

import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.xr.commonlib.base.mvp.BasePresenter;
import com.xr.commonlib.http.DefNetCallback;
import com.xr.commonlib.http.HttpUtil;
import com.xr.commonlib.http.NetBaseBean;
import com.xr.xinrui.bean.request.MapDataReq;
import com.xr.xinrui.bean.request.SaveCollectReq;
import com.xr.xinrui.bean.request.UploadImgReq;
import com.xr.xinrui.bean.response.MapDataResponse;
import com.xr.xinrui.bean.response.UploadFileResultInfo;
import com.xr.xinrui.ui.v.MapView;

import java.io.File;

public class MapPresenter extends BasePresenter<MapView> {
    public void getMapData(String graphical_id,String dot_json){
        MapDataReq req=new MapDataReq();
        req.graphical_id=graphical_id;
        req.dot_json=dot_json;
        HttpUtil.post("graphical/calculation", req, new DefNetCallback<NetBaseBean<MapDataResponse>>() {
            @Override
            public void onSuccess(NetBaseBean<MapDataResponse> bean) {
                // Only a missing bean is checked; a null data is still passed on, so
                // getMapDataResponse can receive null.
                if(bean==null){return;}
                mView.getMapDataResponse(bean.getData());
            }

            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
            }
        });
    }



    /**
     * altitude, distance and area arrive as strings and are sent as given, without parsing or
     * checks.
     */
    public void saveCollectData(String graphical_id,String dot_json,String machine_model,String function_name,String altitude,String distance ,String area){
        SaveCollectReq req=new SaveCollectReq();
        req.graphical_id=graphical_id;
        req.dot_json=dot_json;
        req.machine_model=machine_model;
        req.function_name=function_name;
        req.altitude=altitude;
        req.distance=distance;
        req.area=area;
        HttpUtil.post("graphical/coordinate", req, new DefNetCallback<NetBaseBean>() {
            @Override
            public void onSuccess(NetBaseBean bean) {
                if(bean==null){return;}
                mView.saveCollectSuccess();
            }

            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                ToastUtils.showShort(msg);
            }
        });
    }

    public void uploadImg(String imgPath) {
        // A null or empty path, or a path to a file that does not exist, returns early with no
        // request, toast or view callback, so the caller gets no signal in those cases.
        if (TextUtils.isEmpty(imgPath)){
            return;
        }
        File file = new File(imgPath);
        if (!file.exists()) {
            return;
        }
        UploadImgReq req=new UploadImgReq();
        req.file=file;
        HttpUtil.uploadFile("upload/image", req, new DefNetCallback<NetBaseBean<UploadFileResultInfo>>() {
            @Override
            public void onSuccess(NetBaseBean<UploadFileResultInfo> bean) {
                if(bean==null || bean.getData()==null){
                    return;
                }

                mView.uploadImgSuccess(bean.getData().getUrl());
            }

            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                // A fixed message is shown instead of the server's msg.
                ToastUtils.showShort("上传图片失败,请重试");
            }
        }.dialog(mContext));
    }

}
