/*
 * Switches a list page between its empty, error and content states. isShowBtn adds an optional
 * button with its click handler.
 */
package com.xr.commonlib.interfaces;

import com.xr.commonlib.bean.EmptyViewBean;
import com.xr.commonlib.widget.pull.IPullEmptyBtnClick;

/**
 * 列表空页面/错误页面
 */
public interface IEmptyView {

    void onEmpty();

    void onError();

    /**
     * 有数据，隐藏空页面
     */
    void onCorrect();

    void isShowBtn(boolean show, String btnText, IPullEmptyBtnClick click);

    void initEmptyConfig(EmptyViewBean emptyViewBean);
}
