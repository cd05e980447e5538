/*
 * View callbacks: a MeasureRecordResponse for the list, and a signal with no payload after a
 * deletion.
 */
package com.xr.xinrui.ui.v;

import com.xr.commonlib.base.mvp.BaseView;
import com.xr.xinrui.bean.response.MeasureRecordResponse;

public interface MeasureRecordListView extends BaseView{
    void getMeasureRecordList(MeasureRecordResponse measureRecordResponse);

    void delSuccess();
}
