/*
 * One measurement record with its type, device model, media and raw data text. Every field is a
 * String, int, long or boolean, so Java serialization needs no extra code for it.
 */
package com.xr.xinrui.bean.response;

import java.io.Serializable;

/**
 * 测量记录，作为 record_info 传递
 */
public class MeasureRecordInfo implements Serializable {

    private String id;
    private String name;
    private String remarks;
    private int type;//测量类型 0-19
    private String type_name;
    private String machine_model;//机器型号
    private String bluetooth;//测量数据，JSON字符串
    private String image;
    private String voice;
    /**
     * Seconds, not milliseconds: multiply by 1000 before building a Date.
     */
    private long created_at;//秒
    /**
     * Local selection state, false by default and changed only through setChecked.
     */
    private boolean isChecked;//是否选中

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getRemarks() {
        return remarks;
    }

    public int getType() {
        return type;
    }

    public String getType_name() {
        return type_name;
    }

    public String getMachine_model() {
        return machine_model;
    }

    public String getBluetooth() {
        return bluetooth;
    }

    public String getImage() {
        return image;
    }

    public String getVoice() {
        return voice;
    }

    public long getCreated_at() {
        return created_at;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
