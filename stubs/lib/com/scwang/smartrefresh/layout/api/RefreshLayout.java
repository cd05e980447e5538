package com.scwang.smartrefresh.layout.api;

/**
 * Stand-in for the RefreshLayout interface of SmartRefreshLayout 1.x (no registry serves it):
 * what a refresh or load-more listener is handed, so it can end the request it was asked for.
 */
public interface RefreshLayout {

    /**
     * Ends a running refresh; the layout takes new pulls again.
     */
    void finishRefresh();

    /**
     * Ends a running load more; the layout takes new pulls again.
     */
    void finishLoadMore();
}
