/*
 * Null-tolerant emptiness test, so callers need no separate null check.
 */
package com.xr.commonlib.utils;

import java.util.List;

public class ListUtils {

    /**
     * null或没有元素
     */
    public static boolean isEmpty(List list) {
        return list == null || list.isEmpty();
    }
}
