/*
 * View callbacks that report uploaded image and voice URLs as strings, then a save signal with no
 * payload.
 */
package com.xr.xinrui.ui.v;

import com.xr.commonlib.base.mvp.BaseView;

public interface MeasureDetailView  extends BaseView {


    void uploadImgSuccess(String imgurl);

    void uploadVoiceSuccess(String voiceurl);

    void saveDataSuccess();
}
