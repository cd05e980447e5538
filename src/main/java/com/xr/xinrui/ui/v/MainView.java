/*
 * Single view callback that delivers a CheckUpdateResponse to the implementing view.
 */
package com.xr.xinrui.ui.v;

import com.xr.commonlib.base.mvp.BaseView;
import com.xr.xinrui.bean.response.CheckUpdateResponse;

public interface MainView  extends BaseView {
    void checkUpdate(CheckUpdateResponse checkUpdateResponse);
}
