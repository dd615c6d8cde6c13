/*
 * Draws a percentage as a ring filling inside a translucent disc, with the number centred.
 * setProgress clamps the value and redraws. onDraw reads the same progress field for the arc and,
 * through getProgressText, for the label, so both always show one value. When the parent sets no
 * size, the view asks for a 48dp square.
 */
package com.vellavik.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A download progress ring over a thumbnail: a dark disc, the ring filled clockwise from the top
 * by the percentage, and the percentage written in the middle.
 */
public class CircleProgressView extends View {

    public int progress;
    public final Paint discPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF ringBounds = new RectF();

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        discPaint.setColor(0x99000000);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(3 * density);
        trackPaint.setColor(0x55FFFFFF);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(3 * density);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        ringPaint.setColor(Color.WHITE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Percent done, 0 to 100; values outside are held at the ends.
     */
    public void setProgress(int progress) {
        // For example, -5 becomes 0 and 130 becomes 100, so the sweep below never passes a full
        // turn.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public String getProgressText() {
        return progress + "%";
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps this 48dp size unless the parent's spec fixes or caps it.
        int size = Math.round(48 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        float inset = ringPaint.getStrokeWidth();
        canvas.drawCircle(cx, cy, radius, discPaint);
        // Insetting by a full stroke width puts the ring's outer edge half a stroke inside the
        // disc's edge, so the ring never reaches the view's border.
        ringBounds.set(cx - radius + inset, cy - radius + inset, cx + radius - inset, cy + radius - inset);
        canvas.drawOval(ringBounds, trackPaint);
        // -90 degrees is the top and the sweep grows clockwise. For example, progress 25 gives 360
        // * 25 / 100 = 90 degrees, a quarter ring ending at the right.
        canvas.drawArc(ringBounds, -90, 360f * progress / 100, false, ringPaint);
        textPaint.setTextSize(radius * 0.6f);
        // ascent is negative and descent positive, so subtracting half their sum puts the text's
        // visual middle, not its baseline, on cy.
        canvas.drawText(getProgressText(), cx, cy - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
    }
}
