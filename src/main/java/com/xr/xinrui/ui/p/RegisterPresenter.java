/*
 * Drives the register screen's two server calls: getVerCode asks "sms/send" for a verification
 * code, and register posts phone, code and password to "user/register". Each builds a request
 * bean, posts it through HttpUtil with a DefNetCallback bound to the presenter's context, and
 * reports success to the attached RegisterView through mView. Failures run the callback's base
 * handling and then toast the server's message. The two calls share no state, so the view decides
 * the order between them.
 */
package com.xr.xinrui.ui.p;

import com.blankj.utilcode.util.ToastUtils;
import com.xr.commonlib.base.mvp.BasePresenter;
import com.xr.commonlib.bean.UserInfo;
import com.xr.commonlib.http.DefNetCallback;
import com.xr.commonlib.http.HttpUtil;
import com.xr.commonlib.http.NetBaseBean;
import com.xr.xinrui.bean.request.RegisterReq;
import com.xr.xinrui.bean.request.SendVerCodeReq;
import com.xr.xinrui.bean.response.SendVercodeResponse;
import com.xr.xinrui.ui.v.RegisterView;

public class RegisterPresenter extends BasePresenter<RegisterView> {
    public RegisterPresenter() {
    }

    public void register(String phone, String verCode, String psd) {
        RegisterReq registerReq = new RegisterReq();
        registerReq.phone = phone;
        registerReq.passwrod = psd;
        registerReq.code = verCode;
        HttpUtil.post("user/register", registerReq, new DefNetCallback<NetBaseBean<UserInfo>>() {
            @Override
            public void onSuccess(NetBaseBean<UserInfo> responseBean) {
                // The view receives getData() as is, with no null check.
                mView.getUserInfo(responseBean.getData());
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                super.onFailure(errorCode, errorMessage);
                ToastUtils.showShort(errorMessage);
            }
        }.dialog(mContext));
    }

    public void getVerCode(String phone) {
        SendVerCodeReq sendVerCodeReq = new SendVerCodeReq();
        sendVerCodeReq.phone = phone;
        sendVerCodeReq.type = 1;
        HttpUtil.post("sms/send", sendVerCodeReq, new DefNetCallback<NetBaseBean<SendVercodeResponse>>() {
            @Override
            public void onSuccess(NetBaseBean<SendVercodeResponse> responseBean) {
                // An empty response, or one without data, ends here silently with neither a view
                // callback nor a toast.
                if (responseBean == null || responseBean.getData() == null) {
                    return;
                }
                mView.sendVercodeSuccess(responseBean.getData().getNum());

            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                super.onFailure(errorCode, errorMessage);
                ToastUtils.showShort(errorMessage);
            }
        }.dialog(mContext));
    }

}
