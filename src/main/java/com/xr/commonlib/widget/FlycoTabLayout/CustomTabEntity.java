/*
 * Supplies each CommonTabLayout tab's title and its selected and unselected icon resource ids.
 */
package com.xr.commonlib.widget.FlycoTabLayout;

/**
 * 底部Tab：标题和选中/未选中图标
 */
public interface CustomTabEntity {

    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
