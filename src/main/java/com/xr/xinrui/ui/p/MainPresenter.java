/*
 * Background calls for the main screen: a silent re-login from the credentials already saved
 * through SPUtil, an upload of a log string with a user name, and a version check. None of the
 * callbacks here is chained through dialog(mContext). Only the version check reports to MainView;
 * re-login writes its result into SPUtil and the log upload ignores its result.
 */
package com.xr.xinrui.ui.p;

import com.blankj.utilcode.util.ToastUtils;
import com.xr.commonlib.base.mvp.BasePresenter;
import com.xr.commonlib.bean.UserInfo;
import com.xr.commonlib.http.DefNetCallback;
import com.xr.commonlib.http.HttpUtil;
import com.xr.commonlib.http.NetBaseBean;
import com.xr.commonlib.utils.cache.SPUtil;
import com.xr.xinrui.bean.request.BleLogReq;
import com.xr.xinrui.bean.request.CheckUpdateReq;
import com.xr.xinrui.bean.request.LoginReq;
import com.xr.xinrui.bean.response.CheckUpdateResponse;
import com.xr.xinrui.ui.v.MainView;

public class MainPresenter extends BasePresenter<MainView> {

    /**
     * Needs a UserInfo already saved through SPUtil, since phone and passwrod are read from it on
     * each call.
     */
    public void login(){
        LoginReq loginReq=new LoginReq();
        loginReq.phone= SPUtil.getUserInfo().getPhone();
        loginReq.passwrod= SPUtil.getUserInfo().getPasswrod();

        HttpUtil.post("user/login", loginReq, new DefNetCallback<NetBaseBean<UserInfo>>() {
            @Override
            public void onSuccess(NetBaseBean<UserInfo> bean) {
                if(bean==null||bean.getData()==null){return;}
                // The sent phone and passwrod are put back into the returned UserInfo before it is
                // saved, so the next call to login() can read them from SPUtil again.
                bean.getData().setPhone(loginReq.phone);
                bean.getData().setPasswrod(loginReq.passwrod);
                SPUtil.setUserInfo(bean.getData());
                // The token is saved on its own as well, taken from the fresh response.
                SPUtil.setToken(bean.getData().getToken());
            }

            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                ToastUtils.showShort(msg);
            }
        });
    }


    /**
     * push_user is sent in the request's name field; apart from the base failure handling, both
     * outcomes are silent.
     */
    public void bleLogs(String data,String push_user){
        BleLogReq req=new BleLogReq();
        req.data=data;
        req.name=push_user;
        HttpUtil.post("perambulator/logs", req, new DefNetCallback<NetBaseBean>() {
            @Override
            public void onSuccess(NetBaseBean bean) {
            }

            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
            }
        });
    }

    public void checkUpdate(String version){
        CheckUpdateReq req=new CheckUpdateReq();
        // The caller's version string goes in version_num; the view only hears back when the
        // response carries data, and failures show no toast.
        req.version_num=version;
        HttpUtil.post("version/info", req, new DefNetCallback<NetBaseBean<CheckUpdateResponse>>() {
            @Override
            public void onSuccess(NetBaseBean<CheckUpdateResponse> bean) {
                if(bean==null||bean.getData()==null){return;}
                mView.checkUpdate(bean.getData());
            }

            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);

            }
        });
    }
}
