/*
 * Callback that tells a paged list no further pages exist.
 */
package com.xr.commonlib.widget.pull;

public interface IPullNoMore {
    /**
     * 改变没有更多的方法
     */
    void noMore();
}
