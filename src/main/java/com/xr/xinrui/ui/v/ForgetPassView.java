/*
 * View callbacks for password recovery: a countdown value once the code is sent, then a completion
 * signal.
 */
package com.xr.xinrui.ui.v;

import com.xr.commonlib.base.mvp.BaseView;

public interface ForgetPassView extends BaseView {
    void sendVercodeSuccess(int countdown);

    void findPassSuccess();
}
