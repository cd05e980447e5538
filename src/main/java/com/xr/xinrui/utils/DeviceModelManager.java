/*
 * Holds the device model in a process-wide singleton and maps it to the list of integer type codes
 * that model supports. Callers set the model string, which must exactly match one of the MODE_
 * constants, before asking for the supported list. Until then the model is the empty string and
 * the list is empty.
 */
package com.xr.xinrui.utils;

import java.util.Arrays;
import java.util.List;

public class DeviceModelManager {
    public static final String MODE_X1200PRO = "X1200PRO";
    public static final String MODE_X1600PRO = "X1600PRO";
    public static final String MODE_XR850 = "XR850";
    public static final String MODE_XR1200 = "XR1200";
    public static final String MODE_XR1800C = "XR1800C";
    public static final String MODE_XR2000 = "XR2000";

    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static DeviceModelManager insatance = new DeviceModelManager();

    public static final Integer[] XR850_SUPPORT_TYPES = {};
    public static final Integer[] XR1200_SUPPORT_TYPES = {0, 1, 2, 3, 4, 5, 6, 8, 9, 12, 13};
    public static final Integer[] XR1800C_SUPPORT_TYPES = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19};
    public static final Integer[] XR2000_SUPPORT_TYPES = {0, 1, 2, 3, 4, 5, 6, 8, 9, 12, 13};
    public static final Integer[] X1200PRO_SUPPORT_TYPES = {0, 12, 13};
    public static final Integer[] X1600PRO_SUPPORT_TYPES = {0, 12, 13};
    private String deviceModel = "";

    private DeviceModelManager() {
    }

    public static DeviceModelManager getInstance() {
        return insatance;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public List<Integer> getSupportModeList() {
        // An unknown model reaches default and keeps this empty array, so no type is supported.
        Integer[] supportTypes = new Integer[0];
        // deviceModel must not be null, because a switch on a null String throws
        // NullPointerException. Matching is case-sensitive, so "xr1200" falls through to default.
        switch (deviceModel) {
            case MODE_XR850:
                supportTypes = XR850_SUPPORT_TYPES;
                break;
            case MODE_XR1200:
                supportTypes = XR1200_SUPPORT_TYPES;
                break;
            case MODE_XR1800C:
                supportTypes = XR1800C_SUPPORT_TYPES;
                break;
            case MODE_XR2000:
                supportTypes = XR2000_SUPPORT_TYPES;
                break;
            case MODE_X1200PRO:
                supportTypes = X1200PRO_SUPPORT_TYPES;
                break;
            case MODE_X1600PRO:
                supportTypes = X1600PRO_SUPPORT_TYPES;
                break;
            default:
                break;
        }
        // Arrays.asList returns a fixed-size view backed by the public static array. Calling add
        // or remove on it throws UnsupportedOperationException, and set would change that model's
        // table for every caller.
        return Arrays.asList(supportTypes);
    }

}
