/*
 * Fills each ranking row with the rank number, a circular avatar loaded from the item's image, the
 * username and the total gold followed by the "金币" suffix.
 */
package com.xr.xinrui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xr.commonlib.imageloader.ImageLoaderClient;
import com.xr.xinrui.R;
import com.xr.xinrui.bean.response.IntegralRankInfo;

public class IntegralRankAdapter extends BaseQuickAdapter<IntegralRankInfo, BaseViewHolder> {

    public IntegralRankAdapter() {
        super(R.layout.adapter_integral_rank_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, IntegralRankInfo item) {
        helper.setText(R.id.tv_rank_num, item.getNum());
        // The avatar is loaded through the shared ImageLoaderClient singleton with circular
        // cropping, using the adapter's context.
        ImageLoaderClient.getInstance().loadCircle(mContext, helper.getView(R.id.iv_rank_icon), item.getImage());
        helper.setText(R.id.tv_rank_phone, item.getUsername());
        helper.setText(R.id.tv_rank_integra, item.getTotal_gold() + "金币");
    }
}
