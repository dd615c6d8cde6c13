/*
 * A transparent image overlay that draws red markers at a movable centre point: a stroked ring, a
 * crosshair, a small dot and a freehand path, chosen by comparing mode with four int constants.
 * moveTo and lineTo store touch points shifted up by offset, and onDraw reads the path, centre and
 * sizes that callers have set. All sizes are density-scaled pixels. With density 2, offset is 200
 * px, the ring radius 66 px and each crosshair arm 66 px.
 */
package com.belnorio.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class BrushView extends ImageView {
    public Path path;
    public float centerX;
    public float centerY;
    public float armLength;
    public float ringRadius;
    public float dotRadius;
    /**
     * Final, so it is fixed at construction. The dot-mode crosshair uses it instead of offset, so
     * that crosshair sits 66 rather than 100 density units above the centre.
     */
    public final float lowerOffset;
    public float offset;
    public int alpha;
    public float density ;
    public int idleMode = 0;
    public int ringMode = 1;
    public int pathMode = 3;
    public int dotMode = 2;
    /**
     * Starts in ring mode. While offset is positive, any value other than the four constants draws
     * only the dot.
     */
    public int mode = ringMode;
    public DisplayMetrics displayMetrics;

    public BrushView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        displayMetrics = getResources().getDisplayMetrics();
        alpha = 200;
        // density is still 0 here, so the centre starts at the origin
        centerX = density*166;
        centerY = density*200;
        density = displayMetrics.density;
        armLength = density*33;
        path = new Path();
        offset = density*100;
        dotRadius = density*3;
        lowerOffset = density*66;
        ringRadius = density*33;
    }

    public void lineTo(float px, float py) {
        // The stored y is shifted up by offset, so the stroke appears above the touch point. With
        // offset 200 px, a touch at y 500 is recorded at 300.
        path.lineTo(px, py - offset);
    }

    public void moveTo(float px, float py) {
        // Clearing first means each moveTo begins a new stroke and discards the previous one.
        path.reset();
        path.moveTo(px, py - offset);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // Idle mode returns before any marker is drawn. Drawing transparent with the default blend
        // leaves the image from super.onDraw as it was.
        if (mode == idleMode) {
            canvas.drawColor(Color.TRANSPARENT);
            return;
        }
        if (mode == pathMode) {
            Paint paint = new Paint();
            paint.setColor(Color.argb(alpha, 255, 0, 0));
            paint.setStrokeWidth(density*3);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(path, paint);
        }
        // The dot marks the real centre point. Since offset is positive after construction on any
        // real density, the dot is also drawn in ring and path modes, not only in dot mode.
        if (offset > 0 || mode == dotMode) {
            Paint paint = new Paint();
            paint.setColor(Color.argb(alpha, 255, 0, 0));
            paint.setAntiAlias(true);
            canvas.drawCircle(centerX, centerY, dotRadius, paint);
        }
        if (mode == ringMode) {
            Paint paint = new Paint();
            paint.setColor(Color.argb(alpha, 255, 0, 0));
            paint.setAntiAlias(true);
            paint.setStrokeWidth(density*3);
            paint.setStyle(Paint.Style.STROKE);
            // The ring is centred offset above the dot, so both stay visible.
            canvas.drawCircle(centerX, centerY - offset, ringRadius, paint);
        } else if (mode == pathMode) {
            Paint paint = new Paint();
            paint.setColor(Color.argb(alpha, 255, 0, 0));
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(density*4);
            paint.setAntiAlias(true);
            // The second stroke width replaces the first, so the crosshair lines are one density
            // unit wide.
            paint.setStrokeWidth(density*1);
            canvas.drawLine(centerX - armLength, centerY - offset, centerX + armLength, centerY - offset, paint);
            canvas.drawLine(centerX, centerY - armLength - offset, centerX, centerY + armLength - offset, paint);
        } else if (mode == dotMode) {
            Paint paint = new Paint();
            paint.setColor(Color.argb(alpha, 255, 0, 0));
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(density*4);
            paint.setAntiAlias(true);
            paint.setStrokeWidth(density*1);
            // Same crosshair, but raised by lowerOffset (132 px at density 2) instead of offset.
            canvas.drawLine(centerX - armLength, centerY - lowerOffset, centerX + armLength, centerY - lowerOffset, paint);
            canvas.drawLine(centerX, centerY - armLength - lowerOffset, centerX, centerY + armLength - lowerOffset, paint);
        }
    }

    /**
     * No range check is made. The value takes effect at the next onDraw.
     */
    public void setMode(int newMode) {
        mode = newMode;
    }
}
