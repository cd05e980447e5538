/*
 * Receives the user's choice in the update dialog: update now or skip.
 */
package com.xr.commonlib.interfaces;

/**
 * 版本更新弹框点击
 */
public interface OnAppUpdateClickListener {

    void onUpdate();

    void onDoNotUpdate();
}
