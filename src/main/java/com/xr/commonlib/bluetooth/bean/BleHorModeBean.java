/*
 * Parses a horizontal-mode record: text containing "$XRPT,HV" is split on commas, and indexes 2 to
 * 10 fill HD, VD, SD, DUnit, INC, INCUnit, AZ, AZUnit and CHK in that order. Blank or non-matching
 * text leaves every field null.
 */
package com.xr.commonlib.bluetooth.bean;

import android.text.TextUtils;

/**
 * 水平模式的数据
 */
public class BleHorModeBean {

    private static final String HEAD = "$XRPT,HV";
    public BleHorModeBean(String source) {
        parseStatus(source);
    }
    //数据
    private String HD;
    private String VD;
    private String SD;
    private String DUnit;
    private String INC ;
    private String INCUnit;
    private String AZ;
    private String AZUnit;
    private String CHK;

    private void parseStatus(String source){
        if (TextUtils.isEmpty(source))
            return ;
        if (!source.contains(HEAD))
            return;
        // The record needs at least eleven fields, and String.split drops empty fields at the end,
        // so trailing blanks count as missing.
        String[] split = source.split(",");
        //0 为$XRPT  1为 HV
        HD = split[2];
        VD = split[3];
        SD = split[4];
        DUnit = split[5];
        INC = split[6];
        INCUnit = split[7];
        AZ = split[8];
        AZUnit = split[9];
        CHK = split[10];

    }
}
