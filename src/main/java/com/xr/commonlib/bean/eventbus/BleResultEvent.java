/*
 * Wraps one BleResultModeBean, set at construction in a public field, so it can be passed around
 * as an event.
 */
package com.xr.commonlib.bean.eventbus;

import com.xr.commonlib.bluetooth.bean.BleResultModeBean;

public class BleResultEvent {
    public BleResultEvent(BleResultModeBean resultModeBean) {
        bleResultModeBean=resultModeBean;
    }

    public BleResultModeBean bleResultModeBean;
}
