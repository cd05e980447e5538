/*
 * Parses a status record: text containing "$XRPT,PS" is split on commas, and indexes 2 to 5 become
 * mode, DUnit, INCUnit and AZUnit. Blank or non-matching input leaves the four fields null, which
 * toString prints as "null".
 */
package com.xr.commonlib.bluetooth.bean;

import android.text.TextUtils;

/**
 * 状态返回的数据
 */
public class BleStatusBean {
    private static final String HEAD = "$XRPT,PS";
    public BleStatusBean(String sourceStr) {
        // Stored before parsing, so getSourceStr returns the input even when it isn't a status
        // record.
        this.sourceStr = sourceStr;
        parseStatus(sourceStr);
    }

    private String sourceStr;

    public String getSourceStr() {
        return sourceStr;
    }

    /*
    * 可读参数 0-水平模式 1-高度模式
    * */
    private String mode;
    /*
    * 可读参数 0 - m
    * */
    private String DUnit;

    /*
    * 可读参数 0 - degree | 1 - mm/m
    * */
    private String INCUnit;

    /*
    * 可读参数 0 - degree | 1 - mils
    * */
    private String AZUnit;

    private void parseStatus(String source){
        if (TextUtils.isEmpty(source))
            return ;
        if (!source.contains(HEAD))
            return;
        String[] split = source.split(",");
        //0 为$XRPT  1为 PS
        mode = split[2];
        DUnit = split[3];
        INCUnit = split[4];
        AZUnit = split[5];
    }

    @Override
    public String toString() {
        return "BleStatusBean{" +
                "mode='" + mode + '\'' +
                ", DUnit='" + DUnit + '\'' +
                ", INCUnit='" + INCUnit + '\'' +
                ", AZUnit='" + AZUnit + '\'' +
                '}';
    }
}
