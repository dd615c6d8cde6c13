/*
 * Maps an integer position from 0 to MAX_POSITION onto a colour by blending linearly between
 * neighbouring COLORS entries. It draws that palette as a gradient bar with a thumb and turns
 * touches into positions. The single position field is the shared state: touches and
 * setColorBarPosition write it, while getColor and onDraw read it through colorAt.
 * getColorPosition runs the mapping backwards by searching every position.
 */
package com.vellavik.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar of colours (the hues from red round to magenta, then white and black) with a thumb that
 * picks one: dragging the thumb reports the colour under it. Position 0 is red, the colour a new
 * text starts with.
 */
public class ColorSeekBar extends View {

    public interface OnColorChangeListener {
        /**
         * color is the colour at the position; filterColor is the same colour, for callers that
         * tint with it.
         */
        void onColorChange(int colorBarPosition, int color, int filterColor);
    }

    public static final int[] COLORS = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE,
            Color.MAGENTA, Color.WHITE, Color.BLACK};
    /**
     * Positions between two neighbouring colours of the bar.
     */
    public static final int STEPS = 100;
    /**
     * The eight colours leave seven segments, so this is 700, and position 700 is black.
     */
    public static final int MAX_POSITION = (COLORS.length - 1) * STEPS;

    public int position;
    public OnColorChangeListener listener;
    public final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint thumbBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF barBounds = new RectF();

    public ColorSeekBar(Context context) {
        this(context, null);
    }

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbBorderPaint.setStyle(Paint.Style.STROKE);
        thumbBorderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        thumbBorderPaint.setColor(Color.WHITE);
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        this.listener = listener;
    }

    public int getColor() {
        return colorAt(position);
    }

    /**
     * Moves the thumb without telling the listener, as when a text's own colour is shown.
     */
    public void setColorBarPosition(int position) {
        // Every write to position passes through here, so colorAt and the thumb's x only ever see
        // 0 to 700.
        this.position = Math.max(0, Math.min(MAX_POSITION, position));
        invalidate();
    }

    /**
     * The position whose colour is nearest to the given one.
     */
    public int getColorPosition(int color) {
        int best = 0;
        int bestDistance = Integer.MAX_VALUE;
        // Tries all 701 positions and keeps the one with the smallest squared RGB distance,
        // ignoring alpha. The strict less-than keeps the lowest position on a tie, so Color.RED
        // maps to 0.
        for (int i = 0; i <= MAX_POSITION; i++) {
            int c = colorAt(i);
            int dr = Color.red(c) - Color.red(color);
            int dg = Color.green(c) - Color.green(color);
            int db = Color.blue(c) - Color.blue(color);
            int distance = dr * dr + dg * dg + db * db;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = i;
            }
        }
        return best;
    }

    public static int colorAt(int position) {
        // The min sends position 700 into the last segment, white to black, with f = 1, instead of
        // past the array's end.
        int segment = Math.min(position / STEPS, COLORS.length - 2);
        // For example, position 150 gives segment 1 and f = 0.5. That blends yellow (255, 255, 0)
        // with green (0, 255, 0) into (128, 255, 0), with 127.5 rounded up.
        float f = (position - segment * STEPS) / (float) STEPS;
        int from = COLORS[segment];
        int to = COLORS[segment + 1];
        return Color.rgb(Math.round(Color.red(from) + (Color.red(to) - Color.red(from)) * f),
                Math.round(Color.green(from) + (Color.green(to) - Color.green(from)) * f),
                Math.round(Color.blue(from) + (Color.blue(to) - Color.blue(from)) * f));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = Math.round(32 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        float thumbRadius = h / 2f;
        // The bar is inset by the thumb radius at each end, so a thumb at position 0 or 700 stays
        // whole inside the view. The bar fills the middle third of the height.
        barBounds.set(thumbRadius, h / 3f, w - thumbRadius, h * 2 / 3f);
        // With null positions the gradient spaces the eight colours evenly, matching colorAt's
        // equal segments, so the bar under the thumb shows the thumb's own fill colour.
        barPaint.setShader(new LinearGradient(barBounds.left, 0, barBounds.right, 0, COLORS, null, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float corner = barBounds.height() / 2;
        canvas.drawRoundRect(barBounds, corner, corner, barPaint);
        // This is the touch handler's fraction run forwards. For example, position 350 puts the
        // thumb at the bar's midpoint.
        float x = barBounds.left + barBounds.width() * position / MAX_POSITION;
        float radius = getHeight() / 2f - thumbBorderPaint.getStrokeWidth();
        thumbPaint.setColor(getColor());
        canvas.drawCircle(x, getHeight() / 2f, radius, thumbPaint);
        canvas.drawCircle(x, getHeight() / 2f, radius, thumbBorderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking over the drag. With no break, a down then
                // falls through to set the position and notify, as a move does.
                getParent().requestDisallowInterceptTouchEvent(true);
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Touches past either end give a fraction outside 0 to 1, which
                // setColorBarPosition clamps. The width check avoids dividing by zero before the
                // first layout.
                float fraction = barBounds.width() > 0 ? (event.getX() - barBounds.left) / barBounds.width() : 0;
                setColorBarPosition(Math.round(fraction * MAX_POSITION));
                if (listener != null) {
                    int color = getColor();
                    listener.onColorChange(position, color, color);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
