package cn.com.heaton.blelibrary.ble.model;

/**
 * Stand-in for the BLE library's device model (stubs/lib): a peripheral's address, advertised name
 * and connection state, as the stand-in Ble link reports them.
 */
public class BleDevice {
    private final String bleAddress;
    private final String bleName;
    private boolean connected;

    public BleDevice(String bleAddress, String bleName) {
        this.bleAddress = bleAddress;
        this.bleName = bleName;
    }

    public String getBleName() {
        return bleName;
    }

    public boolean isConnected() {
        return connected;
    }

    /** 由连接方(Ble)设置 */
    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    @Override
    public String toString() {
        return "BleDevice{" + bleName + ", " + bleAddress + (connected ? ", connected" : "") + "}";
    }
}
