/*
 * Progress callback that passes the total size first and the bytes done so far second.
 */
package com.xr.commonlib.interfaces;

/**
 * 读写进度，单位字节
 */
public interface OnProgressListener {

    void onProgress(long total, long current);
}
