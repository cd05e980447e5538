/*
 * DownloadAPKManager calls these on the UI thread, after opening the installer or after a failed
 * download.
 */
package com.xr.commonlib.interfaces;

/**
 * 安装包下载结果
 */
public interface DownloadAPKStatusListener {

    void onSuccessful();

    void onFailed();
}
