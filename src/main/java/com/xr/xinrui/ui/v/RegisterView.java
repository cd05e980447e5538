package com.xr.xinrui.ui.v;

import com.xr.commonlib.base.mvp.BaseView;
import com.xr.commonlib.bean.UserInfo;

/**
 * Registration callbacks: the code is sent with an int type, then user info follows.
 */
public interface RegisterView extends BaseView {
    void sendVercodeSuccess(int type);

    void getUserInfo(UserInfo userinfo);
}
