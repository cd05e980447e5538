/*
 * Holds one page of measurement records in list, alongside the total page count total_page.
 */
package com.xr.xinrui.bean.response;

import java.util.List;

/**
 * 测量记录分页（engine/data-list）
 */
public class MeasureRecordResponse {

    private List<MeasureRecordInfo> list;
    private int total_page;

    public List<MeasureRecordInfo> getList() {
        return list;
    }

    public int getTotal_page() {
        return total_page;
    }
}
