/*
 * Profile view callbacks: a UserInfo, the string returned for an uploaded avatar image, and a save
 * signal with no payload.
 */
package com.xr.xinrui.ui.v;

import com.xr.commonlib.base.mvp.BaseView;
import com.xr.commonlib.bean.UserInfo;

public interface UserInfoView extends BaseView {
    void getUserInfo(UserInfo userinfo);

    void uploadImgSuccess(String avter);

    void saveUserInfoSuccess();
}
