/*
 * Pairs a measurement type number with a display name and an image resource id, all fixed by the
 * constructor with getters only.
 */
package com.xr.xinrui.bean;

/**
 * 测量类型（类型号、名称、图标）
 */
public class MeasureTypeInfo {

    private int type;//测量类型 0-19
    private String typeName;
    private int typeImgRes;

    public MeasureTypeInfo(int type, String typeName, int typeImgRes) {
        this.type = type;
        this.typeName = typeName;
        this.typeImgRes = typeImgRes;
    }

    public int getType() {
        return type;
    }

    public String getTypeName() {
        return typeName;
    }

    public int getTypeImgRes() {
        return typeImgRes;
    }
}
