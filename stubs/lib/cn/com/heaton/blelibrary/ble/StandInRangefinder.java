package cn.com.heaton.blelibrary.ble;

import android.util.Log;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in laser rangefinder (stubs/lib), the one device the stand-in {@link Ble} link finds. It
 * advertises the name "Rxiry" and speaks the text protocol the app parses (BluetoothUtils,
 * BleResultModeBean, BleStatusBean):
 * <ul>
 * <li>"$DM:n" selects mode n (1 VD+ML, 2 HD+ML, 3 HT, 4 HD+HT, 5 HD+SD, 6 VD, 7 SD+ML, 8 AZ) and
 * "$DU:n" the distance unit (1 metres "M", 2 yards "Y"); both answer with a status frame
 * "$XRPT,PS,&lt;0 horizontal|1 height&gt;,&lt;0 m|1 yd&gt;,0,0\r\n" (one value, as the app needs).</li>
 * <li>"$ST:" takes the next reading and answers with a result frame of the mode's layout:
 * "$XRPT,HV|ML,HD,VD,SD,unit,INC,D,AZ,D,*CK\r\n" or "$XRPT,HT,height,unit,*CK\r\n", where CK is the
 * XOR of the UTF-8 bytes between '$' and '*' in two hex digits. A distance of 100 or more (not
 * negative) keeps the field's two integer places by putting its tens and above in one character
 * ('0' + n / 10; 102.35 is sent as ":2.35"), the overflow digit the app decodes.</li>
 * <li>Two-point modes (1, 2, 7): the first trigger reports point 1; the second reports point 2 and
 * at once a third frame with the line between the points (horizontal and vertical distance, slope
 * distance, its inclination and azimuth), computed from the two readings; its vertical distance is
 * point 1's height above point 2, so a high point measured first, as the app asks, gives a positive
 * height. Modes 1, 2, 4 and 7 are
 * sequences on the device: the app triggers once more after taking the result, and that trigger
 * only starts the next sequence (no reading, no frame).</li>
 * </ul>
 * Readings come from the file named by the system property {@code xr.readings} (default
 * {@code stubs/rangefinder-readings.txt}, relative to the working directory), read again at each
 * trigger and used in turn, round and round. One reading a line: "HD,VD,SD,INC,AZ" (metres,
 * degrees; commas or spaces), or one number, a height. Blank lines and lines starting with '#' are
 * skipped. A height given in a distance mode reads as straight up (HD 0, INC ±90).
 */
public class StandInRangefinder {
    private static final String TAG = "StandInRangefinder";
    public static final String NAME = "Rxiry";
    public static final String ADDRESS = "52:58:49:52:59:01";
    private static final double YARD = 0.9144;

    private int mode = 5;
    private boolean yards;
    private int next;
    private double[] firstPoint;
    private boolean sequenceDone;

    /** 广播数据: Complete Local Name */
    public byte[] advertisement() {
        byte[] name = NAME.getBytes(StandardCharsets.UTF_8);
        byte[] record = new byte[name.length + 2];
        record[0] = (byte) (name.length + 1);
        record[1] = 0x09;
        System.arraycopy(name, 0, record, 2, name.length);
        return record;
    }

    /** 接收指令, 返回要通知的帧 */
    public List<String> onCommand(String command) {
        List<String> frames = new ArrayList<>();
        command = command.trim();
        if (command.startsWith("$DM:")) {
            int m = parseInt(command.substring(4));
            if (m >= 1 && m <= 8) {
                mode = m;
                firstPoint = null;
                sequenceDone = false;
                frames.add(statusFrame());
            }
        } else if (command.startsWith("$DU:")) {
            int u = parseInt(command.substring(4));
            if (u == 1 || u == 2) {
                yards = u == 2;
                frames.add(statusFrame());
            }
        } else if (command.startsWith("$ST:")) {
            measure(frames);
        }
        return frames;
    }

    private void measure(List<String> frames) {
        boolean sequence = mode == 1 || mode == 2 || mode == 4 || mode == 7;
        if (sequence && sequenceDone) {
            sequenceDone = false;
            return;
        }
        double[] r = nextReading();
        if (r == null) {
            return;
        }
        if (mode == 3 || mode == 4) {
            frames.add(heightFrame(r[1]));
            sequenceDone = mode == 4;
        } else if (sequence) {
            frames.add(distanceFrame("ML", r));
            if (firstPoint == null) {
                firstPoint = r;
            } else {
                frames.add(distanceFrame("ML", missingLine(firstPoint, r)));
                firstPoint = null;
                sequenceDone = true;
            }
        } else {
            frames.add(distanceFrame("HV", r));
        }
    }

    /** 两点间的连线: 以方位角和水平距离定出两点的平面位置 */
    private static double[] missingLine(double[] a, double[] b) {
        double dx = b[0] * Math.cos(Math.toRadians(b[4])) - a[0] * Math.cos(Math.toRadians(a[4]));
        double dy = b[0] * Math.sin(Math.toRadians(b[4])) - a[0] * Math.sin(Math.toRadians(a[4]));
        double hd = Math.hypot(dx, dy);
        double vd = a[1] - b[1];
        return new double[]{hd, vd, Math.hypot(hd, vd), Math.toDegrees(Math.atan2(vd, hd)),
                Math.toDegrees(Math.atan2(dy, dx))};
    }

    private double[] nextReading() {
        String path = System.getProperty("xr.readings", "stubs/rangefinder-readings.txt");
        List<String> lines = new ArrayList<>();
        try {
            for (String line : Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8)) {
                line = line.trim();
                if (!line.isEmpty() && !line.startsWith("#")) {
                    lines.add(line);
                }
            }
        } catch (IOException e) {
            Log.w(TAG, "no readings: " + e);
        }
        if (lines.isEmpty()) {
            return null;
        }
        String line = lines.get(next++ % lines.size());
        String[] parts = line.split("[,\\s]+");
        if (parts.length == 1) {
            double h = Double.parseDouble(parts[0]);
            return new double[]{0, h, Math.abs(h), h < 0 ? -90 : 90, 0};
        }
        if (parts.length != 5) {
            throw new IllegalArgumentException("reading needs HD,VD,SD,INC,AZ or one height: " + line);
        }
        double[] r = new double[5];
        for (int i = 0; i < 5; i++) {
            r[i] = Double.parseDouble(parts[i]);
        }
        return r;
    }

    private String statusFrame() {
        return "$XRPT,PS," + (mode == 3 || mode == 4 ? 1 : 0) + "," + (yards ? 1 : 0) + ",0,0\r\n";
    }

    private String distanceFrame(String tag, double[] r) {
        return frame("XRPT," + tag + "," + distance(r[0]) + "," + distance(r[1]) + "," + distance(r[2]) + ","
                + unit() + "," + angle(r[3]) + ",D," + angle((r[4] % 360 + 360) % 360) + ",D,");
    }

    private String heightFrame(double height) {
        return frame("XRPT,HT," + distance(height) + "," + unit() + ",");
    }

    private static String frame(String body) {
        int ck = 0;
        for (byte b : body.getBytes(StandardCharsets.UTF_8)) {
            ck ^= b & 0xFF;
        }
        return "$" + body + String.format(Locale.US, "*%02X\r\n", ck);
    }

    private String unit() {
        return yards ? "Y" : "M";
    }

    private String distance(double metres) {
        String s = String.format(Locale.US, "%.2f", metres / (yards ? YARD : 1));
        int dot = s.indexOf('.');
        int whole = Integer.parseInt(s.substring(0, dot));
        if (whole < 100) {
            return s;
        }
        return (char) ('0' + whole / 10) + String.valueOf(whole % 10) + s.substring(dot);
    }

    private static String angle(double degrees) {
        // The app strips leading zeros, so a bare "0" would become empty: always one decimal,
        // and never "-0.0".
        return String.format(Locale.US, "%.1f", Math.abs(degrees) < 0.05 ? 0.0 : degrees);
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
