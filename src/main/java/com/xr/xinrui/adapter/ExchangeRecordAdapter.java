/*
 * Shows each exchange record as a single row with the item name, its quantity and when it was
 * created.
 */
package com.xr.xinrui.adapter;

import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xr.xinrui.R;
import com.xr.xinrui.bean.response.ExchangeRecordInfo;

public class ExchangeRecordAdapter extends BaseQuickAdapter<ExchangeRecordInfo, BaseViewHolder> {

    public ExchangeRecordAdapter() {
        super(R.layout.adapter_exchange_record_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, ExchangeRecordInfo item) {
        // The text reads as name times count, e.g. "Pen*3".
        helper.setText(R.id.tv_project_num, item.getName() + "*" + item.getNum());
        // created_at is stored in seconds, so it is scaled to milliseconds for TimeUtils.
        helper.setText(R.id.tv_time, TimeUtils.millis2String(item.getCreated_at() * 1000L));

    }
}
