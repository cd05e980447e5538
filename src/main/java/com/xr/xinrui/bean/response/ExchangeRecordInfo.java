/*
 * One goods exchange entry; created_at counts seconds, so multiply by 1000 for millisecond-based
 * Date or Calendar calls.
 */
package com.xr.xinrui.bean.response;

/**
 * 兑换记录
 */
public class ExchangeRecordInfo {

    private String name;//商品名称
    private String num;//兑换数量
    private long created_at;//兑换时间，秒

    public String getName() {
        return name;
    }

    public String getNum() {
        return num;
    }

    public long getCreated_at() {
        return created_at;
    }
}
