/*
 * Holds one tab's title plus its selected and unselected icon ids. All three are set once in the
 * constructor and returned unchanged through the CustomTabEntity getters that a tab layout reads.
 */
package com.xr.xinrui.bean;

import com.xr.commonlib.widget.FlycoTabLayout.CustomTabEntity;

public class CommonBottomTabEntity implements CustomTabEntity {

    private String mTitle;
    private int mSelectId;
    private int mUnSelectId;

    public CommonBottomTabEntity(String mTitle, int mSelectId, int mUnSelectId) {
        this.mTitle = mTitle;
        this.mSelectId = mSelectId;
        this.mUnSelectId = mUnSelectId;
    }

    @Override
    public String getTabTitle() {
        return mTitle;
    }

    @Override
    public int getTabSelectedIcon() {
        return mSelectId;
    }

    @Override
    public int getTabUnselectedIcon() {
        return mUnSelectId;
    }
}
