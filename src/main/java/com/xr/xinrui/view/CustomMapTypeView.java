/*
 * A map type panel that opens and closes and reports the chosen type, 0, 1 or 2, through a
 * listener. showMapType flips the panel's visibility and, when opening it, colours the option that
 * matches currentType. A click on any option or on the background closes the panel. Only option
 * clicks update currentType and call the listener.
 */
package com.xr.xinrui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.xr.xinrui.R;

/**
 * 地图类型弹窗（普通、卫星、空白）
 */
public class CustomMapTypeView extends LinearLayout implements View.OnClickListener {
    private Context context;
    private View ll_map_type_layout;
    private TextView tv_map_normal;     // 普通地图
    private TextView tv_map_satellite;  // 卫星地图
    private TextView tv_map_blank;      // 空白地图

    public static final int MAP_TYPE_NORMAL = 0;
    public static final int MAP_TYPE_SATELLITE = 1;
    public static final int MAP_TYPE_BLANK = 2;

    /**
     * Used directly as an index into the highlight array in setTextHigh, so it must stay within
     * 0–2 and keep the order of the three option views.
     */
    private int currentType = MAP_TYPE_NORMAL; // 默认普通地图
    private IOnMapTypeListener listener;

    public CustomMapTypeView(Context context) {
        this(context, null);
    }

    public CustomMapTypeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context);
    }

    public void setMapTypeListener(IOnMapTypeListener listener) {
        this.listener = listener;
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_map_type_view, this);
        ll_map_type_layout = findViewById(R.id.ll_map_type_layout);
        tv_map_normal = findViewById(R.id.tv_map_normal);
        tv_map_satellite = findViewById(R.id.tv_map_satellite);
        tv_map_blank = findViewById(R.id.tv_map_blank);
        // Registering the background as well as the options is what lets a tap outside the options
        // close the panel.
        ll_map_type_layout.setOnClickListener(this);
        tv_map_normal.setOnClickListener(this);
        tv_map_satellite.setOnClickListener(this);
        tv_map_blank.setOnClickListener(this);
    }

    /**
     * 显示/隐藏面板，打开时高亮当前类型
     */
    public void showMapType() {
        if (ll_map_type_layout.getVisibility() == VISIBLE) {
            ll_map_type_layout.setVisibility(GONE);
        } else {
            setTextHigh();
            ll_map_type_layout.setVisibility(VISIBLE);
        }
    }

    private void setTextHigh() {
        // The array order matches the MAP_TYPE constants, so index i is compared straight with
        // currentType; e.g. currentType 1 colours only the satellite option blue and the other two
        // get the selector colour.
        TextView[] views = {tv_map_normal, tv_map_satellite, tv_map_blank};
        for (int i = 0; i < views.length; i++) {
            views[i].setTextColor(ContextCompat.getColor(context, i == currentType ? R.color.common_blue : R.color.textcolor_map_selector));
        }
    }

    public interface IOnMapTypeListener {
        void switchMapType(int type);
    }

    @Override
    public void onClick(View v) {
        // 点击背景只关闭面板
        ll_map_type_layout.setVisibility(GONE);
        // A background click falls to default and returns before currentType or the listener is
        // touched.
        int type;
        switch (v.getId()) {
            case R.id.tv_map_normal:
                type = MAP_TYPE_NORMAL;
                break;
            case R.id.tv_map_satellite:
                type = MAP_TYPE_SATELLITE;
                break;
            case R.id.tv_map_blank:
                type = MAP_TYPE_BLANK;
                break;
            default:
                return;
        }
        currentType = type;
        // The listener is optional; without one, the choice is only remembered for the next time
        // the panel highlights.
        if (listener != null) {
            listener.switchMapType(type);
        }
    }
}
