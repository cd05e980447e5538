/*
 * Holds one page of exchange records in list, alongside the total page count total_page.
 */
package com.xr.xinrui.bean.response;

import java.util.List;

/**
 * 兑换记录分页（goods/exchange-list）
 */
public class ExchangeRecordResponse {

    private List<ExchangeRecordInfo> list;
    private int total_page;

    public List<ExchangeRecordInfo> getList() {
        return list;
    }

    public int getTotal_page() {
        return total_page;
    }
}
