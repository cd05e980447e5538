/*
 * Single view callback that receives an area value as a String.
 */
package com.xr.xinrui.ui.v;

import com.xr.commonlib.base.mvp.BaseView;

public interface MsAreaView extends BaseView {
    void engineArea(String area);
}
