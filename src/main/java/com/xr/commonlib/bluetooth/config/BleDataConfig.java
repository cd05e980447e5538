package com.xr.commonlib.bluetooth.config;

/**
 * 系统指令数据
 */
public class BleDataConfig {
    /**公用头部**/
    public static final String XRPT_HEAD = "$XRPT,";

    /***************状态*************/
    public static final String STATUS = "PS";

    /***************水平模式*********/
    public static final String HOR_MODE = "HV";
    /***************高度模式*********/
    public static final String HEIGHT_HT_MODE = "HT";
    /***************空间模式*********/
    public static final String SPACE_MODE = "ML";
    /***************高度模式慢速******/
    public static final String HEIGHT_HDHT_MODE = "HDHT";

    /*******************单位***************/
    /**
     * 距离单位设置
     **/
    public static final String DM = "$DM:";
    /**
     * 距离单位查询
     **/
    public static final String DU = "$DU:";
    /**
     * 校准
     **/
    public static final String CL = "CL:";
    /**
     * 校准数据
     **/
    public static final String AU = "$AU:";
    /**
     * 偏向角度 设置
     **/
    public static final String PF = "PF:";
    /**
     * 恢复出厂设置
     **/
    public static final String FA = "FA:";
    /**
     * 返回状态
     **/
    public static final String ST = "$ST:";
    /**
     * 返回电量
     **/
    public static final String BF = "BF:";

    /**
     * 控制背光 0关，1开
     **/
    public static final String BO = "BO:";
}
