/*
 * Stand-in for Baidu's map view (a map renderer, which can't be had here): a plain grid with a
 * marker in the middle and the marked point's coordinates written under it.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Locale;

public class MapView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String label = "";

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * Baidu's MapView has no such method; points are marked there through overlays added to its
     * map.
     */
    public void setMarker(double latitude, double longitude, String title) {
        label = String.format(Locale.US, "%s (%.4f, %.4f)", title == null ? "" : title, latitude, longitude);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xFFE8F0E0);
        paint.setColor(0xFFC8D4C0);
        float step = 40 * getResources().getDisplayMetrics().density;
        for (float x = 0; x < getWidth(); x += step) {
            canvas.drawLine(x, 0, x, getHeight(), paint);
        }
        for (float y = 0; y < getHeight(); y += step) {
            canvas.drawLine(0, y, getWidth(), y, paint);
        }
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        paint.setColor(Color.RED);
        canvas.drawCircle(cx, cy, step / 4, paint);
        paint.setColor(Color.BLACK);
        canvas.drawText(label, cx, cy + step, paint);
    }
}
