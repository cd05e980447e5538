/*
 * Keeps one process-wide connection to a BLE device on top of the Ble library. initBle must run
 * first; it builds the Ble instance that every other method uses. scanConnDevice starts a scan,
 * scanCallback connects to the first device with a matching name and then stops the scan, and
 * connectCallback keeps isBleConnect and the listener up to date. Once the link is ready,
 * setNotify joins incoming notification chunks into frames and posts them on EventBus. writeData
 * sends only while isBleConnect is true, and a connect exception releases the instance and builds
 * a new one.
 */
package com.xr.commonlib.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.com.heaton.blelibrary.ble.Ble;
import cn.com.heaton.blelibrary.ble.callback.BleConnectCallback;
import cn.com.heaton.blelibrary.ble.callback.BleNotiftCallback;
import cn.com.heaton.blelibrary.ble.callback.BleReadCallback;
import cn.com.heaton.blelibrary.ble.callback.BleScanCallback;
import cn.com.heaton.blelibrary.ble.callback.BleWriteCallback;
import cn.com.heaton.blelibrary.ble.model.BleDevice;
import cn.com.heaton.blelibrary.ble.utils.UuidUtils;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.xr.commonlib.BaseApplication;
import com.xr.commonlib.bean.eventbus.BleResultEvent;
import com.xr.commonlib.bean.eventbus.BleStatusEvent;
import com.xr.commonlib.bluetooth.bean.BleResultModeBean;
import com.xr.commonlib.bluetooth.bean.BleStatusBean;
import com.xr.commonlib.bluetooth.inter.IScanConnBleListener;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

public class BluetoothUtils {
    public static final String TAG = "bluetools";
    /**
     * Created eagerly, so all callers share one set of fields: device, listener, connection flag
     * and frame buffer.
     */
    private static BluetoothUtils instance = new BluetoothUtils();
    /**
     * Becomes true only in onServicesDiscovered. A disconnect, connect exception, timeout, cancel
     * or released() clears it, and writeData checks it.
     */
    private boolean isBleConnect;

    public static BluetoothUtils getInstance() {
        return instance;
    }

    /**
     * Each call to scanConnDevice or connBleDevice replaces this listener, so only the latest
     * caller gets the scan and connection callbacks.
     */
    private IScanConnBleListener scanConnBleListener;
    private BleDevice mBleDevice;//当前已连接设备
    /**
     * Bound to the main looper so that scanSuccess runs on the main thread. The other listener
     * callbacks run on whatever thread the library uses to call them.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private List<BleDevice> mBleDeviceList = new ArrayList<>();
    private Ble mBle;

    /**
     * 初始化蓝牙
     */
    public void initBle() {
        UUID[] uuids = new UUID[]{UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb")};
        // 新的蓝牙实例还没有连接: 之后扫描不到设备时 onStop 才会回调 scanFailure
        isBleConnect = false;
        // With no selected device, connBleDevice only logs until a later scan picks a device.
        mBleDevice = null;
        // The 12 s scan period decides when onStop fires. A connect that fails is retried 3 times,
        // and each attempt times out after 10 s.
        mBle = Ble.options()
                .setLogBleEnable(true)//设置是否输出打印蓝牙日志
                .setThrowBleException(true)//设置是否抛出蓝牙异常
                .setLogTAG("AndroidBLE")//设置全局蓝牙操作日志TAG
                .setAutoConnect(false)//设置是否自动连接
                .setFilterScan(true)//设置是否过滤扫描到的设备(已扫描到的不会再次扫描)
                .setConnectFailedRetryCount(3)//连接异常时重新连接的次数
                .setConnectTimeout(10000L)//设置连接超时时长
                .setScanPeriod(12 * 1000)//设置扫描时长
                .setUuidService(UUID.fromString("0000ffe5-0000-1000-8000-00805f9b34fb"))//设置主服务的uuid
                .setUuidWriteCha(UUID.fromString("0000ffe9-0000-1000-8000-00805f9b34fb"))//设置可写特征的uuid
                .setUuidServicesExtra(uuids)//设置额外的服务uuid
                .create(BaseApplication.getInstance());
    }

    /**
     * 蓝牙是否处于连接状态
     */
    public boolean isBleConnect() {
        return isBleConnect;
    }

    /**
     * 设备是否支持蓝牙，不支持时提示
     */
    public boolean isSupportBle() {
        // mBle is used without a null check here, so initBle must already have run.
        if (mBle.isSupportBle(BaseApplication.getInstance())) {
            return true;
        }
        ToastUtils.showShort("此设备不支持蓝牙");
        return false;
    }

    /**
     * 判断蓝牙是否打开
     */
    public boolean isBleEnable() {
        if (mBle.isBleEnable()) {
            return true;
        }
        return false;
    }

    /**
     * 打开蓝牙
     *
     * @param activity
     * @param requestCode
     */
    public void openBle(Activity activity, int requestCode) {
        LogUtils.i("----------", "打开蓝牙 ");
        // Opens the system dialog that asks to turn Bluetooth on. The answer reaches the
        // activity's onActivityResult with the same requestCode.
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        activity.startActivityForResult(enableBtIntent, requestCode);
    }

    /**
     * 扫描设备
     */
    public void scanConnDevice(IScanConnBleListener scanConnBleListener) {
        LogUtils.i("----------", "扫描 ");
        this.scanConnBleListener = scanConnBleListener;
        // The listener is kept even here, but no scan starts, so no scan callback will ever reach
        // it.
        if (mBle == null) {
            return;
        }
        // 每次扫描重新选择设备: 扫描结束时 mBleDevice 仍为 null 即未扫描到
        mBleDevice = null;
        mBle.startScan(scanCallback);
    }

    /**
     * 连接已扫描到的设备
     */
    public void connBleDevice(IScanConnBleListener scanConnBleListener) {
        this.scanConnBleListener = scanConnBleListener;
        // Works only with the device chosen by the latest scan. Otherwise nothing connects and the
        // listener is not called.
        if (mBle != null && mBleDevice != null) {
            mBle.connect(mBleDevice, connectCallback);
            return;
        }
        LogUtils.i("----------", "连接设备=null");
    }

    BleScanCallback<BleDevice> scanCallback = new BleScanCallback<BleDevice>() {
        @Override
        public void onLeScan(BleDevice device, int rssi, byte[] scanRecord) {
            if (!mBleDeviceList.contains(device)) {
                // The name must match exactly, either with or without one trailing space. The
                // first match wins, because the scan is stopped right after.
                if ("Rxiry".equals(device.getBleName()) || "Rxiry ".equals(device.getBleName())) {
                    //默认直接连接第一个扫描到的设备
                    LogUtils.i("----------", "开始连接 ");
                    mBleDevice = device;
                    // mBleDevice is set before stopScan. When stopScan triggers onStop, the
                    // non-null device stops it from reporting a failure.
                    mBle.connect(device, connectCallback);
                    if (null != scanConnBleListener) {
                        // Posted to the main thread, unlike the other listener calls.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                scanConnBleListener.scanSuccess();
                            }
                        });
                    }
                    mBle.stopScan();
                    return;
                }
            }
        }

        @Override
        public void onStop() {
            super.onStop();
            // A scan that ends only reports failure when no device has been chosen. mBleDevice is
            // cleared when each scan starts.
            if (scanConnBleListener != null && mBleDevice == null) {
                scanConnBleListener.scanFailure();
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            // Any failure code is reported as scanFailure, whether or not a device was already
            // chosen.
            super.onScanFailed(errorCode);
            if (scanConnBleListener != null) {
                scanConnBleListener.scanFailure();
            }
        }
    };
    /**
     * 连接回调
     */
    private BleConnectCallback<BleDevice> connectCallback = new BleConnectCallback<BleDevice>() {

        // 连接状态发生变化
        @Override
        public void onConnectionChanged(BleDevice device) {

            // The flag stays false when the link comes up. It becomes true later, in
            // onServicesDiscovered, once the services are found.
            if (device.isConnected()) {
                //连接成功
                LogUtils.i("----------", "连接成功");
            } else if (isBleConnect) {
                //连接断开(released 主动释放时已清除连接状态, 不再通知)
                LogUtils.i("----------", "连接断开");
                isBleConnect = false;
                if (scanConnBleListener != null) {
                    scanConnBleListener.connBreak();
                }
            }
        }

        @Override
        public void onServicesDiscovered(BleDevice device) {
            super.onServicesDiscovered(device);
            LogUtils.i("----------", "连接正常");
            isBleConnect = true;
            if (scanConnBleListener != null) {
                scanConnBleListener.connSuccess();
            }
        }

        @Override
        public void onConnectException(BleDevice device, int errorCode) {
            super.onConnectException(device, errorCode);
            LogUtils.i("----------", "连接异常，异常状态码" + errorCode);
            // The flag is cleared before released(). The disconnect that follows then takes
            // neither branch of onConnectionChanged, so connBreak is not sent twice.
            isBleConnect = false;
            if (scanConnBleListener != null) {
                scanConnBleListener.connBreak();
            }
            released();
            // The new instance clears mBleDevice, so a new scan is needed before connBleDevice can
            // reconnect.
            initBle();
        }

        @Override
        public void onConnectTimeOut(BleDevice device) {
            super.onConnectTimeOut(device);
            LogUtils.i("----------", "连接超时");
            isBleConnect = false;
            if (scanConnBleListener != null) {
                // A timeout reports connFailure instead of connBreak, and the instance is not
                // rebuilt.
                scanConnBleListener.connFailure();
            }
        }

        @Override
        public void onConnectCancel(BleDevice device) {
            super.onConnectCancel(device);
            // A cancel only clears the flag; the listener is not told.
            isBleConnect = false;
            LogUtils.i("----------", "连接取消");
        }

        @Override
        public void onReady(BleDevice device) {
            super.onReady(device);
            LogUtils.i("----------", "onReady: 表示一切准备就绪，可以进行读写(发送数据或者读取数据)的标志");
            // Notifications are turned on only after the library reports the device ready.
            setNotify(device);
        }

    };

    /**
     * 释放蓝牙
     */
    public void released() {
        // Safe to call before initBle. mBleDevice is left as it is, since only initBle resets it.
        isBleConnect = false;
        if (null != mBle) {
            mBle.released();
        }
    }

    /**
     * Holds 1 after a status frame and 2 after a result frame header. It is kept across
     * notifications, so chunks without a header are read according to the last frame type seen.
     */
    private int dataState;
    /**
     * Gathers the chunks of one frame. It is reset whenever a chunk contains the frame prefix.
     */
    private String mBleDataValue;

    /**
     * 设置通知
     */
    private void setNotify(BleDevice device) {
        mBle.startNotify(device, new BleNotiftCallback<BleDevice>() {
            @Override
            public void onChanged(BleDevice device, BluetoothGattCharacteristic characteristic) {
                String value = bytesToString(characteristic.getValue());
                LogUtils.i("----------", "onChanged 表示返回硬件MCU发来的数据" + value);
                // A chunk with the prefix starts a new frame, so anything left from an earlier
                // frame is dropped.
                if (value.contains("$XRPT,")) {
                    mBleDataValue = "";
                }
                // Status frames are posted at once on the chunk that holds them. No line end is
                // awaited, and the result branch is skipped.
                if (value.contains("$XRPT,PS")) {
                    mBleDataValue += value;
                    dataState = 1;
                    BleStatusBean bleStatusBean = new BleStatusBean(mBleDataValue);
                    EventBus.getDefault().post(new BleStatusEvent(bleStatusBean));
                    return;
                } else if (value.contains("$XRPT,HV") || value.contains("$XRPT,HT") ||
                        value.contains("$XRPT,HDHT") || value.contains("$XRPT,ML")) {
                    dataState = 2;
                }
                // Every chunk is added while in result mode. For example, "$XRPT,HV,12" and then
                // "34\r\n" post "$XRPT,HV,1234\r\n" on the second chunk.
                if (dataState == 2) {
                    mBleDataValue += value;
                    // An empty chunk also ends the frame. dataState stays at 2 after posting, so
                    // later chunks without a header keep being added.
                    if (value.contains("\r\n") || value.contains("\n") || TextUtils.isEmpty(value)) {
                        BleResultModeBean resultModeBean = new BleResultModeBean(mBleDataValue);
                        EventBus.getDefault().post(new BleResultEvent(resultModeBean));
                    }
                }
            }

            @Override
            public void onNotifySuccess(BleDevice device) {
                super.onNotifySuccess(device);
                LogUtils.i("----------", "onNotifySuccess");
            }

            @Override
            public void onNotifyCanceled(BleDevice device) {
                super.onNotifyCanceled(device);
                LogUtils.i("----------", "onNotifyCanceled ");
            }
        });
    }

    /**
     * 发送数据
     *
     * @param data
     */
    public boolean writeData(final String data) {
        // When not connected it returns false without calling the library.
        if (!isBleConnect()) {
            return false;
        }
        byte[] bytes = stringToBytes(data);
        LogUtils.i("----------", "sendData: " + Arrays.toString(bytes));
        // The return value only says whether the library accepted the write. The result that
        // arrives later in the callback is just logged.
        boolean isSend = mBle.write(mBleDevice, bytes, new BleWriteCallback<BleDevice>() {
            @Override
            public void onWriteSuccess(final BleDevice device, BluetoothGattCharacteristic characteristic) {
                LogUtils.i("----------", "发送数据成功 ");
            }

            @Override
            public void onWiteFailed(BleDevice device, String msg) {
                super.onWiteFailed(device, msg);
                LogUtils.i("----------", "发送数据失败 " + msg);
            }
        });
        if (!isSend) {
            LogUtils.i("----------", "发送数据失败 ");
        }
        return isSend;
    }

    /**
     * 主动读取数据(ffe4)
     */
    public void readData() {
        // The read targets the device from the latest scan and is not gated on isBleConnect. Its
        // result is only logged, and nothing is returned.
        UUID serviceUuid = UuidUtils.uuid16To128("ffe0", true);
        UUID characteristicUuid = UuidUtils.uuid16To128("ffe4", true);
        boolean readByUuid = mBle.readByUuid(mBleDevice, serviceUuid, characteristicUuid, new BleReadCallback<BleDevice>() {
            @Override
            public void onReadSuccess(BleDevice device, BluetoothGattCharacteristic characteristic) {
                super.onReadSuccess(device, characteristic);
                LogUtils.i("----------", "onReadSuccess： " + Arrays.toString(characteristic.getValue()));
            }

            @Override
            public void onReadFailed(BleDevice device, String msg) {
                super.onReadFailed(device, msg);
                LogUtils.i("----------", "onReadFailed： " + msg);
            }
        });
        if (!readByUuid) {
            LogUtils.i("----------", "读取数据失败");
        }
    }

    /**
     * 字节流按UTF-8转字符串
     */
    public String bytesToString(byte[] src) {
        String data = "";
        try {
            data = new String(src, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Returns the empty string if the encoding exception is thrown.
        return data;
    }

    /**
     * 字符串按UTF-8转字节流
     */
    public byte[] stringToBytes(String str) {
        byte[] bytes = new byte[20];
        try {
            // Replaces the preset 20-byte array, so that array is returned only if encoding
            // throws.
            bytes = str.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return bytes;
    }
}
