package com.xr.commonlib.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Exact decimal arithmetic on doubles (no binary rounding noise such as 0.1 + 0.2), returned as
 * text ready for display.
 */
public class ArithUtil {

    /**
     * 减法
     */
    public static String sub(double v1, double v2) {
        return String.valueOf(decimal(v1).subtract(decimal(v2)).doubleValue());
    }

    /**
     * 乘法
     */
    public static String mul(double v1, double v2) {
        return String.valueOf(decimal(v1).multiply(decimal(v2)).doubleValue());
    }

    /**
     * 除法，保留scale位小数，四舍五入
     */
    public static String div(double v1, double v2, int scale) {
        return decimal(v1).divide(decimal(v2), scale, RoundingMode.HALF_UP).toPlainString();
    }

    private static BigDecimal decimal(double v) {
        return new BigDecimal(Double.toString(v));
    }
}
