/*
 * Clips the image view's normal drawing to a rounded rectangle, then strokes the same rectangle as
 * a frame. The constructor fixes the corner radius at 8dp and the stroke at 2dp. setBorderColor
 * only recolours and redraws, and onDraw rebuilds the path from the current size on each frame.
 */
package com.vellavik.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image with rounded corners and a frame in the border colour (none until one is set).
 */
public class RoundedImageView extends AppCompatImageView {

    public final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path clipPath = new Path();
    public final RectF bounds = new RectF();
    public float cornerRadius;

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        cornerRadius = 8 * density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        borderPaint.setColor(Color.TRANSPARENT);
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = borderPaint.getStrokeWidth() / 2;
        // Insetting by half the stroke keeps the whole frame inside the view. At density 2 a
        // 200x100 view gives bounds from (2, 2) to (198, 98).
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        clipPath.reset();
        clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        // The clip is dropped before the frame is drawn, so the frame's outer half is not cut
        // away.
        canvas.restore();
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, borderPaint);
    }
}
