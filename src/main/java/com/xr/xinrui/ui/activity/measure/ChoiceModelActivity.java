/*
 * Lets the user pick one of five device models from a list of rows and confirm it. Each row tap
 * clears every highlight, records the matching DeviceModelManager constant in choiceModel and
 * highlights that row. Confirm refuses until a row is picked, then saves the model through the
 * DeviceModelManager singleton, returns RESULT_OK and closes.
 */
package com.xr.xinrui.ui.activity.measure;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.xr.commonlib.base.activity.BaseMvpActivity;
import com.xr.commonlib.base.mvp.BasePresenter;
import com.xr.xinrui.R;
import com.xr.xinrui.utils.DeviceModelManager;

public class ChoiceModelActivity extends BaseMvpActivity implements View.OnClickListener {

    private RelativeLayout rl_xr1200, rl_xr1800c, rl_xr2000, rl_xr1200pro, rl_xr1600pro;
    private TextView tv_choice;
    /**
     * Null until the first row tap, and the last tapped row wins; the confirm branch treats null
     * or empty as no selection.
     */
    private String choiceModel;

    @Override
    public int getLayoutId() {
        return R.layout.activity_choice_model_view;
    }

    @Override
    public void initIntent(Intent intent) {

    }

    @Override
    public void initView() {
        rl_xr1200 = findViewById(R.id.rl_xr1200);
        rl_xr1800c = findViewById(R.id.rl_xr1800c);
        rl_xr2000 = findViewById(R.id.rl_xr2000);
        rl_xr1200pro = findViewById(R.id.rl_xr1200pro);
        rl_xr1600pro = findViewById(R.id.rl_xr1600pro);
        tv_choice = findViewById(R.id.tv_choice);
        // All six views share this activity as listener, so onClick tells them apart by view id.
        tv_choice.setOnClickListener(this);
        rl_xr1200.setOnClickListener(this);
        rl_xr1800c.setOnClickListener(this);
        rl_xr2000.setOnClickListener(this);
        rl_xr1200pro.setOnClickListener(this);
        rl_xr1600pro.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public BasePresenter initPresenter() {
        return null;
    }

    @Override
    public void onClick(View v) {
        // Confirm skips the clearing so the highlight stays visible when confirm is rejected.
        if (v.getId() != R.id.tv_choice) {
            clearSelect();
        }
        switch (v.getId()) {
            case R.id.rl_xr1200:
                choiceModel = DeviceModelManager.MODE_XR1200;
                setSelect(rl_xr1200);
                break;
            case R.id.rl_xr1800c:
                choiceModel = DeviceModelManager.MODE_XR1800C;
                setSelect(rl_xr1800c);
                break;
            case R.id.rl_xr2000:
                choiceModel = DeviceModelManager.MODE_XR2000;
                setSelect(rl_xr2000);
                break;
            case R.id.tv_choice:
                // For example, pressing confirm right after the screen opens shows the toast and
                // keeps the screen open, since choiceModel is still null.
                if (TextUtils.isEmpty(choiceModel)) {
                    ToastUtils.showShort("请选择适配机型");
                    return;
                }
                // The model is saved before setResult and finish, so this call has already run
                // when the caller receives RESULT_OK.
                DeviceModelManager.getInstance().setDeviceModel(choiceModel);
                setResult(RESULT_OK);
                finish();

                break;
            case R.id.rl_xr1200pro:
                choiceModel = DeviceModelManager.MODE_X1200PRO;
                setSelect(rl_xr1200pro);

                break;

            case R.id.rl_xr1600pro:
                choiceModel = DeviceModelManager.MODE_X1600PRO;
                setSelect(rl_xr1600pro);
                break;

        }

    }

    /**
     * Clearing every row, not just the previous one, means no record of the earlier selection is
     * needed.
     */
    private void clearSelect() {
        rl_xr1200.setBackground(null);
        rl_xr1800c.setBackground(null);
        rl_xr2000.setBackground(null);
        rl_xr1200pro.setBackground(null);
        rl_xr1600pro.setBackground(null);
    }


    /**
     * Highlights the row only; the confirm button stores choiceModel and closes the screen.
     */
    private void setSelect(View view) {
        view.setBackgroundResource(R.drawable.shape_gray_round_border_bg);
    }
}
