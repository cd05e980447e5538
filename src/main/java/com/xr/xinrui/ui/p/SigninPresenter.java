/*
 * Serves the sign-in screen with three independent POSTs through HttpUtil: "signin/info" loads
 * sign-in state, "signin/add" submits a sign-in, and "goods/exchange" redeems goods to an address.
 * The first two send empty request beans and pass getData() straight to the SigninView. The
 * exchange reply carries nothing the view uses, so success is only signalled. Every failure runs
 * DefNetCallback's own handling before toasting the server message.
 */
package com.xr.xinrui.ui.p;

import com.blankj.utilcode.util.ToastUtils;
import com.xr.commonlib.base.mvp.BasePresenter;
import com.xr.commonlib.http.DefNetCallback;
import com.xr.commonlib.http.HttpUtil;
import com.xr.commonlib.http.NetBaseBean;
import com.xr.xinrui.bean.request.ExchangeReq;
import com.xr.xinrui.bean.request.SigninAddReq;
import com.xr.xinrui.bean.request.SigninListDataReq;
import com.xr.xinrui.bean.response.SignInfoResponse;
import com.xr.xinrui.bean.response.SigninResultResonse;
import com.xr.xinrui.ui.v.SigninView;

public class SigninPresenter extends BasePresenter<SigninView> {
    public SigninPresenter() {
    }

    public void getSignInfo() {
        // The request bean is constructed empty; no field is set before posting.
        HttpUtil.post("signin/info", new SigninListDataReq(), new DefNetCallback<NetBaseBean<SignInfoResponse>>() {
            @Override
            public void onSuccess(NetBaseBean<SignInfoResponse> responseBean) {
                mView.getSigninInfoSuccess(responseBean.getData());
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                super.onFailure(errorCode, errorMessage);
                ToastUtils.showShort(errorMessage);
            }
        }.dialog(mContext));
    }

    public void addSignin() {
        HttpUtil.post("signin/add", new SigninAddReq(), new DefNetCallback<NetBaseBean<SigninResultResonse>>() {
            @Override
            public void onSuccess(NetBaseBean<SigninResultResonse> responseBean) {
                mView.addSigninSuccess(responseBean.getData());
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                super.onFailure(errorCode, errorMessage);
                ToastUtils.showShort(errorMessage);
            }
        }.dialog(mContext));
    }

    /**
     * goodsId and addressId are copied unchanged into the snake_case fields the request bean
     * exposes.
     */
    public void exchange(String goodsId, String addressId) {
        ExchangeReq exchangeReq = new ExchangeReq();
        exchangeReq.goods_id = goodsId;
        exchangeReq.address_id = addressId;
        // The callback uses the raw NetBaseBean type because no payload is read from the reply.
        HttpUtil.post("goods/exchange", exchangeReq, new DefNetCallback<NetBaseBean>() {
            @Override
            public void onSuccess(NetBaseBean responseBean) {
                mView.exChangeSuccess();
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                super.onFailure(errorCode, errorMessage);
                ToastUtils.showShort(errorMessage);
            }
        }.dialog(mContext));
    }

}
