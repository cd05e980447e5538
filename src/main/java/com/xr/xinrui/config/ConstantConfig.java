/*
 * Holds one public, non-final static device name that any code in the process can read or
 * overwrite.
 */
package com.xr.xinrui.config;

public class ConstantConfig {


    //设备名称
    public static String DEVICE_NAME = "";

}
