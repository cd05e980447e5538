/*
 * Unlike the SDK's map view, this one handles no touches, so the map cannot be panned or zoomed by
 * gestures. It moves only when the app calls BaiduMap.setMapStatus, and each BaiduMap setter
 * redraws it.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/**
 * Stand-in for the Baidu map SDK's map view (stubs/lib). There are no tiles: it shows the state of
 * its {@link BaiduMap} plainly — the background by map type (normal beige, satellite dark green,
 * blank white), the overlays in Web Mercator around the map status centre at its zoom (polygons
 * filled and outlined, polylines in their colours, markers as their icons) and, when shown, my
 * location as a blue dot in its accuracy circle.
 */
public class MapView extends View {
    private static final double EARTH_RADIUS = 6371008.8;
    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaiduMap getMap() {
        return map;
    }

    // Nothing renders in the background, so there is nothing to pause, resume or release.
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int type = map.getMapType();
        canvas.drawColor(type == BaiduMap.MAP_TYPE_NORMAL ? 0xFFF2EFE9
                : type == BaiduMap.MAP_TYPE_SATELLITE ? 0xFF33472B : 0xFFFFFFFF);
        MapStatus status = map.getMapStatus();
        MyLocationData loc = map.getLocationData();
        LatLng centre = status.target != null ? status.target
                : loc != null ? new LatLng(loc.latitude, loc.longitude) : null;
        if (centre == null) {
            return;
        }
        double world = 256 * Math.pow(2, status.zoom);
        for (Overlay overlay : map.getOverlays()) {
            OverlayOptions o = overlay.getOptions();
            if (o instanceof PolygonOptions) {
                PolygonOptions p = (PolygonOptions) o;
                Path path = path(p.getPoints(), centre, world, true);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(p.getFillColor());
                canvas.drawPath(path, paint);
                if (p.getStroke() != null) {
                    stroke(p.getStroke().color, p.getStroke().strokeWidth);
                    canvas.drawPath(path, paint);
                }
            } else if (o instanceof PolylineOptions) {
                PolylineOptions p = (PolylineOptions) o;
                stroke(p.getColor(), 5);
                canvas.drawPath(path(p.getPoints(), centre, world, false), paint);
            } else if (o instanceof MarkerOptions) {
                MarkerOptions m = (MarkerOptions) o;
                if (m.getPosition() == null || m.getIcon() == null) continue;
                PointF pt = toScreen(m.getPosition(), centre, world);
                Drawable icon = getResources().getDrawable(m.getIcon().getResId(), null);
                int w = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : 48;
                int h = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : 48;
                icon.setBounds((int) pt.x - w / 2, (int) pt.y - h, (int) pt.x + w / 2, (int) pt.y);
                icon.draw(canvas);
            }
        }
        if (map.isMyLocationEnabled() && loc != null) {
            PointF pt = toScreen(new LatLng(loc.latitude, loc.longitude), centre, world);
            double metresPerPx = 2 * Math.PI * EARTH_RADIUS * Math.cos(Math.toRadians(loc.latitude)) / world;
            float dp = getResources().getDisplayMetrics().density;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0x331E88E5);
            canvas.drawCircle(pt.x, pt.y, (float) (loc.accuracy / metresPerPx), paint);
            paint.setColor(0xFFFFFFFF);
            canvas.drawCircle(pt.x, pt.y, 8 * dp, paint);
            paint.setColor(0xFF1E88E5);
            canvas.drawCircle(pt.x, pt.y, 6 * dp, paint);
        }
    }

    private void stroke(int color, float width) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(width);
        paint.setColor(color);
    }

    private Path path(List<LatLng> points, LatLng centre, double world, boolean close) {
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            PointF pt = toScreen(points.get(i), centre, world);
            if (i == 0) {
                path.moveTo(pt.x, pt.y);
            } else {
                path.lineTo(pt.x, pt.y);
            }
        }
        if (close) {
            path.close();
        }
        return path;
    }

    /** Web Mercator: 世界宽 world 像素, centre 在视图中心 */
    private PointF toScreen(LatLng p, LatLng centre, double world) {
        double x = (mercX(p.longitude) - mercX(centre.longitude)) * world;
        double y = (mercY(p.latitude) - mercY(centre.latitude)) * world;
        return new PointF((float) (getWidth() / 2.0 + x), (float) (getHeight() / 2.0 + y));
    }

    private static double mercX(double lon) {
        return (lon + 180) / 360;
    }

    private static double mercY(double lat) {
        double phi = Math.toRadians(lat);
        return (1 - Math.log(Math.tan(phi) + 1 / Math.cos(phi)) / Math.PI) / 2;
    }
}
