/*
 * Map view callbacks: a MapDataResponse, an uploaded image's path string, and a save signal with
 * no payload.
 */
package com.xr.xinrui.ui.v;

import com.xr.commonlib.base.mvp.BaseView;
import com.xr.xinrui.bean.response.MapDataResponse;

public interface MapView  extends BaseView {
    void getMapDataResponse(MapDataResponse mapDataResponse);

    void uploadImgSuccess(String path);

    void saveCollectSuccess();
}
