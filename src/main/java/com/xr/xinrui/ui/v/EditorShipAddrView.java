/*
 * View callbacks: adding an address reports back an id string, and loading delivers a
 * UserAddressInfo.
 */
package com.xr.xinrui.ui.v;

import com.xr.commonlib.base.mvp.BaseView;
import com.xr.xinrui.bean.response.UserAddressInfo;

public interface EditorShipAddrView  extends BaseView {
    void addAddrSuccess(String id);

    void getUserAddr(UserAddressInfo userAddrInfo);
}
