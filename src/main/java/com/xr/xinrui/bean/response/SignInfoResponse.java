/*
 * Carries a sign-in status reply: gold figures and the ranking flag as strings, the sign flag and
 * day count as ints, and two lists of goods and ranking entries. Only accessors are present, with
 * no logic between fields.
 */
package com.xr.xinrui.bean.response;

import java.util.List;

public class SignInfoResponse {

    private String balance_gold;
    private String gold_num;
    private String is_ranking;
    /**
     * Both lists are stored and returned by reference, so a caller that changes the returned list
     * changes this object's list; they stay null until a setter runs.
     */
    private List<ProjectInfo> goods_list ;
    private List<IntegralRankInfo> ranking_list ;

    /**
     * The sign flag and day count are ints and default to 0 when never set, while the ranking flag
     * beside them is a String, so the two flags are compared differently.
     */
    private int is_sign;
    private int days_num;
    private String total_gold;

    public String getBalance_gold() {
        return balance_gold;
    }

    public void setBalance_gold(String balance_gold) {
        this.balance_gold = balance_gold;
    }

    public String getGold_num() {
        return gold_num;
    }

    public void setGold_num(String gold_num) {
        this.gold_num = gold_num;
    }

    public String getIs_ranking() {
        return is_ranking;
    }

    public void setIs_ranking(String is_ranking) {
        this.is_ranking = is_ranking;
    }

    public List<ProjectInfo> getGoods_list() {
        return goods_list;
    }

    public void setGoods_list(List<ProjectInfo> goods_list) {
        this.goods_list = goods_list;
    }

    public List<IntegralRankInfo> getRanking_list() {
        return ranking_list;
    }

    public void setRanking_list(List<IntegralRankInfo> ranking_list) {
        this.ranking_list = ranking_list;
    }

    public int getIs_sign() {
        return is_sign;
    }

    public void setIs_sign(int is_sign) {
        this.is_sign = is_sign;
    }

    public int getDays_num() {
        return days_num;
    }

    public void setDays_num(int days_num) {
        this.days_num = days_num;
    }

    public String getTotal_gold() {
        return total_gold;
    }

    public void setTotal_gold(String total_gold) {
        this.total_gold = total_gold;
    }
}
