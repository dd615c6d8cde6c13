/*
 * Shows a hue and saturation colour wheel and turns touches into a colour at full brightness.
 * onSizeChanged builds a sweep shader for hue and a white-to-transparent radial shader around the
 * centre, and onDraw paints both over one circle and places the marker from hsv. Touches write hue
 * and saturation into the shared hsv array, redraw and notify the listener; hsv[2] is never
 * changed.
 */
package com.common.TPView.pickercolor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A colour wheel: the angle picks the hue, the distance from the centre the saturation (white in
 * the middle). Touching it moves the marker and reports the colour under it.
 */
public class ColorPickerView extends View {

    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    /**
     * Hue in degrees from 0 to 360, saturation from 0 to 1, then value; it starts as white.
     */
    public final float[] hsv = {0f, 0f, 1f};
    public OnColorChangedListener listener;
    public final Paint huePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint saturationPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        markerPaint.setStyle(Paint.Style.STROKE);
        // The stroke is 2 dp; the marker's radius and the wheel's inset are each three stroke
        // widths.
        markerPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        markerPaint.setColor(Color.BLACK);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    public int getColor() {
        return Color.HSVToColor(hsv);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = Math.round(240 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        float cx = w / 2f;
        float cy = h / 2f;
        huePaint.setShader(new SweepGradient(cx, cy, new int[]{Color.RED, Color.YELLOW, Color.GREEN,
                Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED}, null));
        // The radius is floored at 1 because a RadialGradient needs a positive radius, and the
        // inset can reach zero in a tiny view.
        saturationPaint.setShader(new RadialGradient(cx, cy, Math.max(1f, radius()), Color.WHITE,
                Color.TRANSPARENT, Shader.TileMode.CLAMP));
    }

    public float radius() {
        // At 240 px with a 2 px stroke this is 120 - 6 = 114.
        return Math.min(getWidth(), getHeight()) / 2f - markerPaint.getStrokeWidth() * 3;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = radius();
        canvas.drawCircle(cx, cy, radius, huePaint);
        canvas.drawCircle(cx, cy, radius, saturationPaint);
        // Screen y grows downward, so hue runs clockwise from the right, matching the atan2 in
        // onTouchEvent.
        double angle = Math.toRadians(hsv[0]);
        float distance = hsv[1] * radius;
        canvas.drawCircle(cx + (float) Math.cos(angle) * distance, cy + (float) Math.sin(angle) * distance,
                markerPaint.getStrokeWidth() * 3, markerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // DOWN falls through so the first touch already picks a colour; the parent is kept
                // from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - getWidth() / 2f;
                float dy = event.getY() - getHeight() / 2f;
                float hue = (float) Math.toDegrees(Math.atan2(dy, dx));
                hsv[0] = hue < 0 ? hue + 360 : hue;
                // Touches beyond the rim are capped at full saturation; with radius 114, a touch
                // 57 px right of centre gives hue 0 and saturation 0.5.
                hsv[1] = Math.min(1f, (float) Math.hypot(dx, dy) / Math.max(1f, radius()));
                invalidate();
                if (listener != null) {
                    listener.onColorChanged(getColor());
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
