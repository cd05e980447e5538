/*
 * Logs the user in: builds a LoginReq from phone and passwrod, posts it to user/login via HttpUtil
 * with a DefNetCallback chained through dialog(mContext), and hands the returned UserInfo to
 * LoginView; on failure the base handling runs and the server message is toasted.
 */
package com.xr.xinrui.ui.p;

import com.blankj.utilcode.util.ToastUtils;
import com.xr.commonlib.base.mvp.BasePresenter;
import com.xr.commonlib.bean.UserInfo;
import com.xr.commonlib.http.DefNetCallback;
import com.xr.commonlib.http.HttpUtil;
import com.xr.commonlib.http.NetBaseBean;
import com.xr.xinrui.bean.request.LoginReq;
import com.xr.xinrui.ui.v.LoginView;

public class LoginPresenter extends BasePresenter<LoginView> {
    public void login(String phone,String passwrod){
        LoginReq loginReq=new LoginReq();
        loginReq.phone=phone;
        loginReq.passwrod=passwrod;

        HttpUtil.post("user/login", loginReq, new DefNetCallback<NetBaseBean<UserInfo>>() {
            @Override
            public void onSuccess(NetBaseBean<UserInfo> bean) {
                // Nothing is cached here; the UserInfo goes to the view unchanged.
                mView.getUserInfo(bean.getData());
            }

            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                ToastUtils.showShort(msg);
            }
        }.dialog(mContext));
    }
}
