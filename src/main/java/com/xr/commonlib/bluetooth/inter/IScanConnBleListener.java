package com.xr.commonlib.bluetooth.inter;

/**
 * 蓝牙 扫描、连接回调
 */
public interface IScanConnBleListener {
    /**
     * 扫描成功
     */
     void scanSuccess();

    /**
     * 扫描失败
     */
     void scanFailure();

    /**
     * 连接成功
     */
     void connSuccess();

    /**
     * 连接失败
     */
     void connFailure();

    /**
     * 连接中断
     */
     void connBreak();

}
