/*
 * Drives the password-reset flow: getVerCode asks the server to send an SMS code to a phone, and
 * forgetPass submits phone, code and new password. Both post through HttpUtil with a
 * DefNetCallback chained through dialog(mContext), report success to ForgetPassView, and toast the
 * server message after the base failure handling.
 */
package com.xr.xinrui.ui.p;

import com.blankj.utilcode.util.ToastUtils;
import com.xr.commonlib.base.mvp.BasePresenter;
import com.xr.commonlib.bean.UserInfo;
import com.xr.commonlib.http.DefNetCallback;
import com.xr.commonlib.http.HttpUtil;
import com.xr.commonlib.http.NetBaseBean;
import com.xr.xinrui.bean.request.ForgetPassReq;
import com.xr.xinrui.bean.request.SendVerCodeReq;
import com.xr.xinrui.bean.response.SendVercodeResponse;
import com.xr.xinrui.ui.v.ForgetPassView;

public class ForgetPassPresenter extends BasePresenter<ForgetPassView> {
    public void forgetPass(String phone,String code,String new_passwrod){
        ForgetPassReq forgetPassReq=new ForgetPassReq();
        forgetPassReq.phone=phone;
        forgetPassReq.new_passwrod=new_passwrod;
        forgetPassReq.code=code;

        // The response is typed as UserInfo but its data is never read; the view is only told the
        // reset succeeded.
        HttpUtil.post("user/forget-password", forgetPassReq, new DefNetCallback<NetBaseBean<UserInfo>>() {
            @Override
            public void onSuccess(NetBaseBean<UserInfo> bean) {
                mView.findPassSuccess();
            }

            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                ToastUtils.showShort(msg);
            }
        }.dialog(mContext));
    }

    public void getVerCode(String phone){
        SendVerCodeReq regReq=new SendVerCodeReq();
        regReq.phone=phone;
        // type is fixed at 2 for every code requested from this presenter.
        regReq.type=2;
        HttpUtil.post("sms/send", regReq, new DefNetCallback<NetBaseBean<SendVercodeResponse>>() {
            @Override
            public void onSuccess(NetBaseBean<SendVercodeResponse> bean) {
                if(bean==null || bean.getData()==null){
                    return;
                }
                // getNum from the response is passed to the view; nothing happens if the bean or
                // its data is missing.
                mView.sendVercodeSuccess(bean.getData().getNum());
            }

            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                ToastUtils.showShort(msg);
            }
        }.dialog(mContext));
    }
}
