/*
 * Drives the password-reset screen: it reads phone, verification code and new password, and hands
 * code requests and the reset to the presenter. When the presenter reports a sent code through
 * sendVercodeSuccess, a self-rescheduling Runnable on the main Handler counts down once per
 * second, updating the code button. While the count is nonzero, taps on that button do nothing. A
 * successful reset sets RESULT_OK and closes the screen, and onDestroy drops any pending tick so
 * it cannot touch views afterwards.
 */
package com.xr.xinrui.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.xr.commonlib.base.activity.BaseMvpActivity;
import com.xr.xinrui.R;
import com.xr.xinrui.ui.p.ForgetPassPresenter;
import com.xr.xinrui.ui.v.ForgetPassView;

public class ForgetPassActivity extends BaseMvpActivity<ForgetPassView, ForgetPassPresenter> implements ForgetPassView, View.OnClickListener {

    private EditText mEtPhone;
    private EditText mEtVerify;
    private EditText mEtPass;
    private Button mBtnRegister;
    private TextView tv_get_vercode;
    /**
     * The no-argument Handler binds to the looper of the thread creating the activity, so ticks
     * run on the UI thread and may update views.
     */
    private Handler mHandler = new Handler();
    /**
     * Acts as both the remaining seconds and the send lock: 0 means a new code may be requested.
     */
    private int coundDown = 0;

    @Override
    public ForgetPassPresenter initPresenter() {
        return new ForgetPassPresenter();
    }

    @Override
    public void initView() {
        mEtPhone = findViewById(R.id.et_phone);
        mEtVerify = findViewById(R.id.et_verify_code);
        mEtPass = findViewById(R.id.et_pass);
        mBtnRegister = findViewById(R.id.iv_register);
         tv_get_vercode = findViewById(R.id.tv_get_vercode);
        mBtnRegister.setOnClickListener(this);
        tv_get_vercode.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initIntent(Intent intent) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_forget_pass_view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_register:
                register();
                break;
            case R.id.tv_get_vercode:
                if (coundDown == 0) {//没有倒计时的时候才能发送验证码
                    String phone = mEtPhone.getText().toString().trim();
                    // A code request needs exactly 11 characters after trimming; register() only
                    // checks that the phone is non-empty.
                    if (TextUtils.isEmpty(phone) || phone.length() != 11) {
                        ToastUtils.showShort("请输入账号");
                        return;
                    }
                    presenter.getVerCode(phone);
                }
                break;
        }
    }

    @Override
    public void sendVercodeSuccess(int countdown) {
        this.coundDown = countdown;
        // Removing before posting keeps a single tick chain; a second success without this would
        // run two chains, each decrementing, halving the countdown time.
        mHandler.removeCallbacks(countDownRunnable);
        mHandler.post(countDownRunnable);
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacks(countDownRunnable);
        super.onDestroy();
    }

    @Override
    public void findPassSuccess() {
        finishReg();
    }

    private void finishReg() {
        // RESULT_OK is set for the caller; LoginActivity starts this screen with plain
        // startActivity, so there it is not delivered.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Checks phone, code and password in that order, stopping at the first empty one with a toast;
     * trimming means surrounding spaces are never part of the new password.
     */
    private void register() {
        String phone = mEtPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShort("请输入账号");
            return;
        }
        String verifyCode = mEtVerify.getText().toString().trim();
        if (TextUtils.isEmpty(verifyCode)) {
            ToastUtils.showShort("请输入验证码");
            return;
        }
        String password = mEtPass.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showShort("请输入新密码");
            return;
        }
        presenter.forgetPass(phone, verifyCode, password);
    }


    /**
     * Decrements before displaying, so with countdown 3 the button shows 2 at once, 1 after one
     * second, 0 after two, and reverts to the send state on the third second.
     */
    Runnable countDownRunnable = new Runnable() {
        @Override
        public void run() {
            if (coundDown == 0) {//能发送验证码
                tv_get_vercode.setText("发送验证码");
                tv_get_vercode.setBackgroundResource(R.drawable.shape_blue_round_bg);
            } else {//剩余多少秒，获取验证码不可点击
                coundDown--;
                tv_get_vercode.setText(coundDown + "秒后获取");
                tv_get_vercode.setBackgroundResource(R.drawable.shape_gray_round_bg);
                // Reschedules itself each second; the chain stops only when the count reaches 0 or
                // the callback is removed.
                mHandler.postDelayed(this, 1000);
            }
        }
    };
}
