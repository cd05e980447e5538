/*
 * Drives the login screen: it validates phone, password and the agreement toggle, then passes the
 * credentials to the presenter. The presenter returns a UserInfo through getUserInfo, which stores
 * the phone, password and token through SPUtil, posts a LoginEvent on EventBus and closes the
 * screen. It also opens registration (request code 1, whose RESULT_OK closes this screen too),
 * password reset and the two protocol pages. The back key exits the whole app only on a second
 * press within two seconds.
 */
package com.xr.xinrui.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ToastUtils;
import com.xr.commonlib.base.activity.BaseMvpActivity;
import com.xr.commonlib.bean.UserInfo;
import com.xr.commonlib.utils.ActivityManager;
import com.xr.commonlib.utils.cache.SPUtil;
import com.xr.xinrui.R;
import com.xr.xinrui.bean.event.LoginEvent;
import com.xr.xinrui.ui.activity.protocol.PriviateProtocolActivity;
import com.xr.xinrui.ui.activity.protocol.UserProtocolActivity;
import com.xr.xinrui.ui.p.LoginPresenter;
import com.xr.xinrui.ui.v.LoginView;

import org.greenrobot.eventbus.EventBus;

public class LoginActivity extends BaseMvpActivity<LoginView, LoginPresenter> implements LoginView, View.OnClickListener {

    private EditText mEtPhone;
    private EditText mEtPass;
    private Button mBtnLogin;
    private ImageView iv_protocol_checked;
    private  TextView tv_user_protocol,tv_private_protocol;
    /**
     * Agreement starts as accepted, so login passes this check until the user toggles it off.
     */
    private  boolean  isArgeenPro = true;

    @Override
    public LoginPresenter initPresenter() {
        return new LoginPresenter();
    }

    @Override
    public void initView() {
        mEtPhone = findViewById(R.id.et_phone);
        mEtPass = findViewById(R.id.et_pass);
        mBtnLogin = findViewById(R.id.iv_login);
        iv_protocol_checked = findViewById(R.id.iv_protocol_checked);
        tv_user_protocol = findViewById(R.id.tv_user_protocol);
         tv_private_protocol = findViewById(R.id.tv_private_protocol);
        mBtnLogin.setOnClickListener(this);
        findViewById(R.id.tv_register).setOnClickListener(this);
        findViewById(R.id.tv_forget_pass).setOnClickListener(this);
        iv_protocol_checked.setOnClickListener(this);
        tv_user_protocol.setOnClickListener(this);
        tv_private_protocol.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initIntent(Intent intent) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login_view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_login:
                login();
                break;
            case R.id.tv_forget_pass:
                toForgetPassActivity();
                break;
            case R.id.tv_register:
                toRegisterActivity();
                break;
            case R.id.tv_private_protocol:
                startActivity(new Intent(this, PriviateProtocolActivity.class));
                break;
            case R.id.tv_user_protocol:
                startActivity(new Intent(this, UserProtocolActivity.class));
                break;

            case R.id.iv_protocol_checked://是否阅读协议

                // Flips the agreement flag, then picks the icon from the new value so image and
                // flag stay in step.
                if (isArgeenPro) {
                    isArgeenPro = false;
                } else {
                    isArgeenPro = true;
                }
                iv_protocol_checked.setImageResource(isArgeenPro ? R.drawable.ic_protocol_prees : R.drawable.ic_protocol_normal);
                break;

        }
    }

    private void login() {
        String phone = mEtPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShort("请输入账号");
            return;
        }
        String password = mEtPass.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showShort("请输入密码");
            return;
        }
        // The agreement check comes after the field checks, so empty fields are reported first.
        if (!isArgeenPro){
            ToastUtils.showShort("请阅读协议并同意");
            return;
        }
        presenter.login(phone, password);
    }

    /**
     * Starts at 0, so the first back press is always far more than 2000 ms after it and only shows
     * the toast.
     */
    private long clickTime = 0l;

    private void toRegisterActivity() {
        // Request code 1 is matched in onActivityResult to close this screen after a successful
        // registration.
        startActivityForResult(new Intent(this, RegisterActivity.class), 1);
    }

    private void toForgetPassActivity() {
        startActivity(new Intent(this, ForgetPassActivity.class));
    }


    @Override
    public void getUserInfo(UserInfo userInfo) {
        // On a null result nothing is saved or posted and the screen stays open.
        if (userInfo == null) {
            return;
        }
        // Saving before posting means a subscriber that reads the stored user data when the event
        // arrives already sees the new values.
        saveUserInfo(userInfo);
        EventBus.getDefault().post(new LoginEvent());//登录成功推送
        finish();
    }

    private void saveUserInfo(UserInfo userInfo) {
        // Phone and password are read from the fields when the reply arrives, not from the values
        // sent to login, so edits made in between are what get stored.
        userInfo.setPhone(mEtPhone.getText().toString().trim());
        userInfo.setPasswrod(mEtPass.getText().toString().trim());
        SPUtil.setUserInfo(userInfo);
        SPUtil.setToken(userInfo.getToken());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the registration screen closes login; other results leave
        // it open.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        exit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key and routing it to onBackPressed means both paths reach exit() and
        // the default finish never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exit() {
        // Example: a press at 10000 ms stores that time; a press at 11500 gives 1500, not over
        // 2000, so the app exits; a press at 12500 instead gives 2500, shows the toast again and
        // resets the time.
        if ((System.currentTimeMillis() - clickTime) > 2000) {
            ToastUtils.showShort("再按一次后退键退出程序");
            clickTime = System.currentTimeMillis();
        } else {
            ActivityManager.getInstance().exitApp();
        }
    }
}
