/*
 * Renders help entries as expandable rows. Each row has a title and a content block whose
 * visibility follows the item's open flag. Tapping the title flips that flag and redraws the list,
 * so the expanded state stays with the data across view recycling.
 */
package com.xr.xinrui.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xr.xinrui.R;
import com.xr.xinrui.bean.HelpInfoBean;

public class HelpAdapter extends BaseQuickAdapter<HelpInfoBean, BaseViewHolder> {

    public HelpAdapter() {
        super(R.layout.adapter_help_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, HelpInfoBean item) {
        helper.setText(R.id.tv_help_name, item.getTitle());
        helper.setText(R.id.tv_help_content, item.getContent());

        // Both branches set the same arrow drawable; only the visibility of the content block
        // differs between open and closed.
        if (item.isOpen()) {
            helper.setImageResource(R.id.iv_help_off, R.drawable.ic_mine_right_arrow);
            helper.setGone(R.id.ll_help_content, true);
        } else {
            helper.setImageResource(R.id.iv_help_off, R.drawable.ic_mine_right_arrow);
            helper.setGone(R.id.ll_help_content, false);
        }

        helper.setOnClickListener(R.id.rl_help_title, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The open state lives on the bean. Rebinding after the toggle re-runs the branch
                // above to show or hide the content.
                item.setOpen(!item.isOpen());
                notifyDataSetChanged();
            }
        });
    }
}
