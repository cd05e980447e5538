/*
 * Loads, saves and uploads profile data for a UserInfoView. getUserInfo posts to "user/detail" and
 * hands the returned UserInfo to the view. saveUserInfo posts the caller-built request to
 * "user/update" and only signals success. uploadImg checks the local file, sends it with
 * HttpUtil.uploadFile to "upload/image" and gives the view the returned URL. All three chain the
 * callback through dialog(mContext) and toast on failure after the base handling runs.
 */
package com.xr.xinrui.ui.p;

import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.xr.commonlib.base.mvp.BasePresenter;
import com.xr.commonlib.bean.UserInfo;
import com.xr.commonlib.http.DefNetCallback;
import com.xr.commonlib.http.HttpUtil;
import com.xr.commonlib.http.NetBaseBean;
import com.xr.xinrui.bean.request.GetUserInfoReq;
import com.xr.xinrui.bean.request.SaveUserInfoReq;
import com.xr.xinrui.bean.request.UploadImgReq;
import com.xr.xinrui.bean.response.UploadFileResultInfo;
import com.xr.xinrui.ui.v.UserInfoView;

import java.io.File;

public class UserInfoPresenter extends BasePresenter<UserInfoView> {
    public UserInfoPresenter() {
    }

    public void getUserInfo() {
        HttpUtil.post("user/detail", new GetUserInfoReq(), new DefNetCallback<NetBaseBean<UserInfo>>() {
            @Override
            public void onSuccess(NetBaseBean<UserInfo> responseBean) {
                mView.getUserInfo(responseBean.getData());
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                super.onFailure(errorCode, errorMessage);
                ToastUtils.showShort(errorMessage);
            }
        }.dialog(mContext));
    }

    public void saveUserInfo(SaveUserInfoReq reqInfo) {
        HttpUtil.post("user/update", reqInfo, new DefNetCallback<NetBaseBean>() {
            @Override
            public void onSuccess(NetBaseBean responseBean) {
                mView.saveUserInfoSuccess();
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                super.onFailure(errorCode, errorMessage);
                ToastUtils.showShort(errorMessage);
            }
        }.dialog(mContext));
    }

    public void uploadImg(String filePath) {
        // An empty path, or a file that does not exist, returns without a request, a toast or any
        // view callback, so the caller gets no signal.
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            return;
        }
        UploadImgReq reqInfo = new UploadImgReq();
        reqInfo.file = file;
        HttpUtil.uploadFile("upload/image", reqInfo, new DefNetCallback<NetBaseBean<UploadFileResultInfo>>() {
            @Override
            public void onSuccess(NetBaseBean<UploadFileResultInfo> responseBean) {
                // A reply lacking data is dropped, so uploadImgSuccess only ever gets a URL from a
                // result that is present.
                if (responseBean == null || responseBean.getData() == null) {
                    return;
                }
                mView.uploadImgSuccess(responseBean.getData().getUrl());
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                super.onFailure(errorCode, errorMessage);
                // Unlike the other calls, this toast shows a fixed retry message rather than the
                // server's errorMessage.
                ToastUtils.showShort("上传图片失败,请重试");
            }
        }.dialog(mContext));
    }
}
