// Stand-in for the Baidu map SDK, which cannot be had here: lets the app's code run.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws its map's polylines as plain lines and its markers and my-location point as dots, all
 * points fitted linearly to the view bounds (no base map). A tap near a marker goes to the map's
 * marker click listener.
 */
public class MapView extends View {
    private static final float PAD = 32f;
    private static final float DOT = 12f;
    private static final float TAP_RADIUS = 48f;

    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private double minLat, minLng, spanLat, spanLng;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onResume() {
        invalidate();
    }

    public void onPause() {
        // Nothing draws while hidden.
    }

    public void onDestroy() {
        map.getOverlays().clear();
    }

    /** Sets the linear fit from every point on the map. */
    private void fit() {
        List<LatLng> points = new ArrayList<>();
        for (Overlay o : map.getOverlays()) {
            if (o instanceof Polyline) {
                points.addAll(((Polyline) o).getPoints());
            } else if (o instanceof Marker) {
                points.add(((Marker) o).getPosition());
            }
        }
        LatLng me = map.myLocation();
        if (me != null) {
            points.add(me);
        }
        double maxLat = 0, maxLng = 0;
        for (int i = 0; i < points.size(); i++) {
            LatLng p = points.get(i);
            minLat = i == 0 ? p.latitude : Math.min(minLat, p.latitude);
            maxLat = i == 0 ? p.latitude : Math.max(maxLat, p.latitude);
            minLng = i == 0 ? p.longitude : Math.min(minLng, p.longitude);
            maxLng = i == 0 ? p.longitude : Math.max(maxLng, p.longitude);
        }
        spanLat = maxLat - minLat;
        spanLng = maxLng - minLng;
    }

    private float x(LatLng p) {
        return spanLng == 0 ? getWidth() / 2f
                : PAD + (float) ((p.longitude - minLng) / spanLng) * (getWidth() - 2 * PAD);
    }

    private float y(LatLng p) {
        return spanLat == 0 ? getHeight() / 2f
                : getHeight() - PAD - (float) ((p.latitude - minLat) / spanLat) * (getHeight() - 2 * PAD);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Every draw refits the view to all points, so there is no camera: unlike the Baidu
        // MapView, which the user can zoom and pan, this view always frames everything.
        fit();
        List<Overlay> overlays = new ArrayList<>(map.getOverlays());
        overlays.sort((a, b) -> Integer.compare(a.getZIndex(), b.getZIndex()));
        for (Overlay o : overlays) {
            if (o instanceof Polyline) {
                Polyline line = (Polyline) o;
                List<LatLng> pts = line.getPoints();
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(line.getColor());
                paint.setStrokeWidth(line.getWidth());
                for (int i = 1; i < pts.size(); i++) {
                    canvas.drawLine(x(pts.get(i - 1)), y(pts.get(i - 1)), x(pts.get(i)), y(pts.get(i)), paint);
                }
            } else if (o instanceof Marker) {
                LatLng p = ((Marker) o).getPosition();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.RED);
                canvas.drawCircle(x(p), y(p), DOT, paint);
            }
        }
        LatLng me = map.myLocation();
        if (me != null) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.BLUE);
            canvas.drawCircle(x(me), y(me), DOT, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the lift of a touch is looked at and every event is consumed, so there are none of
        // the drag or pinch gestures the Baidu map handles.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            fit();
            Marker hit = null;
            double best = TAP_RADIUS;
            for (Overlay o : map.getOverlays()) {
                if (o instanceof Marker) {
                    LatLng p = ((Marker) o).getPosition();
                    double d = Math.hypot(x(p) - event.getX(), y(p) - event.getY());
                    if (d <= best) {
                        best = d;
                        hit = (Marker) o;
                    }
                }
            }
            if (hit != null) {
                map.performMarkerClick(hit);
            }
        }
        return true;
    }
}
