/*
 * One sign-in ranking row; rank, avatar, name and gold total are all strings, so sorting or
 * summing needs parsing.
 */
package com.xr.xinrui.bean.response;

/**
 * 签到排行
 */
public class IntegralRankInfo {

    private String num;//名次
    private String image;//头像
    private String username;
    private String total_gold;//累计金币

    public String getNum() {
        return num;
    }

    public String getImage() {
        return image;
    }

    public String getUsername() {
        return username;
    }

    public String getTotal_gold() {
        return total_gold;
    }
}
