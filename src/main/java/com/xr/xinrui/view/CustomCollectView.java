/*
 * Bottom panel for a map collection in progress. showCollectView picks point, line or area mode
 * and resets the inputs. The buttons forward taps to an IOnCollectListener, and the host pushes
 * live readings back through setPointData, setLineData or setAreaData. The type passed to
 * showCollectView is stored; it decides which readings are shown and which type each callback
 * reports, with codes 3, 1 and 2 meaning point, line and area. The layout is inflated and the
 * listeners wired in init, which runs from the two-argument constructor. setCollectVlueListener
 * must be called before any button is tapped.
 */
package com.xr.xinrui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.xr.xinrui.R;

/**
 * 地图采集弹窗
 */
public class CustomCollectView extends LinearLayout implements View.OnClickListener {
    private Context context;
    private ConstraintLayout ll_type_layout;

    private TextView tv_collect_mode, tv_collect_ps;
    private EditText et_collect_name, et_collect_ps, et_collect_date;

    private LinearLayout ll_collect_point;
    private TextView tv_collect_lon, tv_collect_lat, tv_collect_altitude;   //点
    private RelativeLayout rl_collect_length, rl_collect_area, rl_collect_date;
    private TextView tv_collect_length, tv_collect_area; //线/面采集
    private LinearLayout ll_point_opt, ll_line_opt;
    private TextView tv_point_collect, tv_point_save;   //点+保存
    private TextView tv_line_collect, tv_line_cancel, tv_line_save; //线+取消+保存

    /**
     * True while line or area collection runs; tv_line_collect toggles it, showCollectView and
     * tv_line_cancel reset it.
     */
    private boolean isCollecting;
    /**
     * Mode code saved by showCollectView: 3 is point, 1 is line and 2 is area; any other value
     * leaves every section hidden.
     */
    private int type;

    public CustomCollectView(Context context) {
        super(context);
    }

    public CustomCollectView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context);
    }

    public CustomCollectView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    private void init(Context context) {
        // Inflates into this view as parent and attaches the children, so each findViewById below
        // searches inside this panel.
        LayoutInflater.from(context)
                .inflate(R.layout.layout_map_collect_value_view, this);
        ll_type_layout = findViewById(R.id.ll_type_layout);

        tv_collect_mode = findViewById(R.id.tv_collect_mode);
        et_collect_name = findViewById(R.id.et_collect_name);
        tv_collect_ps = findViewById(R.id.tv_collect_ps);
        et_collect_ps = findViewById(R.id.et_collect_ps);

        ll_collect_point = findViewById(R.id.ll_collect_point);
        tv_collect_lon = findViewById(R.id.tv_collect_lon);
        tv_collect_lat = findViewById(R.id.tv_collect_lat);
        tv_collect_altitude = findViewById(R.id.tv_collect_altitude);
        rl_collect_length = findViewById(R.id.rl_collect_length);
        tv_collect_length = findViewById(R.id.tv_collect_length);
        rl_collect_area = findViewById(R.id.rl_collect_area);
        tv_collect_area = findViewById(R.id.tv_collect_area);
        rl_collect_date = findViewById(R.id.rl_collect_date);
        et_collect_date = findViewById(R.id.et_collect_date);
        ll_point_opt = findViewById(R.id.ll_point_opt);
        tv_point_collect = findViewById(R.id.tv_point_collect);
        tv_point_save = findViewById(R.id.tv_point_save);
        ll_line_opt = findViewById(R.id.ll_line_opt);
        tv_line_collect = findViewById(R.id.tv_line_collect);
        tv_line_cancel = findViewById(R.id.tv_line_cancel);
        tv_line_save = findViewById(R.id.tv_line_save);

        // Taps on the panel background also reach onClick, but no case matches them, so they stop
        // at the panel and do nothing.
        ll_type_layout.setOnClickListener(this);
        tv_point_collect.setOnClickListener(this);
        tv_point_save.setOnClickListener(this);

        tv_line_collect.setOnClickListener(this);
        tv_line_cancel.setOnClickListener(this);
        tv_line_save.setOnClickListener(this);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }


    public void showCollectView(int type) {
        // Resets the start/pause toggle, so a new session always begins at 开始 (start), however the
        // previous one ended.
        isCollecting = false;
        tv_line_collect.setText("开始");
        this.type = type;
        //重置
        et_collect_name.setText("");
        et_collect_ps.setText("");
        tv_collect_area.setText("");
        tv_collect_length.setText("");

        // Every section is hidden first and only the chosen type's sections are shown again, so
        // switching modes never leaves a previous mode's rows visible.
        ll_type_layout.setVisibility(VISIBLE);
        ll_collect_point.setVisibility(GONE);
        rl_collect_length.setVisibility(GONE);
        rl_collect_area.setVisibility(GONE);
        ll_point_opt.setVisibility(GONE);
        ll_line_opt.setVisibility(GONE);
        rl_collect_date.setVisibility(GONE);

        // Point mode shows the coordinates and the collect/save buttons. Line mode shows length,
        // the start/cancel/save row and the duration field. Area mode is line mode plus the area
        // row; for example, type 2 shows length, area, duration and the line buttons.
        if (type == 3) {
            ll_collect_point.setVisibility(VISIBLE);
            ll_point_opt.setVisibility(VISIBLE);
            tv_collect_mode.setText("点采集");

        } else if (type == 1) {
            rl_collect_length.setVisibility(VISIBLE);
            ll_line_opt.setVisibility(VISIBLE);
            rl_collect_date.setVisibility(VISIBLE);
            tv_collect_mode.setText("线采集");
        } else if (type == 2) {
            rl_collect_length.setVisibility(VISIBLE);
            ll_line_opt.setVisibility(VISIBLE);
            rl_collect_date.setVisibility(VISIBLE);
            rl_collect_area.setVisibility(VISIBLE);
            tv_collect_mode.setText("面采集");
        }
    }

    /**
     * Hides only the outer panel; the fields keep their contents until the next showCollectView.
     */
    public void hideMapollect() {
        ll_type_layout.setVisibility(GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Receives the panel's button taps; every method except pointClick gets the type stored by
     * showCollectView.
     */
    public interface IOnCollectListener {
        void collectSave(int type);

        void pointClick();

        void onCancel(int type);

        void startCollect(int type);

        void endCollect(int type);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_point_collect:  //点采集
                listener.pointClick();
                break;
            case R.id.tv_point_save: //点保存
                listener.collectSave(type);
                break;

            // Toggles between start and pause. The first tap sets isCollecting and calls
            // startCollect, the next calls endCollect, and the label flips between 开始 and 暂停 to
            // match.
            case R.id.tv_line_collect:
                if(!isCollecting){
                    isCollecting = true;
                    listener.startCollect(type);
                    tv_line_collect.setText("暂停");
                }else{
                    isCollecting = false;
                    listener.endCollect(type);
                    tv_line_collect.setText("开始");
                }
                break;
            // Cancel always returns the toggle to its stopped state before notifying, so the next
            // tap on tv_line_collect calls startCollect.
            case R.id.tv_line_cancel:
                isCollecting = false;
                tv_line_collect.setText("开始");
                listener.onCancel(type);
                break;
            case R.id.tv_line_save:
                listener.collectSave(type);
                break;
        }
    }

    private IOnCollectListener listener;

    public void setCollectVlueListener(IOnCollectListener listener) {
        this.listener = listener;
    }


    /**
     * Ignored unless the panel is in point mode (type 3). Values use Double's default string form:
     * 30.25 shows as "30.25", and a small value such as 0.0001 shows as "1.0E-4".
     */
    public void setPointData(double Latitude, double Longitude, double altitude) {
        if (type == 3) {
            tv_collect_lat.setText(Latitude + "");
            tv_collect_lon.setText(Longitude + "");
            tv_collect_altitude.setText(altitude + "");
        }
    }

    /**
     * Updates only in line mode (type 1); the text is shown as given with "m" appended, so "12.5"
     * becomes "12.5m".
     */
    public void setLineData(String length) {
        if (type == 1) {
            tv_collect_length.setText(length + "m");
        }
    }

    /**
     * Updates only in area mode (type 2) and writes both rows, length with "m" and area with "m²"
     * appended; "40" and "100" give "40m" and "100m²".
     */
    public void setAreaData(String length, String area) {
        if (type == 2) {
            tv_collect_length.setText(length + "m");
            tv_collect_area.setText(area + "m\u00B2");
        }
    }

    /**
     * 得到采集时间
     */
    public int getCollectTime() {
        // Returns milliseconds. Empty or non-numeric input (such as a lone "."), anything below 1
        // or above 3 gives 3000; otherwise only whole seconds are kept, e.g. "2.7" gives 2000.
        String str = et_collect_date.getText().toString().trim();
        if (!TextUtils.isEmpty(str)) {
            float time;
            try {
                time = Float.parseFloat(str);
            } catch (NumberFormatException e) {
                return 3000;
            }

            if (time < 1 || time > 3) {
                return 3000;
            }
            // The cast truncates toward zero, so inside the allowed range only 1000, 2000 or 3000
            // can come out: "1.9" gives 1000 and "3" gives 3000.
            return ((int) time) * 1000;
        } else {
            return 3000;
        }
    }


    /**
     * Trimmed, so a name of only spaces comes back empty.
     */
    public String getCollectName() {
        return et_collect_name.getText().toString().trim();
    }


    public String getCollectPs() {
        return et_collect_ps.getText().toString().trim();
    }
}
