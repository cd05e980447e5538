package cn.com.heaton.blelibrary.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.com.heaton.blelibrary.ble.callback.BleConnectCallback;
import cn.com.heaton.blelibrary.ble.callback.BleNotiftCallback;
import cn.com.heaton.blelibrary.ble.callback.BleReadCallback;
import cn.com.heaton.blelibrary.ble.callback.BleScanCallback;
import cn.com.heaton.blelibrary.ble.callback.BleWriteCallback;
import cn.com.heaton.blelibrary.ble.model.BleDevice;
import cn.com.heaton.blelibrary.ble.utils.UuidUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the BLE library's entry point (cn.com.heaton.blelibrary, stubs/lib). There is no
 * radio here: the link leads to the one stand-in rangefinder ({@link StandInRangefinder}).
 * <ul>
 * <li>A scan finds that rangefinder (advertising "Rxiry") unless it is connected already, and ends
 * after the scan period or at stopScan.</li>
 * <li>connect reports the connection, the services discovered and ready, in that order.</li>
 * <li>write hands the bytes to the rangefinder (characteristic ffe9 of service ffe5); its replies
 * come back through the notify callback, characteristic ffe4 of service ffe0, in values of at most
 * 20 bytes, as a BLE link with the default MTU delivers them.</li>
 * <li>disconnect and released end the link: notify canceled, then onConnectionChanged with the
 * device no longer connected.</li>
 * <li>{@link #setRangefinderInRange} (a stand-in control, not the library's) takes the rangefinder
 * out of range or back: out of range, scans find nothing and a live link is lost, reported as a
 * lost link is, onConnectException with GATT status 8 (connection timeout).</li>
 * </ul>
 * Every callback is posted to the main Looper, in order (under Robolectric: idle the main looper,
 * and idleFor the scan period to see a scan end by itself). isSupportBle / isBleEnable answer from
 * the host's BluetoothAdapter.
 */
public class Ble {
    private static final int CHUNK = 20;
    private static final int RSSI = -60;
    private static final UUID NOTIFY_SERVICE = UuidUtils.uuid16To128("ffe0", true);
    private static final UUID NOTIFY_CHA = UuidUtils.uuid16To128("ffe4", true);

    private final Options options;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final StandInRangefinder rangefinder = new StandInRangefinder();
    private final BleDevice device = new BleDevice(StandInRangefinder.ADDRESS, StandInRangefinder.NAME);

    private BleScanCallback<BleDevice> scanCallback;
    private BleConnectCallback<BleDevice> connectCallback;
    private BleNotiftCallback<BleDevice> notifyCallback;
    private byte[] lastValue = new byte[0];
    private static volatile boolean inRange = true;
    private static Ble last;

    private final Runnable scanTimeout = new Runnable() {
        @Override
        public void run() {
            stopScan();
        }
    };

    private Ble(Options options) {
        this.options = options;
    }

    public static Options options() {
        return new Options();
    }

    public boolean isSupportBle(Context context) {
        return BluetoothAdapter.getDefaultAdapter() != null;
    }

    public boolean isBleEnable() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public void startScan(final BleScanCallback<BleDevice> callback) {
        if (scanCallback != null) {
            return;
        }
        scanCallback = callback;
        handler.postDelayed(scanTimeout, options.scanPeriod);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (scanCallback == callback && inRange && !device.isConnected()) {
                    log("found " + device);
                    callback.onLeScan(device, RSSI, rangefinder.advertisement());
                }
            }
        });
    }

    public void stopScan() {
        BleScanCallback<BleDevice> callback = scanCallback;
        if (callback == null) {
            return;
        }
        scanCallback = null;
        handler.removeCallbacks(scanTimeout);
        callback.onStop();
    }

    public boolean connect(final BleDevice bleDevice, final BleConnectCallback<BleDevice> callback) {
        connectCallback = callback;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (connectCallback != callback || bleDevice != device) {
                    return;
                }
                device.setConnected(true);
                log("connected " + device);
                callback.onConnectionChanged(device);
                callback.onServicesDiscovered(device);
                callback.onReady(device);
            }
        });
        return true;
    }

    public void startNotify(BleDevice bleDevice, final BleNotiftCallback<BleDevice> callback) {
        if (bleDevice != device || !device.isConnected()) {
            return;
        }
        notifyCallback = callback;
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onNotifySuccess(device);
            }
        });
    }

    public boolean write(BleDevice bleDevice, byte[] data, final BleWriteCallback<BleDevice> callback) {
        if (bleDevice != device || !device.isConnected() || data == null) {
            return false;
        }
        final BluetoothGattCharacteristic written = characteristic(options.uuidWriteCha,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, data);
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onWriteSuccess(device, written);
            }
        });
        String command = new String(data, StandardCharsets.UTF_8);
        log("write " + command);
        for (String frame : rangefinder.onCommand(command)) {
            for (final byte[] chunk : chunks(frame)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyValue(chunk);
                    }
                });
            }
        }
        return true;
    }

    public boolean readByUuid(BleDevice bleDevice, UUID serviceUuid, UUID characteristicUuid,
                              final BleReadCallback<BleDevice> callback) {
        if (bleDevice != device || !device.isConnected()
                || !NOTIFY_SERVICE.equals(serviceUuid) || !NOTIFY_CHA.equals(characteristicUuid)) {
            return false;
        }
        final BluetoothGattCharacteristic read = characteristic(NOTIFY_CHA,
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_NOTIFY, lastValue);
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onReadSuccess(device, read);
            }
        });
        return true;
    }

    /** 断开连接 */
    public void disconnect(BleDevice bleDevice) {
        if (bleDevice != device || !device.isConnected()) {
            return;
        }
        final BleConnectCallback<BleDevice> connect = connectCallback;
        final BleNotiftCallback<BleDevice> notify = notifyCallback;
        connectCallback = null;
        notifyCallback = null;
        // Replies still on their way are lost with the link.
        handler.removeCallbacksAndMessages(null);
        device.setConnected(false);
        log("disconnected " + device);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (notify != null) {
                    notify.onNotifyCanceled(device);
                }
                if (connect != null) {
                    connect.onConnectionChanged(device);
                }
            }
        });
    }

    /** 测距仪离开或回到范围内 (替身的控制, 默认在范围内); 离开时当前连接丢失 */
    public static void setRangefinderInRange(boolean in) {
        inRange = in;
        final Ble ble = last;
        if (in || ble == null || !ble.device.isConnected()) {
            return;
        }
        final BleConnectCallback<BleDevice> connect = ble.connectCallback;
        ble.connectCallback = null;
        ble.notifyCallback = null;
        ble.handler.removeCallbacksAndMessages(null);
        ble.device.setConnected(false);
        ble.log("link lost " + ble.device);
        ble.handler.post(new Runnable() {
            @Override
            public void run() {
                if (connect != null) {
                    connect.onConnectException(ble.device, 8);
                }
            }
        });
    }

    /** 释放: 停止扫描, 断开连接 */
    public void released() {
        scanCallback = null;
        handler.removeCallbacks(scanTimeout);
        disconnect(device);
        connectCallback = null;
    }

    private void notifyValue(byte[] value) {
        if (notifyCallback == null || !device.isConnected()) {
            return;
        }
        lastValue = value;
        notifyCallback.onChanged(device, characteristic(NOTIFY_CHA, BluetoothGattCharacteristic.PROPERTY_NOTIFY, value));
    }

    private static BluetoothGattCharacteristic characteristic(UUID uuid, int properties, byte[] value) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid, properties,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        c.setValue(value);
        return c;
    }

    /**
     * Splits a frame's UTF-8 bytes into values of at most 20 bytes, never inside a character (the
     * receiver decodes each value on its own).
     */
    static List<byte[]> chunks(String frame) {
        List<byte[]> list = new ArrayList<>();
        byte[] bytes = frame.getBytes(StandardCharsets.UTF_8);
        int start = 0;
        while (start < bytes.length) {
            int end = Math.min(start + CHUNK, bytes.length);
            while (end < bytes.length && (bytes[end] & 0xC0) == 0x80) {
                end--;
            }
            list.add(Arrays.copyOfRange(bytes, start, end));
            start = end;
        }
        return list;
    }

    private void log(String msg) {
        if (options.logBleEnable) {
            Log.d(options.logTAG, msg);
        }
    }

    /**
     * 蓝牙配置. Only the scan period, the write characteristic and the log settings change what the
     * stand-in does; the stand-in rangefinder is always in range, so connecting never fails, times
     * out or needs retries.
     */
    public static class Options {
        boolean logBleEnable;
        boolean throwBleException;
        String logTAG = "AndroidBLE";
        boolean autoConnect;
        boolean filterScan;
        int connectFailedRetryCount;
        long connectTimeout;
        long scanPeriod = 10000;
        UUID uuidService;
        UUID uuidWriteCha;
        UUID[] uuidServicesExtra;

        public Options setLogBleEnable(boolean logBleEnable) {
            this.logBleEnable = logBleEnable;
            return this;
        }

        public Options setThrowBleException(boolean throwBleException) {
            this.throwBleException = throwBleException;
            return this;
        }

        public Options setLogTAG(String logTAG) {
            this.logTAG = logTAG;
            return this;
        }

        public Options setAutoConnect(boolean autoConnect) {
            this.autoConnect = autoConnect;
            return this;
        }

        public Options setFilterScan(boolean filterScan) {
            this.filterScan = filterScan;
            return this;
        }

        public Options setConnectFailedRetryCount(int count) {
            this.connectFailedRetryCount = count;
            return this;
        }

        public Options setConnectTimeout(long connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public Options setScanPeriod(long scanPeriod) {
            this.scanPeriod = scanPeriod;
            return this;
        }

        public Options setUuidService(UUID uuidService) {
            this.uuidService = uuidService;
            return this;
        }

        public Options setUuidWriteCha(UUID uuidWriteCha) {
            this.uuidWriteCha = uuidWriteCha;
            return this;
        }

        public Options setUuidServicesExtra(UUID[] uuidServicesExtra) {
            this.uuidServicesExtra = uuidServicesExtra;
            return this;
        }

        public Ble create(Context context) {
            if (uuidWriteCha == null) {
                uuidWriteCha = UuidUtils.uuid16To128("ffe9", true);
            }
            last = new Ble(this);
            return last;
        }
    }
}
