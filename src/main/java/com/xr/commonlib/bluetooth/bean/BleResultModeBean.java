/*
 * Turns one comma-separated device record into display strings. The constructor keeps the raw text
 * and runs parseStatus, which first fills empty fields with "0" through filterArray. It then picks
 * a layout by substring: records with "HV" or "ML" fill the eleven-field layout, records with "HT"
 * or "HDHT" fill the five-field height layout, and anything else leaves all fields null. The
 * getters normalise on read: distance and height values whose text is not a plain number get their
 * first character decoded, slope and azimuth lose leading zeros, and the unit code "D" becomes a
 * degree sign.
 */
package com.xr.commonlib.bluetooth.bean;

import android.text.TextUtils;

import com.xr.commonlib.bluetooth.config.BleDataConfig;

import java.util.regex.Pattern;

/**
 * 返回结果bean
 */
public class BleResultModeBean {

    /**
     * Holds the record exactly as passed in, and getSourceStr returns it even when no known mode
     * matched.
     */
    private String sourceStr;

    public BleResultModeBean(String sourceStr) {
        this.sourceStr = sourceStr;
        parseStatus(sourceStr);
    }

    /**
     * 水平距离
     */
    private String HD;

    /**
     * A value that already passes isNumber is returned as is. Otherwise the first character's code
     * minus 48 replaces that character, so ":2.35" (':' is 58) becomes "102.35" and "5x" stays
     * "5x". A null or empty value passes through unchanged.
     */
    public String getHD() {
        if (!isNumber(HD)) {//不是数字类型，转码
            if (TextUtils.isEmpty(HD)) {//空字符串
                return HD;
            }
            int data = Integer.parseInt(stringToAscii(HD.substring(0, 1))) - 48;
            return data + HD.substring(1, HD.length());
        }
        return HD;
    }

    /**
     * 竖直距离
     */
    private String VD;

    /**
     * Same decoding as getHD, applied to VD.
     */
    public String getVD() {
        if (!isNumber(VD)) {
            if (TextUtils.isEmpty(VD)) {
                return VD;
            }
            int data = Integer.parseInt(stringToAscii(VD.substring(0, 1))) - 48;
            return data + VD.substring(1, VD.length());
        }
        return VD;
    }

    /**
     * 斜距
     */
    private String SD;

    /**
     * Same decoding as getHD, applied to SD.
     */
    public String getSD() {
        if (!isNumber(SD)) {
            if (TextUtils.isEmpty(SD)) {
                return SD;
            }
            int data = Integer.parseInt(stringToAscii(SD.substring(0, 1))) - 48;
            return data + SD.substring(1, SD.length());
        }
        return SD;
    }

    /**
     * 距离单位
     */
    private String DUnit;

    public String getDUnit() {
        return DUnit;
    }

    /**
     * 坡度值
     */
    private String INC;

    public String getINC() {
        if (TextUtils.isEmpty(INC))
            return INC;
        // Leading zeros are stripped after the sign while a digit follows, and a bare leading dot
        // gets a zero back. For example "-005.20" becomes "-5.20", "000.89" "0.89" and "000" "0".
        if (INC.charAt(0) == '-') {//负角度
            // The lookahead keeps one zero when a dot follows, so the fix below only matters when
            // a dot came straight after the sign in the raw value, as "-.89" becoming "-0.89".
            String data = "-" + INC.substring(1, INC.length()).replaceAll("^[0]+(?=\\d)", "");
            if (data.startsWith("-.")) {//-.89
                data = "-0" + data.substring(1, data.length());
            }
            return data;
        } else {
            String s = INC.replaceAll("^[0]+(?=\\d)", "");
            if (s.startsWith(".")) {//.89 0.89
                s = "0" + s;
            }
            return s;
        }
    }

    /**
     * 坡度单位
     */
    private String INCUnit;

    /**
     * Only the code "D" maps to a degree sign; every other value, including null, is shown as a
     * percent sign.
     */
    public String getINCUnit() {
        if ("D".equals(INCUnit)) {
            return "°";
        } else {
            return "%";
        }
    }

    /**
     * 磁方位角（顶端区域极角）
     */
    private String AZ;

    /**
     * Same sign handling and zero stripping as getINC, so "-010.5" becomes "-10.5" and "0350"
     * becomes "350"; null or empty is returned unchanged.
     */
    public String getAZ() {
        if (!TextUtils.isEmpty(AZ)) {
            if (AZ.charAt(0) == '-') {
                String data = "-" + AZ.substring(1, AZ.length()).replaceAll("^[0]+(?=\\d)", "");
                if (data.startsWith("-.")) {//-.89
                    data = "-0" + data.substring(1, data.length());
                }
                return data;
            } else {
                String s = AZ.replaceAll("^[0]+(?=\\d)", "");
                if (s.startsWith(".")) {//.89 0.89
                    s = "0" + s;
                }
                return s;
            }
        }
        return AZ;
    }

    /**
     * 磁方位角（顶端区域极角）单位
     */
    private String AZUnit;

    /**
     * "D" becomes a degree sign, but unlike getINCUnit any other code, including null, is returned
     * as received.
     */
    public String getAZUnit() {
        if ("D".equals(AZUnit)) {
            return "°";
        } else {
            return AZUnit;
        }
    }

    /**
     * 校验码
     */
    private String CHK;

    public String getCHK() {
        return CHK;
    }

    /**
     * 高度数据
     */
    private String HT;

    /**
     * Same decoding as getHD, applied to HT.
     */
    public String getHT() {
        if (!isNumber(HT)) {
            if (TextUtils.isEmpty(HT)) {
                return HT;
            }
            int data = Integer.parseInt(stringToAscii(HT.substring(0, 1))) - 48;
            return data + HT.substring(1, HT.length());
        }
        return HT;
    }

    /**
     * 高度单位
     */
    private String HTUnit;

    public String getHTUnit() {
        return HTUnit;
    }

    public String getSourceStr() {
        return sourceStr;
    }

    /**
     * 分解原始数据
     */
    private void parseStatus(String source) {
        if (TextUtils.isEmpty(source))
            return;
        String[] split = filterArray(source);
        // "HV" and "ML" records share one layout: index 0 is the head, 1 the mode and 2 to 10 the
        // nine values. This is a plain substring test on the whole record, so this branch wins
        // when tokens of both kinds occur. Height records have index 2 as value, 3 as unit and 4
        // as check, so they need at least five fields.
        if (source.contains(BleDataConfig.HOR_MODE)
                || source.contains(BleDataConfig.SPACE_MODE)) {
            //水平模式
            //0 为$XRPT  1为 HV
            HD = split[2];
            VD = split[3];
            SD = split[4];
            DUnit = split[5];
            INC = split[6];
            INCUnit = split[7];
            AZ = split[8];
            AZUnit = split[9];
            CHK = split[10];
        } else if (source.contains(BleDataConfig.HEIGHT_HT_MODE)
                || source.contains(BleDataConfig.HEIGHT_HDHT_MODE)) {
            //高度模式
            HT = split[2];
            HTUnit = split[3];
            CHK = split[4];
        }
    }

    /**
     * 空数据处理
     */
    private String[] filterArray(String source) {
        // Each pair of adjacent commas gets a '0' between them so split keeps every field at its
        // index; "$XRPT,HT,,M,7" becomes "$XRPT,HT,0,M,7". A blank field caused by a final comma
        // gets nothing, and split drops it. Copying the first character before the loop needs a
        // non-empty source, which parseStatus checks.
        char[] charArray = source.toCharArray();
        // 两个相邻逗号之间(空字段)插入 0, 字段个数不变
        StringBuilder builder = new StringBuilder().append(charArray[0]);
        for (int i = 1; i < charArray.length; i++) {
            if (',' == charArray[i]
                    && ',' == charArray[i - 1]) {
                builder.append('0');
            }
            builder.append(charArray[i]);
        }
        return builder.toString().split(",");
    }

    @Override
    public String toString() {
        return "BleResultModeBean{" +
                "HD='" + HD + '\'' +
                ", VD='" + VD + '\'' +
                ", SD='" + SD + '\'' +
                ", DUnit='" + DUnit + '\'' +
                ", INC='" + INC + '\'' +
                ", INCUnit='" + INCUnit + '\'' +
                ", AZ='" + AZ + '\'' +
                ", AZUnit='" + AZUnit + '\'' +
                ", CHK='" + CHK + '\'' +
                ", HT='" + HT + '\'' +
                ", HTUnit='" + HTUnit + '\'' +
                '}';
    }

    /**
     * 判断是否是字符数字
     * ^-?\\d+(\\.\\d+)?$  数字类型
     */
    public static boolean isNumber(String str) {
        if (str == null) {
            return false;
        }
        // The pattern is compiled on every call. It accepts an optional minus, digits, then
        // optionally a dot followed by at least one digit: "-12.5" and "7" match, while "12.",
        // ".5", "+3" and "" do not.
        Pattern pattern = Pattern.compile("^-?\\d+(\\.\\d+)?$");
        return pattern.matcher(str).matches();
    }

    /**
     * 字符串转ASCII码
     *
     * @param str 需要转换的字符串
     * @return ascii码字符串
     */
    public static String stringToAscii(String str) {
        // Writes each char's numeric code in decimal, separated by commas, so "AB" gives "65,66"
        // and "" gives "". For the single characters the getters pass, the result is one number
        // that Integer.parseInt accepts.
        StringBuffer sb = new StringBuffer();
        char[] chars = str.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (i != chars.length - 1) {
                sb.append((int) chars[i]).append(",");
            } else {
                sb.append((int) chars[i]);
            }
        }
        return sb.toString();
    }
}
