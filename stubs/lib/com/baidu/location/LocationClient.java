package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK's client (stubs/lib): a stand-in GPS receiver. Once started
 * it delivers a fix to its listeners at once and then every scan span (ms) of its option (only one
 * fix when the span is 0), until stopped. The fixes are taken in turn from the track file named by
 * the system property {@code xr.track} (default {@code stubs/gps-track.txt}, relative to the working
 * directory), staying on the last one. One fix a line: "lat,lon,alt" in degrees and metres, with
 * an optional fourth field, the number of satellites (0 when absent); blank lines and lines starting
 * with '#' are skipped. The heading is the bearing from the previous fix to this one (kept while
 * standing still); the accuracy radius is 0, the track being exact. Fixes are posted to the main
 * Looper (under Robolectric: idle the main looper, then idleFor the span for each next fix).
 */
public class LocationClient {
    private static final String TAG = "LocationClient";
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private List<double[]> track = new ArrayList<>();
    private int next;
    private double[] last;
    private float direction;
    private boolean started;

    private final Runnable fix = new Runnable() {
        @Override
        public void run() {
            deliver();
            if (started && option.getScanSpan() > 0) {
                handler.postDelayed(this, option.getScanSpan());
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        track = readTrack();
        handler.post(fix);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(fix);
    }

    private void deliver() {
        if (!started || track.isEmpty()) {
            return;
        }
        double[] p = track.get(Math.min(next++, track.size() - 1));
        if (last != null && (last[0] != p[0] || last[1] != p[1])) {
            direction = bearing(last, p);
        }
        last = p;
        BDLocation location = new BDLocation(p[0], p[1], p[2], 0f, direction, (int) p[3]);
        for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(location);
        }
    }

    /** 初始方位角(度, 正北为0, 顺时针) */
    private static float bearing(double[] a, double[] b) {
        double f1 = Math.toRadians(a[0]), f2 = Math.toRadians(b[0]), dl = Math.toRadians(b[1] - a[1]);
        double y = Math.sin(dl) * Math.cos(f2);
        double x = Math.cos(f1) * Math.sin(f2) - Math.sin(f1) * Math.cos(f2) * Math.cos(dl);
        return (float) ((Math.toDegrees(Math.atan2(y, x)) + 360) % 360);
    }

    private static List<double[]> readTrack() {
        List<double[]> list = new ArrayList<>();
        String path = System.getProperty("xr.track", "stubs/gps-track.txt");
        try {
            for (String line : Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8)) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] parts = line.split("\\s*,\\s*");
                if (parts.length < 3) {
                    throw new IllegalArgumentException("fix needs lat,lon,alt: " + line);
                }
                list.add(new double[]{Double.parseDouble(parts[0]), Double.parseDouble(parts[1]),
                        Double.parseDouble(parts[2]), parts.length > 3 ? Integer.parseInt(parts[3]) : 0});
            }
        } catch (IOException e) {
            Log.w(TAG, "no track: " + e);
        }
        return list;
    }
}
