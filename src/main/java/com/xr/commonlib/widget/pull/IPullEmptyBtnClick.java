/*
 * Callback for the button shown on the empty view, registered through setEmptyBtn.
 */
package com.xr.commonlib.widget.pull;

public interface IPullEmptyBtnClick {
    void onBtnClick();
}
