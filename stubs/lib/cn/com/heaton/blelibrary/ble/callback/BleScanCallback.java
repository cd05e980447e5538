package cn.com.heaton.blelibrary.ble.callback;

/**
 * Stand-in for the BLE library's scan callback (stubs/lib): told of each device found, of the
 * scan's end and of a scan that could not start.
 */
public abstract class BleScanCallback<T> {

    public abstract void onLeScan(T device, int rssi, byte[] scanRecord);

    public void onStop() {
    }

    public void onScanFailed(int errorCode) {
    }
}
