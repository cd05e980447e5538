/*
 * Registration screen that collects a phone number, verification code and password. Tapping
 * get-code checks that the phone has 11 characters and asks the presenter to send a code; on
 * success, sendVercodeSuccess starts a once-per-second countdown on a Handler that blocks new
 * requests until it reaches zero. Register checks that all three fields are non-empty before
 * calling the presenter. When user info comes back, it is stored with the phone and password as
 * typed, a LoginEvent is posted, and the screen finishes with RESULT_OK.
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
import com.xr.commonlib.bean.UserInfo;
import com.xr.commonlib.utils.cache.SPUtil;
import com.xr.xinrui.R;
import com.xr.xinrui.bean.event.LoginEvent;
import com.xr.xinrui.ui.p.RegisterPresenter;
import com.xr.xinrui.ui.v.RegisterView;

import org.greenrobot.eventbus.EventBus;

public class RegisterActivity extends BaseMvpActivity<RegisterView, RegisterPresenter> implements RegisterView, View.OnClickListener {

    private EditText mEtPhone,mEtVerify,mEtPass;
    private Button mBtnRegister;
    private TextView tv_get_vercode;
    private Handler mHandler=new Handler();
    /**
     * Seconds left before another code may be requested; 0 means a request is allowed.
     */
    private int coundDown=0;
    /**
     * Each run decrements the count and reschedules itself after 1000 ms; at 0 it restores the
     * blue send label and stops. With time 60, the label reads 59 at once, counts down to 0 over
     * about 59 seconds, and on the next tick resets.
     */
    Runnable countDownRunnable=new Runnable() {
        @Override
        public void run() {
            if (coundDown ==0){
                tv_get_vercode.setText("发送验证码");
                tv_get_vercode.setBackgroundResource(R.drawable.shape_blue_round_bg);
                return;
            }
            coundDown--;
            tv_get_vercode.setText(coundDown+"秒后获取");
            tv_get_vercode.setBackgroundResource(R.drawable.shape_gray_round_bg);
            mHandler.postDelayed(this,1000);
        }
    };
    @Override
    public void initIntent(Intent intent) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_register_view;
    }

    @Override
    public RegisterPresenter initPresenter() {
        return new RegisterPresenter();
    }

    @Override
    public void initView() {
        mEtPhone=findViewById(R.id.et_phone);
        mEtVerify=findViewById(R.id.et_verify_code);
        mEtPass=findViewById(R.id.et_pass);
        mBtnRegister=findViewById(R.id.iv_register);
        tv_get_vercode=findViewById(R.id.tv_get_vercode);
        mBtnRegister.setOnClickListener(this);
        tv_get_vercode.setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_register:
                register();
                break;
            case R.id.tv_get_vercode:
                    // Taps while the countdown runs are ignored; the trimmed phone must be exactly
                    // 11 characters.
                    if (coundDown ==0){
                        String phone=mEtPhone.getText().toString().trim();
                        if (TextUtils.isEmpty(phone)||phone.length()!=11){
                            ToastUtils.showShort("请输入账号");
                            return;
                        }
                        presenter.getVerCode(phone);
                    }
                break;
        }
    }

    @Override
    public void getUserInfo(UserInfo userInfo) {
        // A null result is ignored and the screen stays open.
        if (userInfo==null)return;
        saveUserInfo(userInfo);
        EventBus.getDefault().post(new LoginEvent());
        finishReg();
    }

    @Override
    public void sendVercodeSuccess(int time) {
        coundDown =time;
        // Removing first keeps only one countdown chain running if a code is sent again.
        mHandler.removeCallbacks(countDownRunnable);
        mHandler.post(countDownRunnable);
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so the runnable does not touch views after the activity is
        // destroyed.
        mHandler.removeCallbacks(countDownRunnable);
        super.onDestroy();
    }

    private void saveUserInfo(UserInfo userInfo) {
        // The returned info is stored with the phone and password taken from the form, and the
        // token is also saved on its own.
        userInfo.setPhone(mEtPhone.getText().toString().trim());
        userInfo.setPasswrod(mEtPass.getText().toString().trim());
        SPUtil.setUserInfo(userInfo);
        SPUtil.setToken(userInfo.getToken());
    }

    private void finishReg() {
        setResult(RESULT_OK);
        finish();
    }


    /**
     * Fields are checked in order for emptiness only, and the first empty one shows its toast;
     * unlike get-code, the phone length is not checked here.
     */
    private void register() {
        String account = mEtPhone.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            ToastUtils.showShort("请输入账号");
            return;
        }
        String verify = mEtVerify.getText().toString().trim();
        if (TextUtils.isEmpty(verify)) {
            ToastUtils.showShort("请输入验证码");
            return;
        }
        String pass = mEtPass.getText().toString().trim();
        if (TextUtils.isEmpty(pass)) {
            ToastUtils.showShort("请输入密码");
            return;
        }
        presenter.register(account,verify,pass);
    }


}
