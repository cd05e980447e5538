package com.xr.xinrui.ui.v;

import com.xr.commonlib.base.mvp.BaseView;
import com.xr.commonlib.bean.UserInfo;

/**
 * Registration callbacks: the code is sent with a countdown in seconds, then user info follows.
 */
public interface RegisterView extends BaseView {
    void sendVercodeSuccess(int countdown);

    void getUserInfo(UserInfo userinfo);
}
