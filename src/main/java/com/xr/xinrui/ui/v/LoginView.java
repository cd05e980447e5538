/*
 * Single view callback that hands the implementing view a UserInfo.
 */
package com.xr.xinrui.ui.v;

import com.xr.commonlib.base.mvp.BaseView;
import com.xr.commonlib.bean.UserInfo;

public interface LoginView  extends BaseView {

    void getUserInfo(UserInfo userinfo);

}
