/*
 * Fills the whole view with a linear gradient from startColor at the top-left corner to endColor
 * at the bottom-right; setGradient stores the pair and requests a redraw, and onDraw rebuilds the
 * shader from the current size.
 */
package com.common.TPView.gradient;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * A swatch of a two-colour gradient, running from the top-left to the bottom-right corner as the
 * sticker fill does.
 */
public class TPGradientView extends View {

    public int startColor;
    public int endColor;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TPGradientView(Context context) {
        this(context, null);
    }

    public TPGradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGradient(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The gradient's ends are the view's corners, so nothing lies past them to clamp; both
        // colours start at 0, transparent, until setGradient runs.
        paint.setShader(new LinearGradient(0, 0, getWidth(), getHeight(), startColor, endColor, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }
}
