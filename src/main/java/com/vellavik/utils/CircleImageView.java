/*
 * Clips the image view's normal drawing to a circle, then strokes a ring on that circle's edge.
 * The constructor fixes centre-crop scaling and a 2dp stroke, setBorderColor only recolours and
 * redraws, and onDraw rebuilds the clip path from the current size on every frame.
 */
package com.vellavik.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image cropped to the largest circle the view holds, with a ring around it in the border
 * colour (none until one is set).
 */
public class CircleImageView extends AppCompatImageView {

    public final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path clipPath = new Path();

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        borderPaint.setColor(Color.TRANSPARENT);
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Taking off half the stroke keeps the whole ring inside the view. For example, a 100x80
        // view at density 2 has a 4px stroke, so radius = min(50, 40) - 2 = 38.
        float radius = Math.min(cx, cy) - borderPaint.getStrokeWidth() / 2;
        clipPath.reset();
        clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        // The clip is dropped before the ring is drawn, so the ring's outer half is not cut away.
        canvas.restore();
        canvas.drawCircle(cx, cy, radius, borderPaint);
    }
}
