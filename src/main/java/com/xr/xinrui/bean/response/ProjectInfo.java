/*
 * One redeemable goods item; id, name, image and coin price are strings, and state is an int flag.
 */
package com.xr.xinrui.bean.response;

/**
 * 可兑换商品
 */
public class ProjectInfo {

    private String id;
    private String name;
    private String image;
    private String money;//所需金币
    private int state;//1 可兑换

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getMoney() {
        return money;
    }

    public int getState() {
        return state;
    }
}
