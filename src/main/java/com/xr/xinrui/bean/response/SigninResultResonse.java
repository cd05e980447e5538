/*
 * Holds the outcome of one sign-in action as three string values with plain accessors.
 */
package com.xr.xinrui.bean.response;

public class SigninResultResonse {


    /**
     * balance_gold : 0
     * total_gold : 0
     * days_num : 0
     */

    private String balance_gold;
    private String total_gold;
    /**
     * The day count is a String here but an int in SignInfoResponse, so copying it between the two
     * needs a parse.
     */
    private String days_num;

    public String getBalance_gold() {
        return balance_gold;
    }

    public void setBalance_gold(String balance_gold) {
        this.balance_gold = balance_gold;
    }

    public String getTotal_gold() {
        return total_gold;
    }

    public void setTotal_gold(String total_gold) {
        this.total_gold = total_gold;
    }

    public String getDays_num() {
        return days_num;
    }

    public void setDays_num(String days_num) {
        this.days_num = days_num;
    }
}
