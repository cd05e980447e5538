/*
 * Binds projects to rows with the name, a record count and the last update time. Each row offers
 * three actions. The check icon toggles the item's checked flag and redraws the list. The menu
 * icon starts MeasureRecordListActivity for that project. The rename icon is handed to the
 * adapter's child-click listener.
 */
package com.xr.xinrui.adapter;

import android.content.Intent;
import android.view.View;

import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xr.xinrui.R;
import com.xr.xinrui.bean.response.ProjectListBean;
import com.xr.xinrui.ui.activity.measure.MeasureRecordListActivity;

public class ProjectListAdapter extends BaseQuickAdapter<ProjectListBean, BaseViewHolder> {


    public ProjectListAdapter() {
        super(R.layout.adapter_projuect_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProjectListBean item) {
        helper.setText(R.id.tv_project_name, item.getName());
        helper.setText(R.id.tv_record_num, item.getNum());
        // updated_at is in seconds and is scaled to milliseconds before TimeUtils formats it.
        helper.setText(R.id.tv_new_measure, TimeUtils.millis2String(item.getUpdated_at() * 1000L));

        helper.setImageResource(R.id.iv_check_status, item.isChecked() ? R.drawable.ic_checked_press : R.drawable.ic_checked_normal);
        helper.setOnClickListener(R.id.iv_check_status, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection state is stored on the bean, and the full redraw refreshes every check
                // icon from it.
                item.setChecked(!item.isChecked());
                notifyDataSetChanged();
            }
        });
        helper.setOnClickListener(R.id.iv_project_menu, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The project's id and name are passed as "id" and "name" extras, so the record
                // list screen knows which project to load and title.
                Intent intent = new Intent(mContext, MeasureRecordListActivity.class);
                intent.putExtra("id", item.getId());
                intent.putExtra("name", item.getName());
                mContext.startActivity(intent);
            }
        });
        // Taps on the rename icon are forwarded to the adapter's OnItemChildClickListener, if one
        // is set, rather than handled here.
        helper.addOnClickListener(R.id.iv_edit_rename);
    }
}
