/*
 * Loads the user's shipping address and saves an edited one, using the same pattern for both:
 * build a request, post it via HttpUtil with a DefNetCallback chained through dialog(mContext),
 * then report to EditorShipAddrView. The save path copies every field of a UserAddressInfo,
 * including its id, into an AddUserAddressReq and returns the id the server reports. Failures run
 * the base onFailure first and then toast the server message.
 */
package com.xr.xinrui.ui.p;

import com.blankj.utilcode.util.ToastUtils;
import com.xr.commonlib.base.mvp.BasePresenter;
import com.xr.commonlib.http.DefNetCallback;
import com.xr.commonlib.http.HttpUtil;
import com.xr.commonlib.http.NetBaseBean;
import com.xr.xinrui.bean.request.AddUserAddressReq;
import com.xr.xinrui.bean.request.UserAddressReq;
import com.xr.xinrui.bean.response.SaveAddressResponse;
import com.xr.xinrui.bean.response.UserAddressInfo;
import com.xr.xinrui.ui.v.EditorShipAddrView;

public class EditorShipAddrPresenter extends BasePresenter<EditorShipAddrView> {

    public void getUserAddr(){
        // No field of the request is set here, so the list endpoint is queried with the request
        // object's defaults.
        UserAddressReq req=new UserAddressReq();
        HttpUtil.post("address/list", req, new DefNetCallback<NetBaseBean<UserAddressInfo>>() {
            @Override
            public void onSuccess(NetBaseBean<UserAddressInfo> bean) {
                mView.getUserAddr(bean.getData());
            }

            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                ToastUtils.showShort(msg);
            }
        }.dialog(mContext));
    }


    public void addUserAddress(UserAddressInfo bean){
        AddUserAddressReq req=new AddUserAddressReq();
        // Copies the seven fields one by one from the view's bean; a field added to
        // UserAddressInfo is not sent until it is copied here as well.
        req.id=bean.getId();
        req.name=bean.getName();
        req.phone=bean.getPhone();
        req.province=bean.getProvince();
        req.city=bean.getCity();
        req.area=bean.getArea();
        req.detail=bean.getDetail();
        HttpUtil.post("address/update", req, new DefNetCallback<NetBaseBean<SaveAddressResponse>>() {
            @Override
            public void onSuccess(NetBaseBean<SaveAddressResponse> bean) {
                // A missing bean or data ends the callback silently, so addAddrSuccess is only
                // called when an id can be read.
                if(bean==null||bean.getData()==null){
                    return;
                }
                mView.addAddrSuccess(bean.getData().getId());
            }

            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                ToastUtils.showShort(msg);
            }
        }.dialog(mContext));
    }

}
