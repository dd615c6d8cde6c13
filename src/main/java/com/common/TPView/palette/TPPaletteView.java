/*
 * Draws a palette model's colours as equal vertical stripes across the view's full width and
 * height; setPaletteModel stores the model and requests a redraw, and onDraw reads its list again
 * each time.
 */
package com.common.TPView.palette;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.sticker.palette.PaletteModel;

/**
 * A swatch of a palette: its colours side by side in equal stripes.
 */
public class TPPaletteView extends View {

    public PaletteModel paletteModel;
    public final Paint paint = new Paint();

    public TPPaletteView(Context context) {
        this(context, null);
    }

    public TPPaletteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPaletteModel(PaletteModel paletteModel) {
        this.paletteModel = paletteModel;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A missing model or empty list draws nothing, which also keeps the stripe width from
        // dividing by zero.
        if (paletteModel == null || paletteModel.colors == null || paletteModel.colors.isEmpty()) {
            return;
        }
        int count = paletteModel.colors.size();
        // Float division keeps the stripes flush: at 100 px and 3 colours each is 33.33 px, and
        // the last ends exactly at 100.
        float stripe = getWidth() / (float) count;
        for (int i = 0; i < count; i++) {
            paint.setColor(paletteModel.colors.get(i));
            canvas.drawRect(i * stripe, 0, (i + 1) * stripe, getHeight(), paint);
        }
    }
}
