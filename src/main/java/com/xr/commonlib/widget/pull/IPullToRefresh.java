package com.xr.commonlib.widget.pull;

/**
 * Page numbers start at 1, and a refresh always restarts there.
 */
public interface IPullToRefresh {
    /**
     * 加载更多
     *
     * @param pageCount  每页数量
     * @param pageNumber 第几页
     */
    void onLoadMore(int pageCount, int pageNumber);

    /**
     * 重新加载
     *
     * @param pageCount 每页数量
     */
    void onRefresh(int pageCount);
}
