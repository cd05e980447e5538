/*
 * Drop-down picker for the map collection mode. showMapCollect toggles the panel and, when opening
 * it, highlights the current choice. A tap on point, line or area stores the new mode, closes the
 * panel and reports the choice through IOnMapCollecListener.switchCollect as MAP_TYPE_POINT 0,
 * MAP_TYPE_LINE 1 or MAP_TYPE_MIAN 2. currentType starts at point and persists across openings, so
 * the highlight matches the last pick.
 */
package com.xr.xinrui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.xr.xinrui.R;

/**
 * 地图采集弹窗
 * <p>
 */
public class CustomMapCollectView extends LinearLayout implements View.OnClickListener {
    private Context context;
    private ConstraintLayout ll_type_layout;
    private TextView tv_map_point;  // 点图
    private TextView tv_map_line;   // 线图
    private TextView tv_map_mian;   // 面图

    public static final int MAP_TYPE_POINT = 0;  // 点图采集
    public static final int MAP_TYPE_LINE = 1;   // 线图采集
    public static final int MAP_TYPE_MIAN = 2;   // 面图采集

    private int currentType = 0; // 默认点图采集
    private IOnMapCollecListener listener;

    public CustomMapCollectView(Context context) {
        super(context);
    }

    public CustomMapCollectView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context);
    }

    public CustomMapCollectView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void setMapCollectListener(IOnMapCollecListener listener) {
        this.listener = listener;
    }

    private void init(Context context) {
        LayoutInflater.from(context)
                .inflate(R.layout.layout_map_collect_view, this);
        ll_type_layout = findViewById(R.id.ll_type_layout);
        tv_map_point = findViewById(R.id.tv_map_point);
        tv_map_line = findViewById(R.id.tv_map_line);
        tv_map_mian = findViewById(R.id.tv_map_mian);
        ll_type_layout.setOnClickListener(this);
        tv_map_point.setOnClickListener(this);
        tv_map_line.setOnClickListener(this);
        tv_map_mian.setOnClickListener(this);
    }

    public void showMapCollect() {
        // Acts as a toggle: a second call while the panel is open closes it without recoloring.
        if (ll_type_layout.getVisibility() == VISIBLE) {
            ll_type_layout.setVisibility(GONE);
        } else {
            setTextHigh();
            ll_type_layout.setVisibility(VISIBLE);
        }

    }

    public void hideMapollect() {
        ll_type_layout.setVisibility(GONE);
    }

    /**
     * Repaints all three labels in the normal color first, then the current one in common_blue, so
     * only one label is highlighted at a time; any currentType other than 0 or 1 highlights area.
     */
    private void setTextHigh() {

        // Uses the context field, which only the two-argument constructor stores.
        tv_map_point.setTextColor(ContextCompat.getColor(context, R.color.textcolor_map_selector));
        tv_map_line.setTextColor(ContextCompat.getColor(context, R.color.textcolor_map_selector));
        tv_map_mian.setTextColor(ContextCompat.getColor(context, R.color.textcolor_map_selector));

        if (currentType == MAP_TYPE_POINT) {
            //点
            tv_map_point.setTextColor(ContextCompat.getColor(context, R.color.common_blue));
        } else if (currentType == MAP_TYPE_LINE) {
            //线
            tv_map_line.setTextColor(ContextCompat.getColor(context, R.color.common_blue));
        } else {
            //面
            tv_map_mian.setTextColor(ContextCompat.getColor(context, R.color.common_blue));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public interface IOnMapCollecListener {
        void switchCollect(int type);
    }

    @Override
    public void onClick(View v) {
        // Hiding first means every tap closes the panel, including one on the background
        // ll_type_layout, which matches no case below and simply dismisses.
        hideMapollect();
        switch (v.getId()) {
            case R.id.tv_map_point:  // 点采集
                currentType = MAP_TYPE_POINT;
                // The listener is optional; without one, the choice is still stored and
                // highlighted the next time the panel opens.
                if (listener != null) {
                    listener.switchCollect(MAP_TYPE_POINT);
                }
                break;
            case R.id.tv_map_line:   // 线采集
                currentType = MAP_TYPE_LINE;
                if (listener != null) {
                    listener.switchCollect(MAP_TYPE_LINE);
                }
                break;
            case R.id.tv_map_mian:   // 面采集
                currentType = MAP_TYPE_MIAN;
                if (listener != null) {
                    listener.switchCollect(MAP_TYPE_MIAN);
                }
                break;
        }
    }
}
