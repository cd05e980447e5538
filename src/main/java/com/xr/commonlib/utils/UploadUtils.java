/*
 * Declares a utility class whose body is empty.
 */
package com.xr.commonlib.utils;

public class UploadUtils {
}
