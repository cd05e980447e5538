/*
 * Sign-in view callbacks: a SignInfoResponse with sign-in info, a SigninResultResonse after
 * signing in, and a signal with no payload when an exchange succeeds.
 */
package com.xr.xinrui.ui.v;

import com.xr.commonlib.base.mvp.BaseView;
import com.xr.xinrui.bean.response.SignInfoResponse;
import com.xr.xinrui.bean.response.SigninResultResonse;

public interface SigninView  extends BaseView {

    void getSigninInfoSuccess(SignInfoResponse signInfoResponse);

    void addSigninSuccess(SigninResultResonse signinResultResonse);

    void exChangeSuccess();
}
