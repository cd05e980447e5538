package cn.com.heaton.blelibrary.ble.callback;

/**
 * Stand-in for the BLE library's connect callback (stubs/lib): connection state changes, services
 * discovered, ready for reads and writes, and the failure cases.
 */
public abstract class BleConnectCallback<T> {

    public abstract void onConnectionChanged(T device);

    public void onServicesDiscovered(T device) {
    }

    public void onConnectException(T device, int errorCode) {
    }

    public void onConnectTimeOut(T device) {
    }

    public void onConnectCancel(T device) {
    }

    public void onReady(T device) {
    }
}
