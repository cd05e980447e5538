/*
 * Base activity for MVP screens. Subclasses supply the layout, the presenter and the setup hooks.
 * It also holds the shared title-bar views and one loading dialog, which is created on first use.
 * The BaseView callbacks showLoading and hideLoading drive that dialog from any thread by posting
 * to the UI thread. The presenter is typed to the view V, so a subclass is expected to implement V
 * as well as BaseView.
 */
package com.xr.commonlib.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.xr.commonlib.R;
import com.xr.commonlib.base.mvp.BasePresenter;
import com.xr.commonlib.base.mvp.BaseView;
import com.xr.commonlib.dialog.LoadingDialog;

/**
 * Activity twin of BaseMvpFragment. onCreate sets the layout, binds the title bar (null on screens
 * without one), then calls initIntent, attaches the presenter, and calls initView and initData.
 * The presenter is detached in onDestroy.
 */
public abstract class BaseMvpActivity<V extends BaseView, T extends BasePresenter<V>>
        extends AppCompatActivity
        implements BaseView {

    /**
     * Set only after initIntent has run, so it is still null inside initIntent, and it stays null
     * whenever initPresenter returns null.
     */
    public T presenter;

    /**
     * 标题栏，返回、蓝牙、提示、文字操作默认隐藏，由子类按需显示
     */
    protected View mTitleLayout;
    protected TextView mTitleName;
    protected ImageView mTitleBack;
    protected ImageView mTitleRightBle;
    protected ImageView mTitleRightTip;
    protected TextView mTitleRightOpt;

    private LoadingDialog mLoadingDialog;

    /**
     * The cast to V is erased to BaseView, so it is not checked here; a subclass that does not
     * implement V fails only when the presenter calls a V method.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // The title views are looked up before any subclass hook runs, so initIntent, initView and
        // initData can already show or fill them.
        mTitleLayout = findViewById(R.id.rl_title);
        mTitleName = findViewById(R.id.tv_title_name);
        mTitleBack = findViewById(R.id.iv_title_back);
        mTitleRightBle = findViewById(R.id.iv_title_blue);
        mTitleRightTip = findViewById(R.id.iv_title_tip);
        mTitleRightOpt = findViewById(R.id.tv_title_opt);
        initIntent(getIntent());
        presenter = initPresenter();
        if (presenter != null) {
            presenter.attach(this, (V) this);
        }
        // initView and initData run after attach, so both may call the presenter.
        initView();
        initData();
    }

    public abstract int getLayoutId();

    public abstract void initIntent(Intent intent);

    public abstract T initPresenter();

    public abstract void initView();

    public abstract void initData();

    /**
     * May be called from any thread, e.g. from the Bluetooth library's callbacks.
     */
    @Override
    public void showLoading() {
        // runOnUiThread runs the block at once when already on the main thread, else posts it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Once the activity is finishing, no dialog is shown.
                if (isFinishing()) {
                    return;
                }
                // One dialog is reused and calls are not counted: a single hideLoading closes it
                // however many showLoading calls came before.
                if (mLoadingDialog == null) {
                    mLoadingDialog = new LoadingDialog(BaseMvpActivity.this);
                }
                if (!mLoadingDialog.isShowing()) {
                    mLoadingDialog.show();
                }
            }
        });
    }

    @Override
    public void hideLoading() {
        // This runs even while finishing, and it does nothing if the dialog was never created.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * 关闭当前页面
     */
    public void back() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed here, before the activity's window goes away.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        // Detaching before super.onDestroy stops the presenter from reaching a destroyed view.
        if (presenter != null) {
            presenter.dettach();
        }
        super.onDestroy();
    }
}
