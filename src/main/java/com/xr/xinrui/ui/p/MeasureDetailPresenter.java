/*
 * Server calls for the measurement detail screen: uploading an image file, uploading a voice
 * recording file, and saving a filled-in SaveMeasureReq. Both uploads check the path, wrap the
 * File in an UploadImgReq, send it to upload/image through HttpUtil.uploadFile, and pass the
 * returned URL to their own MeasureDetailView callback. Every callback is chained through
 * dialog(mContext), and each failure runs the base handling before a toast.
 */
package com.xr.xinrui.ui.p;

import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.xr.commonlib.base.mvp.BasePresenter;
import com.xr.commonlib.http.DefNetCallback;
import com.xr.commonlib.http.HttpUtil;
import com.xr.commonlib.http.NetBaseBean;
import com.xr.xinrui.bean.request.SaveMeasureReq;
import com.xr.xinrui.bean.request.UploadImgReq;
import com.xr.xinrui.bean.response.UploadFileResultInfo;
import com.xr.xinrui.ui.v.MeasureDetailView;

import java.io.File;

public class MeasureDetailPresenter extends BasePresenter<MeasureDetailView> {

    public void uploadImg(String imgPath) {
        // An empty path or a missing file ends the call here, with no request and no callback to
        // the view.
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

                // The URL is only forwarded when both the bean and its data are present.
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


    //上传录音
    public void uploadVoice(String voicePath) {
        if (TextUtils.isEmpty(voicePath)){
            return;
        }
        File file = new File(voicePath);
        if (!file.exists()) {
            return;
        }
        // The recording goes out with the same request type and endpoint as images; only the
        // success callback, uploadVoiceSuccess, and the failure text differ.
        UploadImgReq req=new UploadImgReq();
        req.file=file;
        HttpUtil.uploadFile("upload/image", req, new DefNetCallback<NetBaseBean<UploadFileResultInfo>>() {
            @Override
            public void onSuccess(NetBaseBean<UploadFileResultInfo> bean) {
                if(bean==null || bean.getData()==null){
                    return;
                }

                mView.uploadVoiceSuccess(bean.getData().getUrl());
            }

            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                ToastUtils.showShort("上传录音失败,请重试");
            }
        }.dialog(mContext));
    }

    /**
     * The caller fills the whole request, which is posted unchanged; success is reported without
     * any data.
     */
    public void saveMeasure(SaveMeasureReq req){
        HttpUtil.post("engine/save", req, new DefNetCallback<NetBaseBean>() {
            @Override
            public void onSuccess(NetBaseBean bean) {
                mView.saveDataSuccess();
            }

            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                ToastUtils.showShort(msg);
            }
        }.dialog(mContext));
    }
}
