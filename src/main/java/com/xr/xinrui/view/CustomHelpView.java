/*
 * Help overlay that shows one image. show sets the drawable resource and reveals the layer, and a
 * tap on the layer hides it again. The layout is inflated in init, which the two-argument
 * constructor calls.
 */
package com.xr.xinrui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.xr.xinrui.R;

/**
 * 地图帮助文件
 */
public class CustomHelpView extends LinearLayout {

    private ConstraintLayout cl_help_layout;
    private ImageView mIvHelp;


    public CustomHelpView(Context context) {
        super(context);
    }

    public CustomHelpView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomHelpView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void init(Context context) {
        LayoutInflater.from(context)
                .inflate(R.layout.layout_help_view, this);
        cl_help_layout = findViewById(R.id.cl_help_layout);
        mIvHelp = findViewById(R.id.iv_help);

        // Tapping anywhere on the layer dismisses it. The ImageView is not clickable by default,
        // so taps on the picture also reach this listener.
        cl_help_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cl_help_layout.setVisibility(GONE);
            }
        });
    }

    public void show(int imageRes) {
        mIvHelp.setImageResource(imageRes);
        cl_help_layout.setVisibility(VISIBLE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
