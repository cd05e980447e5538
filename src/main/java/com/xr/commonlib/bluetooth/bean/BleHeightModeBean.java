/*
 * Splits a height record on commas when it contains "$XRPT,HT", keeping HT, HTUnit and CHK from
 * indexes 2, 3 and 4; blank or other input leaves all three null.
 */
package com.xr.commonlib.bluetooth.bean;

import android.text.TextUtils;

/**
 * 高度模式的数据
 */
public class BleHeightModeBean {

    private static final String HEAD = "$XRPT,HT";

    private String HT;
    private String HTUnit;
    private String CHK;


    public BleHeightModeBean(String source) {
        parseStatus(source);
    }

    private void parseStatus(String source){
        if (TextUtils.isEmpty(source))
            return ;
        if (!source.contains(HEAD))
            return;
        String[] split = source.split(",");
        HT = split[2];
        HTUnit = split[3];
        CHK = split[4];
    }

}
