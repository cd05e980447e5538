/*
 * Lists area values as rows labelled by a 1-based index, with each item's hd value beside the
 * label.
 */
package com.xr.xinrui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xr.xinrui.R;
import com.xr.xinrui.bean.MsAreaBean;

public class MsAreaAdapter extends BaseQuickAdapter<MsAreaBean, BaseViewHolder> {

    public MsAreaAdapter() {
        super(R.layout.adapter_ms_area_view);
    }

    @Override
    protected void convert(BaseViewHolder helper, MsAreaBean item) {
        // The adapter position is zero-based, so position 0 is labelled "Tst1" and position 4
        // "Tst5".
        helper.setText(R.id.tv_tst, "Tst" + (helper.getAdapterPosition() + 1));
        helper.setText(R.id.tv_tst_value, item.getHd());
    }
}
