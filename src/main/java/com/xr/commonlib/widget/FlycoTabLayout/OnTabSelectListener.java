/*
 * Receives CommonTabLayout's tab taps with the tapped tab's zero-based position.
 */
package com.xr.commonlib.widget.FlycoTabLayout;

public interface OnTabSelectListener {

    void onTabSelect(int position);

    /**
     * 点击当前已选中的Tab
     */
    void onTabReselect(int position);
}
