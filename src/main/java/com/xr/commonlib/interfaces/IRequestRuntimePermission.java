/*
 * Result of a permission request, matched by request code; a failure lists the denied permissions.
 */
package com.xr.commonlib.interfaces;

/**
 * 运行时权限申请结果
 */
public interface IRequestRuntimePermission {

    void onGranted(int requestCode);

    void onFailed(int requestCode, String[] deniedPermissions);
}
