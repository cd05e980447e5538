/*
 * Parses a space-mode record: text containing "$XRPT,ML" is split on commas, and indexes 2 to 10
 * fill HD, VD, SD, DUnit, INC, INCUnit, AZ, AZUnit and CHK in that order. Blank or non-matching
 * text leaves every field null.
 */
package com.xr.commonlib.bluetooth.bean;

import android.text.TextUtils;

/**
 * 空间模式的数据
 */
public class BleSpaceModeBean {

    private static final String HEAD = "$XRPT,ML";

    public BleSpaceModeBean(String source) {
        parseStatus(source);
    }

    private String HD;
    private String VD;
    private String SD;
    private String DUnit;
    private String INC;
    private String INCUnit;
    private String AZ;
    private String AZUnit;
    private String CHK;

    private void parseStatus(String source) {
        if (TextUtils.isEmpty(source))
            return;
        if (!source.contains(HEAD))
            return;
        // At least eleven fields are needed, and String.split drops empty fields at the end, so
        // trailing blanks count as missing.
        String[] split = source.split(",");
        // 0 为$XRPT  1为 ML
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
