/*
 * Holds one page of collection records in list, alongside the total page count total_page.
 */
package com.xr.xinrui.bean.response;

import java.util.List;

/**
 * 采集记录分页（graphical/log-list）
 */
public class CollectRecordResponse {

    private List<CollectRecordInfo> list;
    private int total_page;

    public List<CollectRecordInfo> getList() {
        return list;
    }

    public int getTotal_page() {
        return total_page;
    }
}
