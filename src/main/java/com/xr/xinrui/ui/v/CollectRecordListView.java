/*
 * View callbacks: one delivers a CollectRecordResponse for the list, the other reports a finished
 * deletion with no payload.
 */
package com.xr.xinrui.ui.v;

import com.xr.commonlib.base.mvp.BaseView;
import com.xr.xinrui.bean.response.CollectRecordResponse;

public interface CollectRecordListView extends BaseView{
    void getCollectRecordList(CollectRecordResponse collectRecordResponse);

    void delSuccess();
}
