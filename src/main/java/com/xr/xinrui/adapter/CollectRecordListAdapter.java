/*
 * Binds each collection record to a list row, choosing which measurement fields to show from its
 * graphical_id. Each bind first hides the optional fields, then shows and fills the ones for a
 * line, an area or a point record. The timestamp and check icon are set for every record. Tapping
 * the check icon flips the record's own checked flag and redraws the list, so selection lives in
 * the data items rather than in the views.
 */
package com.xr.xinrui.adapter;

import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xr.xinrui.R;
import com.xr.xinrui.bean.response.CollectRecordInfo;

public class CollectRecordListAdapter extends BaseQuickAdapter<CollectRecordInfo, BaseViewHolder> {

    public CollectRecordListAdapter() {
        super(R.layout.adapter_collect_record_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, CollectRecordInfo item) {
        // Rows are recycled, so every optional field is hidden here before the branch below shows
        // only those that apply; otherwise a point row could keep a length shown from an earlier
        // area row.
        helper.setGone(R.id.tv_collect_length, false);
        helper.setGone(R.id.tv_collect_area, false);

        helper.setGone(R.id.tv_collect_lat, false);
        helper.setGone(R.id.tv_collect_lon, false);
        helper.setGone(R.id.tv_collect_height, false);


        // graphical_id 1 is a line (length only), 2 is an area (length and area), and any other
        // value is treated as a point (latitude, longitude, altitude).
        if (item.getGraphical_id() == 1) {
            helper.setGone(R.id.tv_collect_length, true);
            // An empty or null function name is shown as the fallback text "无" after the mode
            // label.
            helper.setText(R.id.tv_collect_mode, "线采集/备注：" + (TextUtils.isEmpty(item.getFunction_name()) ? "无" : item.getFunction_name()));
            helper.setText(R.id.tv_collect_length, "长度：" + item.getDistance() + "m");

        } else if (item.getGraphical_id() == 2) {
            helper.setGone(R.id.tv_collect_length, true);
            helper.setGone(R.id.tv_collect_area, true);
            helper.setText(R.id.tv_collect_mode, "面积采集/备注：" + (TextUtils.isEmpty(item.getFunction_name()) ? "无" : item.getFunction_name()));
            helper.setText(R.id.tv_collect_length, "长度：" + item.getDistance() + "m");
            helper.setText(R.id.tv_collect_area, "面积：" + item.getArea() + "m²");
        } else {
            helper.setGone(R.id.tv_collect_lat, true);
            helper.setGone(R.id.tv_collect_lon, true);
            helper.setGone(R.id.tv_collect_height, true);
            helper.setText(R.id.tv_collect_mode, "点采集/备注：" + (TextUtils.isEmpty(item.getFunction_name()) ? "无" : item.getFunction_name()));

            // Only the first colon-separated segment of dot_json is used, and it must contain a
            // comma, split as "lon,lat". For example, "116.40,39.90:116.41,39.91" gives strs[0] =
            // "116.40,39.90", so lon = "116.40" and lat = "39.90".
            String[] strs = item.getDot_json().split(":");
            String lon = strs[0].substring(0, strs[0].indexOf(","));//经度
            String lat = strs[0].substring(strs[0].indexOf(",") + 1, strs[0].length());//纬度

            helper.setText(R.id.tv_collect_lat, "纬度：" + lat);
            helper.setText(R.id.tv_collect_lon, "经度：" + lon);
            helper.setText(R.id.tv_collect_height, "海拔：" + item.getAltitude());

        }

        // created_at is in seconds, so it is multiplied by 1000 into milliseconds before
        // formatting; the long literal keeps the product from overflowing int.
        helper.setText(R.id.tv_collect_time, TimeUtils.millis2String(item.getCreated_at() * 1000L));
        helper.setImageResource(R.id.iv_check_status, item.isChecked() ? R.drawable.ic_checked_press : R.drawable.ic_checked_normal);
        helper.setOnClickListener(R.id.iv_check_status, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection is stored on the item itself. A full redraw then rebinds the icon from
                // isChecked.
                item.setChecked(!item.isChecked());
                notifyDataSetChanged();
            }
        });
    }
}
