/*
 * Declares the loading show and hide callbacks that every MVP view implements.
 */
package com.xr.commonlib.base.mvp;

public interface BaseView {
    void showLoading();

    void hideLoading();
}
