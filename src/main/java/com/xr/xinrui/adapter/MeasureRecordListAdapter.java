/*
 * Binds measurement records to selectable list rows showing a display name, remarks, the Bluetooth
 * data string and the creation time. The check icon reflects the record's checked flag. Tapping it
 * toggles the flag and redraws the whole list, so the selection can be read back from the data
 * list.
 */
package com.xr.xinrui.adapter;

import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xr.xinrui.R;
import com.xr.xinrui.bean.response.MeasureRecordInfo;

public class MeasureRecordListAdapter extends BaseQuickAdapter<MeasureRecordInfo, BaseViewHolder> {

    public MeasureRecordListAdapter() {
        super(R.layout.adapter_measure_record_list_item_view);
    }

    @Override
    protected void convert(BaseViewHolder helper, MeasureRecordInfo item) {
        // When the record has no name of its own, the row falls back to its type name.
        helper.setText(R.id.tv_name_value, TextUtils.isEmpty(item.getName()) ? item.getType_name() : item.getName());
        // Empty or null remarks show "无" instead of a blank field.
        helper.setText(R.id.tv_ps_value, TextUtils.isEmpty(item.getRemarks()) ? "无" : item.getRemarks());
        helper.setText(R.id.tv_detail_data, item.getBluetooth());
        // created_at is held in seconds; multiplying by 1000L converts it to milliseconds without
        // int overflow.
        helper.setText(R.id.tv_detail_time, TimeUtils.millis2String(item.getCreated_at() * 1000L));
        helper.setImageResource(R.id.iv_check_status, item.isChecked() ? R.drawable.ic_checked_press : R.drawable.ic_checked_normal);
        helper.setOnClickListener(R.id.iv_check_status, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flipping isChecked and calling notifyDataSetChanged rebinds every row, which
                // updates the icon from the new flag.
                item.setChecked(!item.isChecked());
                notifyDataSetChanged();
            }
        });
    }
}
