/*
 * Hosts the main screen: a bottom tab bar with four tabs whose content is swapped among three
 * fragments in one container, with tabs 0 and 1 sharing one map fragment that is told which mode
 * to use. initData must run after initView, since it uses the tab layout found there; it registers
 * for EventBus, builds the tabs, shows tab 0, requests location permission, checks the stored
 * login and asks the presenter for an update check. The title-bar Bluetooth icon drives enable,
 * scan and connect through BluetoothUtils, and scanConnBleListener reports back to update the icon
 * and loading state. BLE events arriving on EventBus are forwarded to the presenter with the
 * current device model, and onDestroy releases Bluetooth and unregisters.
 */
package com.xr.xinrui.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.xr.commonlib.base.activity.BaseMvpActivity;
import com.xr.commonlib.bean.eventbus.BleResultEvent;
import com.xr.commonlib.bean.eventbus.BleStatusEvent;
import com.xr.commonlib.bluetooth.BluetoothUtils;
import com.xr.commonlib.bluetooth.inter.IScanConnBleListener;
import com.xr.commonlib.dialog.AppUpdateDialog;
import com.xr.commonlib.interfaces.DownloadAPKStatusListener;
import com.xr.commonlib.interfaces.IRequestRuntimePermission;
import com.xr.commonlib.interfaces.OnAppUpdateClickListener;
import com.xr.commonlib.utils.ActivityManager;
import com.xr.commonlib.utils.DownloadAPKManager;
import com.xr.commonlib.utils.RequestRuntimePermissionManager;
import com.xr.commonlib.utils.cache.SPUtil;
import com.xr.commonlib.widget.FlycoTabLayout.CommonTabLayout;
import com.xr.commonlib.widget.FlycoTabLayout.CustomTabEntity;
import com.xr.commonlib.widget.FlycoTabLayout.OnTabSelectListener;
import com.xr.xinrui.R;
import com.xr.xinrui.bean.CommonBottomTabEntity;
import com.xr.xinrui.bean.event.BreakBleEvent;
import com.xr.xinrui.bean.event.LoginEvent;
import com.xr.xinrui.bean.response.CheckUpdateResponse;
import com.xr.xinrui.ui.fragment.MapFragment;
import com.xr.xinrui.ui.fragment.ProjectFragment;
import com.xr.xinrui.ui.fragment.SettingFragment;
import com.xr.xinrui.ui.p.MainPresenter;
import com.xr.xinrui.ui.v.MainView;
import com.xr.xinrui.utils.DeviceModelManager;
import com.xr.xinrui.view.CustomHelpView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseMvpActivity<MainView, MainPresenter> implements MainView, View.OnClickListener{

    /**
     * Index of the selected tab, written only by onTabSelect; it starts at 0 to match the tab
     * shown in initData, and showHelpView reads it to pick the help image.
     */
    private int mCurrentPos;
    private CommonTabLayout mTabLayout;
    /**
     * Created lazily by showFragment and used for both tab 0 and tab 1.
     */
    private MapFragment mapFragment;
    private ProjectFragment projectFragment;
    private SettingFragment settingFragment;
    private CustomHelpView mClHelpView;
    private FragmentManager fManager;
    private RequestRuntimePermissionManager mPermissionManager;
    /**
     * Both location permissions are requested together in openLocalPermission; if they are
     * refused, the app exits.
     */
    public static String[] PERMISSIONS = {Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};
    private static final int REQUEST_RECORD_PERMISSION = 10;
    /**
     * Matched in onActivityResult to resume scanning after the user answers the enable-Bluetooth
     * prompt.
     */
    private static final int REQUEST_BLUE_OPEN_CODE = 1000;

    /**
     * Callbacks for scanConnDevice; each failure, connect or disconnect outcome hides the loading
     * view that openBle showed, while scanSuccess does nothing, so loading stays until a connect
     * outcome arrives.
     */
    IScanConnBleListener scanConnBleListener = new IScanConnBleListener() {
        @Override
        public void scanSuccess() {

        }

        @Override
        public void scanFailure() {
            hideLoading();
            ToastUtils.showShort("未扫描到测距仪");
        }

        @Override
        public void connSuccess() {
            ToastUtils.showShort("蓝牙连接成功");
            hideLoading();
            mTitleRightBle.setImageResource(R.drawable.ic_title_ble);
        }

        @Override
        public void connFailure() {
            hideLoading();
        }

        @Override
        public void connBreak() {
            hideLoading();
            ToastUtils.showShort("蓝牙连接断开,请重连");
            mTitleRightBle.setImageResource(R.drawable.ic_title_ble_no);
            // Clearing the model means later bleLogs calls send an empty model until a device is
            // set again.
            DeviceModelManager.getInstance().setDeviceModel("");
            EventBus.getDefault().post(new BreakBleEvent());
        }
    };

    @Override
    public void initIntent(Intent intent) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public MainPresenter initPresenter() {
        return new MainPresenter();
    }

    @Override
    public void initView() {

        mClHelpView = findViewById(R.id.cv_view);
        mTabLayout = findViewById(R.id.custom_bottom_tab);
        mTitleRightBle.setVisibility(View.VISIBLE);
        mTitleRightTip.setVisibility(View.VISIBLE);
        mTitleRightBle.setOnClickListener(this);
        mTitleRightTip.setOnClickListener(this);
    }

    @Override
    public void initData() {
        EventBus.getDefault().register(this);
        fManager = getSupportFragmentManager();
        ArrayList<CustomTabEntity> tabs = new ArrayList<>();
        tabs.add(new CommonBottomTabEntity(getString(R.string.tab_map), R.drawable.ic_main_map_press, R.drawable.ic_main_map_normal));
        tabs.add(new CommonBottomTabEntity(getString(R.string.tab_gps), R.drawable.ic_main_gps_press, R.drawable.ic_main_gps_normal));
        tabs.add(new CommonBottomTabEntity(getString(R.string.tab_project), R.drawable.ic_main_project_press, R.drawable.ic_main_project_normal));
        tabs.add(new CommonBottomTabEntity(getString(R.string.tab_setting), R.drawable.ic_main_setting_press, R.drawable.ic_main_setting_normal));
        // Four tab entries map to three fragments, because the map and GPS tabs share mapFragment.
        mTabLayout.setTabData(tabs);
        mTabLayout.setCurrentTab(0);
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Stored before switching so the help button shows the image for the tab now
                // visible.
                mCurrentPos = position;
                // mapFragment is non-null here, because showFragment(0) in initData created it
                // before any tab can be tapped.
                if (position == 0 || position == 1) {
                    mapFragment.setCurrentType(position);
                }
                showFragment(position);
                setTitleLayout(position);
            }

            @Override
            public void onTabReselect(int position) {
                // Tapping an already selected map or GPS tab opens that fragment's selector;
                // reselecting the other tabs does nothing.
                if (position == 0) {
                    mapFragment.showMapTypeSelector();
                } else if (position == 1) {
                    mapFragment.showMapCollectSelector();
                }
            }
        });
        // The listener is attached after setCurrentTab(0), so the title and fragment for tab 0 are
        // set here directly.
        setTitleLayout(0);
        showFragment(0);
        // Runs after showFragment(0), so mapFragment exists when onGranted starts location.
        openLocalPermission();
        checkLogin();
        // The answer comes back through checkUpdate(CheckUpdateResponse) below.
        presenter.checkUpdate(AppUtils.getAppVersionName());
    }

    /**
     * A stored login is renewed through the presenter; without one, LoginActivity is opened for a
     * result with request code 1.
     */
    private void checkLogin() {
        if (SPUtil.isLogin()) {
            presenter.login();
        } else {
            toLogin();
        }
    }

    private void toLogin() {
        startActivityForResult(new Intent(this, LoginActivity.class), 1);
    }

    /**
     * Location starts only once the permissions are granted, and a refusal shows a toast and
     * closes the whole app through ActivityManager.
     */
    private void openLocalPermission() {
        mPermissionManager = new RequestRuntimePermissionManager(this);
        mPermissionManager.setIRequestRuntimePermission(new IRequestRuntimePermission() {
            @Override
            public void onGranted(int requestCode) {
                if (mapFragment != null) {
                    mapFragment.startLocation();
                }

            }

            @Override
            public void onFailed(int requestCode, String[] failedPermission) {
                ToastUtils.showShort("权限请求失败,请开启定位权限");
                ActivityManager.getInstance().exitApp();
            }
        });
        mPermissionManager.requestPermission(REQUEST_RECORD_PERMISSION, PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result is needed so the manager can call back onGranted or onFailed.
        mPermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        // Releases the Bluetooth connection and stops EventBus delivery, undoing the registration
        // made in initData.
        BluetoothUtils.getInstance().released();
        EventBus.getDefault().unregister(this);
        super.onDestroy();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_blue:
                // Tapping the Bluetooth icon while already connected is ignored.
                if (!BluetoothUtils.getInstance().isBleConnect()) {
                    openBle();
                }
                break;
            case R.id.iv_title_tip:
                showHelpView();
                break;
            default:
                break;
        }
    }


    /**
     * Hides every fragment created so far, then adds the requested one on first use or shows the
     * existing one; for example, type 1 reuses mapFragment if tab 0 already created it.
     * commitAllowingStateLoss lets the commit go ahead even after the activity state has been
     * saved.
     */
    private void showFragment(int type) {
        FragmentTransaction fragmentTransaction = fManager.beginTransaction();
        hideFragments(fragmentTransaction);
        switch (type) {
            case 0:
            case 1:
                if (mapFragment == null) {
                    mapFragment = new MapFragment();
                    fragmentTransaction.add(R.id.container, mapFragment, "map");
                } else {
                    fragmentTransaction.show(mapFragment);
                }
                break;
            case 2:
                if (projectFragment == null) {
                    projectFragment = new ProjectFragment();
                    fragmentTransaction.add(R.id.container, projectFragment, "project");
                } else {
                    fragmentTransaction.show(projectFragment);
                }
                break;
            case 3:
                if (settingFragment == null) {
                    settingFragment = new SettingFragment();
                    fragmentTransaction.add(R.id.container, settingFragment, "setting");
                } else {
                    fragmentTransaction.show(settingFragment);
                }
                break;
            default:
                break;
        }
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Tabs 0 to 2 show the title bar with their tab name; tab 3 (settings) and any other value
     * hide it.
     */
    private void setTitleLayout(int type) {
        if (type == 0) {
            mTitleName.setText(getResources().getString(R.string.tab_map));
            mTitleLayout.setVisibility(View.VISIBLE);
        } else if (type == 1) {
            mTitleName.setText(getResources().getString(R.string.tab_gps));
            mTitleLayout.setVisibility(View.VISIBLE);
        } else if (type == 2) {
            mTitleName.setText(getResources().getString(R.string.tab_project));
            mTitleLayout.setVisibility(View.VISIBLE);
        } else {
            mTitleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Only tabs 0 to 2 have a help image; on the settings tab the tip button shows nothing.
     */
    private void showHelpView() {
        if (mCurrentPos == 0) {
            mClHelpView.show(R.drawable.iv_help_map);
        } else if (mCurrentPos == 1) {
            mClHelpView.show(R.drawable.ic_help_gps);
        } else if (mCurrentPos == 2) {
            mClHelpView.show(R.drawable.ic_help_project);
        }
    }

    private void hideFragments(FragmentTransaction fragmentTransaction) {
        if (mapFragment != null) {
            fragmentTransaction.hide(mapFragment);
        }
        if (projectFragment != null) {
            fragmentTransaction.hide(projectFragment);
        }
        if (settingFragment != null) {
            fragmentTransaction.hide(settingFragment);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Stops silently if BLE is unsupported. If Bluetooth is off, it asks the user to turn it on,
     * and scanning continues in onActivityResult; otherwise it shows loading and starts
     * scan-and-connect.
     */
    private void openBle() {

        if (!BluetoothUtils.getInstance().isSupportBle()) {
            return;
        }
        if (!BluetoothUtils.getInstance().isBleEnable()) {
            BluetoothUtils.getInstance().openBle(this, REQUEST_BLUE_OPEN_CODE);
            return;
        }
        showLoading();
        BluetoothUtils.getInstance().scanConnDevice(scanConnBleListener);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_BLUE_OPEN_CODE) {
            if (resultCode == RESULT_OK) {
                //蓝牙打开成功扫描连接测距仪
                LogUtils.i("onactivityresultsuccess");
                // The user turned Bluetooth on, so the scan and connect that openBle stopped short
                // of starts here.
                BluetoothUtils.getInstance().scanConnDevice(scanConnBleListener);
            } else {
                //蓝牙打开失败
                LogUtils.i("onactivityresulterror");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The connection can change while the activity is in the background, so the icon is
        // re-synced on each resume.
        if (BluetoothUtils.getInstance().isBleConnect()) {
            mTitleRightBle.setImageResource(R.drawable.ic_title_ble);
        } else {
            mTitleRightBle.setImageResource(R.drawable.ic_title_ble_no);
        }
    }

    /**
     * Status events are handled on a background thread and result events on the main thread; both
     * send the raw source string and the current device model to the presenter.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void bleDeviceStatusChange(BleStatusEvent event) {
        LogUtils.i("234", event.bleStatusBean.getSourceStr());
        presenter.bleLogs(event.bleStatusBean.getSourceStr(), DeviceModelManager.getInstance().getDeviceModel());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void bleDeviceResultChange(BleResultEvent event) {
        LogUtils.i("234", event.bleResultModeBean.getSourceStr());
        presenter.bleLogs(event.bleResultModeBean.getSourceStr(), DeviceModelManager.getInstance().getDeviceModel());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginStatus(LoginEvent event) {
        LogUtils.i("----------", event.toString());
    }


    @Override
    public void onBackPressed() {
        exit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and sent to exit(), so the activity is never finished by
        // the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;

        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Time of the last back press that showed the exit toast. Because it starts at 0, the first
     * press always shows the toast.
     */
    private long clickTime = 0;
    private void exit() {
        // A second press within 2000 ms exits. For example, a press at t, then one at t+1500 ms
        // exits the app, while a second press at t+2500 ms only shows the toast again and resets
        // the timer.
        if (System.currentTimeMillis() - clickTime > 2000) {
            ToastUtils.showShort("再按一次后退键退出程序");
            clickTime = System.currentTimeMillis();
        } else {
            ActivityManager.getInstance().exitApp();
        }
    }

    @Override
    public void checkUpdate(final CheckUpdateResponse updateResponse) {
        LogUtils.i("-----", updateResponse.toString());
        // A dialog is shown only when is_update equals 1; choosing update downloads the APK from
        // the response url under apk_name, and both download outcomes and "do not update" leave
        // the screen as it is.
        if (updateResponse.getIs_update() == 1) {
            new AppUpdateDialog.Builder(this)
                    .setContent(updateResponse.getMessage())
                    .uploadType(2)
                    .listener(new OnAppUpdateClickListener() {
                        @Override
                        public void onUpdate() {
                            DownloadAPKManager downloadAPKManager = new DownloadAPKManager(MainActivity.this, updateResponse.getUrl(), updateResponse.getApk_name(), new DownloadAPKStatusListener() {
                                @Override
                                public void onSuccessful() {
                                }

                                @Override
                                public void onFailed() {
                                }
                            });
                            downloadAPKManager.startDownLoad();
                        }

                        @Override
                        public void onDoNotUpdate() {

                        }
                    }).build().show();

        }
    }
}
