/*
 * Distinct integer codes 1 to 8 for the measurement mode combinations named in the comments, such
 * as VD with ML or HD with HT, with AZ alone taking 8.
 */
package com.xr.commonlib.bluetooth.config;

/**
 * 模式
 */
public class StatusMode {

    /**
     * VD+ML
     **/
    public static final int VD_ML = 1;

    /**
     * HD+ML
     **/
    public static final int HD_ML = 2;

    /**
     * HT
     **/
    public static final int HT = 3;

    /**
     * HD+HT
     **/
    public static final int HD_HT = 4;

    /**
     * HD+SD
     **/
    public static final int HD_SD = 5;

    /**
     * VD
     **/
    public static final int VD = 6;

    /**
     * SD+ML
     **/
    public static final int SD_ML = 7;
    public static final int AZ = 8;
}
