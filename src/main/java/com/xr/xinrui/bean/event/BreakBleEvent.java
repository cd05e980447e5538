/*
 * An empty class with no fields, so its type is the only thing it carries.
 */
package com.xr.xinrui.bean.event;

public class BreakBleEvent {
    //断开蓝牙

    public BreakBleEvent() {
    }

}
