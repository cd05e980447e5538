/*
 * A panel that shows satellite count, latitude, longitude and altitude from the shared
 * LocalAddrManager fix, redrawn every second while the panel is open. showSatellView starts a
 * runnable on the view's message queue that reposts itself. The loop stops when hideMapollect
 * removes that runnable, which the close button and detaching from the window both do.
 */
package com.xr.xinrui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.xr.xinrui.R;
import com.xr.xinrui.utils.LocalAddrManager;

import java.util.Locale;

/**
 * 卫星观测弹窗：当前定位的卫星数、纬度、经度、海拔，显示期间每秒刷新
 */
public class CustomSatellView extends LinearLayout {
    private View ll_satell_layout;
    private TextView tv_satell_num, tv_satell_lat, tv_satell_lon, tv_satell_altitude;

    /**
     * Each run refreshes the fields and reposts itself 1000 ms later, so the chain ends only
     * through removeCallbacks.
     */
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            refresh();
            postDelayed(this, 1000);
        }
    };

    public CustomSatellView(Context context) {
        this(context, null);
    }

    public CustomSatellView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_satell_view, this);
        ll_satell_layout = findViewById(R.id.ll_satell_layout);
        tv_satell_num = findViewById(R.id.tv_satell_num);
        tv_satell_lat = findViewById(R.id.tv_satell_lat);
        tv_satell_lon = findViewById(R.id.tv_satell_lon);
        tv_satell_altitude = findViewById(R.id.tv_satell_altitude);
        findViewById(R.id.tv_satell_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideMapollect();
            }
        });
    }

    public void showSatellView() {
        ll_satell_layout.setVisibility(VISIBLE);
        // Removing first keeps a repeated show call from starting a second chain, which would
        // refresh twice per interval.
        removeCallbacks(refreshRunnable);
        post(refreshRunnable);
    }

    public void hideMapollect() {
        ll_satell_layout.setVisibility(GONE);
        removeCallbacks(refreshRunnable);
    }

    private void refresh() {
        LocalAddrManager addr = LocalAddrManager.getInstance();
        // The address bean, not the numbers, marks a fix, because lat and lon stay 0.0 until set;
        // with no fix every field shows "--".
        boolean hasFix = addr.getmCurrentAddrInfo() != null;
        tv_satell_num.setText(hasFix ? String.valueOf(addr.getSatelliteNumber()) : "--");
        // Locale.US keeps the decimal separator a dot whatever the device locale; e.g. a latitude
        // of 31.2 prints as 31.200000.
        tv_satell_lat.setText(hasFix ? String.format(Locale.US, "%.6f", addr.getLat()) : "--");
        tv_satell_lon.setText(hasFix ? String.format(Locale.US, "%.6f", addr.getLon()) : "--");
        tv_satell_altitude.setText(hasFix ? String.format(Locale.US, "%.1f m", addr.getAltitude()) : "--");
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the refresh loop when the view leaves the window, so the runnable does not keep
        // reposting on a detached view.
        hideMapollect();
        super.onDetachedFromWindow();
    }
}
