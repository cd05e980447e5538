/*
 * Shows measurement types as rows with a name and an icon resource, and draws a bottom divider
 * only on the first few rows.
 */
package com.xr.xinrui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xr.xinrui.R;
import com.xr.xinrui.bean.MeasureTypeInfo;

public class MeasureTypeAdapter extends BaseQuickAdapter<MeasureTypeInfo, BaseViewHolder> {

    public MeasureTypeAdapter() {
        super(R.layout.adapter_measure_type_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, MeasureTypeInfo item) {
        int position = helper.getLayoutPosition();
        helper.setText(R.id.tv_type_txt, item.getTypeName());
        helper.setImageResource(R.id.iv_type_icon, item.getTypeImgRes());

        // Layout positions 0 to 3, the first four rows, show the bottom line. Position 4 and every
        // later row have it hidden, and setVisible keeps the space rather than removing it.
        if (position <= 3) {
            helper.setVisible(R.id.bottom_line, true);
        } else {
            helper.setVisible(R.id.bottom_line, false);
        }
    }
}
