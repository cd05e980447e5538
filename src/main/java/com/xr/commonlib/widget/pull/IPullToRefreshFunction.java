/*
 * Commands a caller sends to a pull-to-refresh widget: report that a request succeeded, failed or
 * reached the last page, start a refresh or load more, and turn either gesture on or off.
 */
package com.xr.commonlib.widget.pull;

public interface IPullToRefreshFunction extends IPullNoMore {
    /**
     * 加载成功
     */
    void loadSuccess();

    /**
     * 加载失败
     */
    void loadFail();

    /**
     * 自动下拉刷新
     */
    void autoRefresh();

    /**
     * 自动加载更多
     */
    void autoLoadMore();

    /**
     * 改变刷新属性
     */
    void changeEnableRefresh(boolean enableRefresh);

    /**
     * 改变加载更多属性
     */
    void changeEnableLoadMore(boolean enableLoadMore);
}
