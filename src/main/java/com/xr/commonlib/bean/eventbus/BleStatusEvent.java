/*
 * Wraps one BleStatusBean, set at construction in a public field, to signal a Bluetooth state
 * change.
 */
package com.xr.commonlib.bean.eventbus;

import com.xr.commonlib.bluetooth.bean.BleStatusBean;

/**
 * 类描述：蓝牙状态改变的事件
 */
public class BleStatusEvent {
    public BleStatusEvent(BleStatusBean statusBean) {
        bleStatusBean = statusBean;
    }

    public BleStatusBean bleStatusBean;
}
