/*
 * Renders exchangeable projects as rows with a rounded image, a name and a price in gold. The
 * exchange button's look depends on the item's state. Taps on the exchange button and the image
 * are not handled here. They are forwarded as child clicks to whatever listener is set on the
 * adapter.
 */
package com.xr.xinrui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xr.commonlib.imageloader.ImageLoaderClient;
import com.xr.xinrui.R;
import com.xr.xinrui.bean.response.ProjectInfo;

public class SignProjectAdapter extends BaseQuickAdapter<ProjectInfo, BaseViewHolder> {

    public SignProjectAdapter() {
        super(R.layout.adapter_sign_project_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProjectInfo item) {
        // The image is loaded with rounded corners of radius 8 through the shared
        // ImageLoaderClient.
        ImageLoaderClient.getInstance().loadRound(mContext, helper.getView(R.id.iv_project_img), 8, item.getImage());
        helper.setText(R.id.tv_project_name, item.getName());
        helper.setText(R.id.tv_project_money, item.getMoney() + "金币");
        // Only state 1 gets the blue background and a focusable button. Any other state gets the
        // gray background and is made non-focusable.
        if (item.getState() == 1) {
            helper.setBackgroundRes(R.id.tv_exchange, R.drawable.shape_blue_round_bg);
            helper.getView(R.id.tv_exchange).setFocusable(true);
        } else {
            helper.getView(R.id.tv_exchange).setFocusable(false);
            helper.setBackgroundRes(R.id.tv_exchange, R.drawable.shape_gray_square_bg);
        }

        // Both views are registered for child clicks, so the adapter's OnItemChildClickListener
        // receives them and can tell them apart by view id.
        helper.addOnClickListener(R.id.tv_exchange);
        helper.addOnClickListener(R.id.iv_project_img);
    }
}
