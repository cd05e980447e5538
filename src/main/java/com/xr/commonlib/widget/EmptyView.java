/*
 * Builds its three children in code, in the order image, message and a hidden button, and stays
 * hidden until a state call. onEmpty and onError take an image plus a text or a string resource
 * from the current EmptyViewBean and show the view; onCorrect hides it again. The button is shown,
 * labelled and wired separately through isShowBtn.
 */
package com.xr.commonlib.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xr.commonlib.bean.EmptyViewBean;
import com.xr.commonlib.interfaces.IEmptyView;
import com.xr.commonlib.utils.DensityUtils;
import com.xr.commonlib.widget.pull.IPullEmptyBtnClick;

/**
 * 列表空页面：an image, a message and an optional button. Hidden until onEmpty or onError; the
 * images and messages come from an EmptyViewBean (the library defaults unless initEmptyConfig
 * sets others).
 */
public class EmptyView extends LinearLayout implements IEmptyView {

    private ImageView mIvImage;
    private TextView mTvMsg;
    private Button mBtn;
    /**
     * Starts as the library default, so onEmpty and onError work even if initEmptyConfig is never
     * called.
     */
    private EmptyViewBean mConfig = EmptyViewBean.Factory.create();

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mIvImage = new ImageView(context);
        addView(mIvImage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mTvMsg = new TextView(context);
        mTvMsg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTvMsg.setTextColor(0xFF666666);
        mTvMsg.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = DensityUtils.dip2px(context, 12);
        addView(mTvMsg, lp);
        mBtn = new Button(context);
        // The button stays out of the layout, taking no space, until isShowBtn passes true.
        mBtn.setVisibility(GONE);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = DensityUtils.dip2px(context, 16);
        addView(mBtn, lp);
        setVisibility(GONE);
    }

    @Override
    public void onEmpty() {
        show(mConfig.getEmptyImageRes(), mConfig.getEmptyMsg(), mConfig.getEmptyMsgRes());
    }

    @Override
    public void onError() {
        show(mConfig.getErrorImageRes(), mConfig.getErrorMsg(), mConfig.getErrorMsgRes());
    }

    @Override
    public void onCorrect() {
        setVisibility(GONE);
    }

    @Override
    public void isShowBtn(boolean show, String btnText, final IPullEmptyBtnClick click) {
        mBtn.setVisibility(show ? VISIBLE : GONE);
        mBtn.setText(btnText);
        // A null callback clears any earlier listener, so the button then does nothing when
        // tapped.
        mBtn.setOnClickListener(click == null ? null : new OnClickListener() {
            @Override
            public void onClick(View v) {
                click.onBtnClick();
            }
        });
    }

    @Override
    public void initEmptyConfig(EmptyViewBean emptyViewBean) {
        // A null bean keeps the current configuration; a new one only affects later onEmpty or
        // onError calls, not a page already shown.
        if (emptyViewBean != null) {
            mConfig = emptyViewBean;
        }
    }

    /**
     * A plain-text message wins over the string resource.
     */
    private void show(int imageRes, String msg, int msgRes) {
        mIvImage.setImageResource(imageRes);
        // When msg is null or empty the message comes from msgRes, so that must then be a real
        // string resource id.
        if (!TextUtils.isEmpty(msg)) {
            mTvMsg.setText(msg);
        } else {
            mTvMsg.setText(msgRes);
        }
        setVisibility(VISIBLE);
    }
}
