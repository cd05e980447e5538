/*
 * Runs one BLE session for the app through a single eagerly created instance: it checks and
 * enables the adapter, scans for named devices for ten seconds, and on API 21+ scans auto-connects
 * to a device named "Rxiry". The GATT callback then discovers services, looks up the fixed service
 * and characteristic, and turns notifications on; writeData later sends UTF-8 text through that
 * characteristic. The gatt and service fields set in onServicesDiscovered are shared state, so
 * writeData needs service discovery to have succeeded first. The hex helpers turn bytes into text
 * for logging and parse hex text back into bytes.
 */
package com.xr.commonlib.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.xr.commonlib.BaseApplication;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 蓝牙辅助类(这里主要使用的是4.0蓝牙)
 */

public class BluetoothUtil {


    /**
     * Created when the class is first loaded, so the constructor runs then and needs
     * BaseApplication.getInstance() to be ready.
     */
    private static BluetoothUtil instance = new BluetoothUtil();

    public static BluetoothUtil getInstance() {
        return instance;
    }

    private BluetoothAdapter mBluetoothAdapter;
    /**
     * A Handler built without a Looper binds to the looper of the thread that creates it, so the
     * class must first be used on a thread that has one, such as the main thread; it schedules the
     * ten-second scan stop.
     */
    private Handler mHandler = new Handler();
    /**
     * Devices found in the current scan, kept unique by equals; cleared at the start of each
     * scanDevice call.
     */
    private List<BluetoothDevice> bluetoothDeviceArrayList = new ArrayList<>();

    private BluetoothManager bluetoothManager ;

    private BluetoothUtil() {
        bluetoothManager = (BluetoothManager) BaseApplication.getInstance()
                .getSystemService(BaseApplication.getInstance().BLUETOOTH_SERVICE);
        // mBluetoothAdapter stays null on hardware without Bluetooth, and the methods below check
        // for that.
        mBluetoothAdapter = bluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
    }


    /**
     * 判断设备是否支持BLE蓝牙
     */
    public boolean canSupportBLE() {
        // Besides returning false, this shows a toast, so every caller that checks support also
        // shows this message.
        if (!BaseApplication.getInstance().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            ToastUtils.showLong("设备不支持BLE蓝牙");
            return false;
        }
        return true;
    }


    /**
     * 判断蓝牙是否开启
     */
    public boolean isBluetoothOpen() {
        if (mBluetoothAdapter == null) {
            return false;
        }

        return mBluetoothAdapter.isEnabled();
    }


    /**
     * 开启蓝牙
     *
     * @param requestCode
     */
    public void openBluetooth(Activity activity, int requestCode) {
        if (mBluetoothAdapter == null) {
            ToastUtils.showLong("设备不支持蓝牙");
        } else {
            if (!canSupportBLE()) {
                ToastUtils.showLong("设备不支持蓝牙");
                return;
            }
            // Asks the system to show its enable-Bluetooth prompt; the user's answer comes back to
            // the activity's onActivityResult with requestCode.
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            activity.startActivityForResult(intent, requestCode);
        }
    }


    /**
     * 关闭蓝牙
     */
    public void disableBluetooth() {
        // mBluetoothGatt keeps its reference after close, so a later connectDevice calls close on
        // it again.
        if (mBluetoothGatt!=null){
            mBluetoothGatt.disconnect();
            mBluetoothGatt.close();
        }
        if (mBluetoothAdapter != null) {
            mBluetoothAdapter.disable();
        }
    }

    /**
     * 扫描设备
     */
    public void scanDevice() {
        // Without an adapter the scan is skipped with no message.
        if (mBluetoothAdapter == null) {

            // Device does not support Bluetooth

        } else {
            if (!canSupportBLE()) {
                return;
            }
            // Cleared before any new results arrive, so the list holds only devices seen by this
            // scan.
            bluetoothDeviceArrayList.clear();
            // 再次扫描时取消上次扫描的定时停止, 并先停止上次的扫描
            mHandler.removeCallbacksAndMessages(null);
            //10秒后自动停止扫描
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                // 10000L ms is ten seconds; a later scanDevice call removes this pending stop
                // before posting its own.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mBluetoothAdapter.stopLeScan(mLeScanCallback);
                    }
                }, 10000L);
                // Stopping first ends a scan still running from an earlier call with the same
                // callback, then a fresh scan starts.
                mBluetoothAdapter.stopLeScan(mLeScanCallback);
                mBluetoothAdapter.startLeScan(mLeScanCallback);
            } else {
                // 蓝牙关闭时没有LE扫描器
                final BluetoothLeScanner scanner = mBluetoothAdapter.getBluetoothLeScanner();
                // In this case no timer is posted and the list stays empty.
                if (scanner == null) {
                    return;
                }
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scanner.stopScan(mScanCallback);
                    }
                }, 10000L);
                // Same stop-then-start order as the legacy path, so a repeated call restarts
                // rather than overlaps the scan.
                scanner.stopScan(mScanCallback);
                scanner.startScan(mScanCallback);

            }

        }


    }


    /**
     * 低版本的蓝牙扫描的回调
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            // Devices that advertise no name are dropped, so unnamed devices never reach the list.
            if (TextUtils.isEmpty(device.getName())) {
                return;
            }
            LogUtils.i("----------------", "name=" + device.getName() + " address:" + device.getAddress());
            // contains uses equals, so repeated advertisements from one device add it only once.
            if (!bluetoothDeviceArrayList.contains(device)) {
                bluetoothDeviceArrayList.add(device);
            }

        }
    };

    /**
     * 高版本的蓝牙扫描的回调
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    ScanCallback mScanCallback = new ScanCallback() {

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            BluetoothDevice device = result.getDevice();
            if (TextUtils.isEmpty(device.getName())) {
                return;
            }
            LogUtils.i("----------------", "name=" + device.getName() + " address:" + device.getAddress());
            if (!bluetoothDeviceArrayList.contains(device)) {
                bluetoothDeviceArrayList.add(device);
                // Only on this API 21+ path does the first sighting of a device named exactly
                // "Rxiry" in a scan start a connection; the scan itself keeps running until its
                // ten-second timer.
                if ("Rxiry".equals(device.getName())){
                    connectDevice(device);
                }
            }

        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            // Batch results and scan failures go only to the base class and are not handled here.
            super.onBatchScanResults(results);
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
        }
    };


    /**
     * 连接设备
     *
     * @param device
     */
    public void connectDevice(BluetoothDevice device) {
        // The TRANSPORT_LE overload exists only from API 23. autoConnect false makes a direct,
        // one-off connection attempt. An earlier GATT client is closed first.
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mBluetoothGatt = device.connectGatt(BaseApplication.getInstance(), false,
                    mGattCallback);
        } else {
            mBluetoothGatt = device.connectGatt(BaseApplication.getInstance(), false,
                    mGattCallback, BluetoothDevice.TRANSPORT_LE);
        }
    }


    /**
     * 连接GATT的回调
     */
    private BluetoothGatt mBluetoothGatt;
    private final BluetoothGattCallback
            mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status,
                                            int newState) {

            if (newState == BluetoothProfile.STATE_CONNECTED) {
                LogUtils.i("----------------", "链接上");
                // Service discovery starts as soon as the link is up; its result arrives in
                // onServicesDiscovered.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                LogUtils.i("----------------", "断开链接");
                // The gatt is closed here, but mBluetoothGatt, bluetoothGatt and gattService still
                // point at it afterwards.
                gatt.close();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                LogUtils.i("----------------", "发现服务蓝牙连接正常");
                // Requires the device to expose SERVICE_UUID with a WRITE_UUID characteristic; the
                // gattService and bluetoothGatt saved here are what writeData uses.
                gattService = gatt.getService(UUID.fromString(SERVICE_UUID));
                bluetoothGatt = gatt;
                BluetoothGattCharacteristic gattCharacteristic = gattService.getCharacteristic(UUID.fromString(WRITE_UUID));
                // Because WRITE_UUID equals NOTIFY_UUID, one characteristic both receives
                // notifications and takes writes; incoming values arrive in
                // onCharacteristicChanged, where they are only logged.
                enableNotification(gatt, true, gattCharacteristic);
            } else {
                LogUtils.i("----------------", "蓝牙连接断开");
            }
        }


        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                                         BluetoothGattCharacteristic characteristic, int status) {
            // Values are logged as lowercase hex; nothing else reads them.
            LogUtils.i("----------------", "onCharacteristicRead characteristic.value=" + bytesToHexString(characteristic.getValue()));
        }


        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {
            LogUtils.i("----------------", "onCharacteristicChanged characteristic.value=" + bytesToHexString(characteristic.getValue()));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            // After a successful write the same characteristic is read back, and the reply is
            // logged in onCharacteristicRead.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // The written bytes are decoded with the platform default charset for this log
                // line.
                LogUtils.i("----------------","onCharacteristicWrite characteristic.value="+new String(characteristic.getValue()));
            }
            if (status == BluetoothGatt.GATT_SUCCESS) {
                gatt.readCharacteristic(characteristic);
            }


        }


    };

    /**
     * 开启或关闭特征值通知
     *
     * @param gatt
     * @param enable
     * @param characteristic
     * @return
     */

    public boolean enableNotification(BluetoothGatt gatt, boolean enable, BluetoothGattCharacteristic characteristic) {

        // Returns false at the first failed step: null input, local registration refused, no
        // NOTIFY_DESCRIPTOR descriptor, or the descriptor write not started.
        if (gatt == null || characteristic == null)
            return false;
        // setCharacteristicNotification only registers locally; the descriptor write below is what
        // tells the remote device to send notifications.
        if (!gatt.setCharacteristicNotification(characteristic, enable))
            return false;

        BluetoothGattDescriptor clientConfig = characteristic.getDescriptor(UUID.fromString(NOTIFY_DESCRIPTOR));
        if (clientConfig == null)
            return false;
        if (enable) {
            clientConfig.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        } else {
            clientConfig.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        }
        // True means only that the write was started; its outcome is reported later through the
        // GATT callback.
        return gatt.writeDescriptor(clientConfig);
    }

    /**
     * Set only in onServicesDiscovered; writeData uses these two, not mBluetoothGatt.
     */
    private BluetoothGatt bluetoothGatt;
    private BluetoothGattService gattService;

    /**
     * @param data 写入的数据  ,字符串类型
     *
     */
    public boolean writeData(String data) {
        // The 20-byte array is kept only if encoding throws. Otherwise the full UTF-8 bytes of
        // data are sent, with no length limit here.
        byte[] bytes = new byte[20];
        try {
            bytes = data.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Notification is registered again on each write; WRITE_TYPE_DEFAULT asks for a write with
        // response, which onCharacteristicWrite answers by reading the value back.
        BluetoothGattCharacteristic gattCharacteristic = gattService.getCharacteristic(UUID.fromString(WRITE_UUID));
        bluetoothGatt.setCharacteristicNotification(gattCharacteristic, true);
        gattCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        gattCharacteristic.setValue(bytes);
        // Returns whether the write was started, not whether it reached the device; the outcome
        // arrives in onCharacteristicWrite.
        return bluetoothGatt.writeCharacteristic(gattCharacteristic);
    }

    /**
     * Fixed ids the connected device must expose; NOTIFY_UUID and WRITE_UUID hold the same string.
     */
    public static final String SERVICE_UUID          = "0000ffd0-0000-1000-8000-00805f9b34fb";
    public static final String NOTIFY_DESCRIPTOR     = "00002902-0000-1000-8000-00805f9b34fb";

    public static final String NOTIFY_UUID           = "0000ffd1-0000-1000-8000-00805f9b34fb"; // 固定uuid进行硬件消息通道数据接收
    public static final String WRITE_UUID            = "0000ffd1-0000-1000-8000-00805f9b34fb";



    /**
     * 字节数组转16进制
     *
     * @param bytes 需要转换的byte数组
     * @return  转换后的Hex字符串，数组为空时返回null
     */
    public String bytesToHexString(byte[] bytes) {
        // Example: {0x0A, (byte)0xFF} gives "0aff"; & 0xFF maps negative bytes to 0..255 and
        // single-digit values get a leading zero. Null or empty input returns null.
        String str = null;
        if (bytes != null  && bytes.length > 0) {
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < bytes.length; i++) {
                int msb = (bytes[i] & 0xFF);
                String hexValue = Integer.toHexString(msb);
                if (hexValue.length() < 2) {
                    stringBuffer.append(0);
                }
                stringBuffer.append(hexValue);
            }
            str =stringBuffer.toString();
        }
        return str;
    }


    /**
     * Parses pairs of hex digits into bytes, e.g. "0aff" gives {0x0A, (byte)0xFF}. An odd trailing
     * character is ignored because len is length / 2; parseInt throws NumberFormatException on a
     * non-hex pair, and the (byte) cast keeps the low eight bits, so "ff" becomes -1.
     */
    public static byte[] getHexBytes(String message) {
        int len = message.length() / 2;
        char[] chars = message.toCharArray();
        String[] hexStr = new String[len];
        byte[] bytes = new byte[len];
        for (int i = 0, j = 0; j < len; i += 2, j++) {
            hexStr[j] = "" + chars[i] + chars[i + 1];
            bytes[j] = (byte) Integer.parseInt(hexStr[j], 16);
        }
        return bytes;
    }








}
